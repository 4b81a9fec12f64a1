// Stand-in for the Google Play services completion listener (OnCompleteListener, here tasks.CompletionListener).
package tasks;

public interface CompletionListener {
    void onComplete(PendingResult task);
}
