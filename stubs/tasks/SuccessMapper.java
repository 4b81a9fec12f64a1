// Stand-in for the Google Play services success continuation (SuccessContinuation, here tasks.SuccessMapper).
package tasks;

public interface SuccessMapper {
    PendingResult continueOnSuccess(Object result) throws Exception;
}
