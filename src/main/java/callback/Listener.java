package callback;

public interface Listener<T> {
  /**
   * Receives the outcome of an operation as a single Result value.
   */
  interface ResultCallback<T> {
    void onResult(Result<T> result);
  }
}
