/*
 * Class reference for use without full Kotlin reflection. Equality and hashing follow the wrapped
 * Java class, toString says reflection is unavailable, and getMembers throws.
 */
package reflect;

public final class PlainClassReference implements JavaClassHolder {

  public final Class<?> jClass;

  @Override
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  public boolean equals(Object other) {
    // The module name plays no part, so two references over the same Class are equal.
    return other instanceof PlainClassReference && kotlin.jvm.internal.Intrinsics.areEqual(jClass, ((PlainClassReference) other).jClass);
  }

  @Override
  public int hashCode() {
    return jClass.hashCode();
  }

  @Override
  public String toString() {
    return jClass.toString() + " (Kotlin reflection is not available)";
  }

  /**
   * Both arguments must be non-null; moduleName is only checked.
   */
  public PlainClassReference(Class<?> jClass, String moduleName) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jClass, "jClass");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(moduleName, "moduleName");
    this.jClass = jClass;
  }

  @Override
  public Class<?> getJavaClass() {
    return jClass;
  }

  @Override
  public java.util.Collection<kotlin.reflect.KCallable<?>> getMembers() {
    throw new kotlin.jvm.KotlinReflectionNotSupportedError();
  }
}
