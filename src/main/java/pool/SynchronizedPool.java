/*
 * Thread-safe pool that runs ObjectPool's acquire and release inside one monitor per instance, and
 * casts acquire's result to T.
 */
package pool;

public class SynchronizedPool<T> extends ObjectPool {
  public final Object lock = new Object();

  public SynchronizedPool(int maxPoolSize) {
    super(maxPoolSize);
  }

  @Override
  @SuppressWarnings("unchecked cast")
  public T acquire() {
    synchronized (lock) {
      return (T) super.acquire();
    }
  }

  @Override
  public boolean release(Object element) {
    synchronized (lock) {
      return super.release(element);
    }
  }
}
