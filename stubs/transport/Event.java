// Stand-in for DataTransport's event (EventInternal, here transport.Event): the transport name and the
// encoded payload.
package transport;

public class Event {
    public final String transportName;
    public final byte[] payload;

    public Event(String transportName, byte[] payload) {
        this.transportName = transportName;
        this.payload = payload;
    }
}
