// Stand-in for the Google Play services success listener (OnSuccessListener, here tasks.SuccessListener).
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
