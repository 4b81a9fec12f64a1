// Stand-in for the Google Play services task (com.google.android.gms.tasks.Task, here
// tasks.PendingResult): the result of a finished operation or its failure.
package tasks;

public class PendingResult {
    public final Object result;
    public final Exception failure;

    public PendingResult(Object result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean succeeded() {
        return failure == null;
    }

    public Object result() {
        return result;
    }

    public Exception failure() {
        return failure;
    }

    // The result; a failure of the given type is thrown as it is, any other one wrapped.
    public <X extends Throwable> Object resultOrThrow(Class<X> type) throws X {
        if (failure != null) {
            if (type.isInstance(failure)) {
                throw type.cast(failure);
            }
            throw new RuntimeException(failure);
        }
        return result;
    }
}
