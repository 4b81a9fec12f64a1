/*
 * One table is used in two ways, picked by the constructor. The limit constructor makes an Object
 * stack for acquire and release, and the no-argument constructor makes a ten-slot int table for
 * put and getMaxSize. In pool use size counts the pooled objects, and in table use it holds one
 * bit per key that has been put.
 */
package pool;

public class ObjectPool {
  public final Object elements;
  public int size;

  /** Creates an int table of 10 slots for put and getMaxSize */
  public ObjectPool() {
    elements = new int[10];
  }

  public ObjectPool(int limit) {
    if (limit <= 0) {
      throw new IllegalArgumentException("The max pool size must be > 0");
    }
    // Capacity is fixed at limit and size starts at 0, so the pool starts empty.
    elements = new Object[limit];
  }

  @SuppressWarnings("unchecked")
  public Object acquire() {
    // Takes the most recently released object and nulls its slot so the pool holds no reference to
    // it; returns null when the pool is empty.
    if (size > 0) {
      int lastPooledIndex = size - 1;
      Object instance = ((Object[]) elements)[lastPooledIndex];
      ((Object[]) elements)[lastPooledIndex] = null;
      size--;
      return instance;
    }
    return null;
  }

  public boolean release(Object instance) {
    boolean alreadyInPool = false;
    // The duplicate check compares identity with ==, so an equal but distinct object is still
    // accepted.
    for (int i = 0; i < size; i++) {
      if (((Object[]) elements)[i] == instance) {
        alreadyInPool = true;
        break;
      }
    }
    if (alreadyInPool) {

      throw new IllegalStateException("Already in the pool!");
    }
    if (size < ((Object[]) elements).length) {
      ((Object[]) elements)[size] = instance;
      size++;
      return true;
    }
    // When the pool is full the object is not kept, and false tells the caller so.
    return false;
  }

  public int getMaxSize() {
    // value stored at key 7 when its bit is set, otherwise the default
    if ((size & 0x80) != 0) {
      return ((int[]) elements)[7];
    }
    return 65535;
  }

  public ObjectPool put(int key, int value) {
    // Keys outside 0 to 9 are ignored. put(2, 5) sets bit 4 of size and stores 5, and returning
    // this lets calls chain.
    if (key >= 0 && key < ((int[]) elements).length) {
      // mark the key as set
      size |= 1 << key;
      ((int[]) elements)[key] = value;
    }
    return this;
  }
}
