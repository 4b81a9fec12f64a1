// Stand-in for the Google Play services task completion source (TaskCompletionSource, here
// tasks.ResultSource): completed once with a result or a failure.
package tasks;

public class ResultSource {
    public PendingResult task;

    public synchronized void complete(Object result) {
        task = new PendingResult(result, null);
    }

    public synchronized void fail(Exception failure) {
        task = new PendingResult(null, failure);
    }
}
