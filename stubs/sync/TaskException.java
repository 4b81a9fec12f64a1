// Stand-in for DataTransport's synchronization failure (SynchronizationException, here sync.TaskException).
package sync;

public class TaskException extends RuntimeException {
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
