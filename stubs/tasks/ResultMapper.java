// Stand-in for the Google Play services task continuation (Continuation, here tasks.ResultMapper).
package tasks;

public interface ResultMapper {
    Object then(PendingResult task) throws Exception;
}
