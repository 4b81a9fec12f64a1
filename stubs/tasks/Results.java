// Stand-in for the Google Play services task factory (com.google.android.gms.tasks.Tasks, here tasks.Results).
package tasks;

public class Results {
    // A finished task with the given result.
    public static PendingResult of(Object result) {
        return new PendingResult(result, null);
    }
}
