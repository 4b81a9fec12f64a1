// Stand-in for DataTransport's transport context (TransportContext, here transport.TransportContext):
// the backend events go to.
package transport;

public class TransportContext {
    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }
}
