// Stand-in for DataTransport's backend response (BackendResponse, an AutoValue class whose Status enum
// is kept as an int: 1 OK, 2 TRANSIENT_ERROR, 3 FATAL_ERROR, 4 INVALID_PAYLOAD).
package app.backend;

public abstract class BackendResponse {
    public abstract int getStatus();

    public abstract long getNextRequestWaitMillis();
}
