package startup;

/**
 * An exception thrown when initializing a startup component fails.
 */
public class StartupException extends RuntimeException {
    /**
     * Creates a new instance of {@link StartupException}.
     */
    public StartupException() {
    }

    /**
     * Creates a new instance of {@link StartupException}.
     *
     * @param message The error{@code message} associated with the exception.
     */
    public StartupException(String message) {
        super(message);
    }

    /**
     * Creates a new instance of {@link StartupException}.
     *
     * @param cause The error{@code cause} associated with the exception.
     */
    public StartupException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates a new instance of {@link StartupException}.
     *
     * @param message The error{@code message} associated with the exception.
     * @param cause   The error{@code cause} associated with the exception.
     */
    public StartupException(String message, Throwable cause) {
        super(message, cause);
    }
}
