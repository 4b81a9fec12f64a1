package reflect;

public interface JavaClassHolder extends m9.c_2 {

  /**
   * Exposes the Java class this holder wraps.
   */
  Class<?> getJavaClass();
}
