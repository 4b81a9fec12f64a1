// Stand-in for the FlatBuffers default UTF-8 codec holder (com.google.flatbuffers.Utf8, here
// defaults.DefaultHolder): the shared default instance.
package defaults;

public class DefaultHolder {
    public static DefaultHolder instance;
}
