package pool;

import androidx.core.util.ObjectsCompat;

/**
 * Container to ease passing around a tuple of two objects. This object provides a sensible
 * implementation of equals(), returning true if equals() is true on each of the contained
 * objects.
 */
public class Pair<F, S> {
  public final F first;
  public final S second;

  /**
   * Constructor for a Pair.
   *
   * @param first  the first object in the Pair
   * @param second the second object in the pair
   */
  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Checks the two objects for equality by delegating to their respective
   * {@link Object#equals(Object)} methods.
   *
   * @param o the {@link Pair} to which this one is to be checked for equality
   * @return true if the underlying objects of the Pair are both considered
   * equal to the first and second values of the other Pair.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair p = (Pair) o;
    // Compares element by element; generic types are not checked, so only the stored values
    // decide.
    return ObjectsCompat.equals(p.first, first) && ObjectsCompat.equals(p.second, second);
  }

  /**
   * Compute a hash code using the hash codes of the underlying objects
   *
   * @return a hashcode of the Pair
   */
  @Override
  public int hashCode() {
    // XOR makes swapped pairs collide: Pair(a, b) and Pair(b, a) hash alike, and Pair(x, x) hashes
    // to 0. Null elements count as 0.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }

  /**
   * @return a string of the form "Pair{first second}"
   */
  @Override
  public String toString() {
    return new StringBuilder("Pair{")
        .append(first)
        .append(" ")
        .append(second)
        .append("}")
        .toString();
  }
}
