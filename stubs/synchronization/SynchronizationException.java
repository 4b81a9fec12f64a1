// Stand-in for DataTransport's synchronization failure (SynchronizationException).
package synchronization;

public class SynchronizationException extends RuntimeException {
    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
