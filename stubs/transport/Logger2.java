// Stand-in for DataTransport's logging tag holder (here transport.Logger2): the tag its messages use.
package transport;

public class Logger2 {
    public final String tag;

    public Logger2(String tag) {
        this.tag = tag;
    }
}
