// Stand-in for Firebase's JSON data encoder (here encoding.DataEncoder) that the crash-report JSON
// codec holds.
package encoding;

public class DataEncoder {
}
