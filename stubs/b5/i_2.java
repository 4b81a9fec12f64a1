// Stand-in for the Google Play services task (obfuscated com.google.android.gms.tasks.Task, here b5.i):
// the outcome of an asynchronous operation, a result or a failure.
package b5;

public class i_2 {
    public final Object result;
    public final Exception failure;

    public i_2(Object result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }
}
