package callback;

public interface Listener<T> {
  void onError(Exception exception);

  void onReady(listener.Payload payload);

  /**
   * Receives the outcome of an operation as a single Event value.
   */
  interface ResultCallback<T> {
    void onResult(events.Event result);
  }
}
