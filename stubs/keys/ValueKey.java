// Stand-in for DataTransport's event priority (com.google.android.datatransport.Priority, here
// keys.ValueKey).
package keys;

public enum ValueKey {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
