/*
 * Base for property references. Equality, hashing and toString are worked out from owner, name,
 * signature and receiver without full reflection, while isLateinit, isConst and getGetter go to
 * the reflected property. When compared with some other KProperty, equality falls back to the
 * lazily built reflected form.
 */
package reflect;

public abstract class PropertyReferenceBase extends ReflectiveReference implements kotlin.reflect.KProperty {

  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (other instanceof PropertyReferenceBase) {
      PropertyReferenceBase that = (PropertyReferenceBase) other;
      // References are equal when their owner class, name, signature and receiver all match.
      // hashCode leaves out receiver, which keeps equal references on equal hashes.
      return computeKotlinClass().equals(that.computeKotlinClass()) &&
          name.equals(that.name) &&
          signature.equals(that.signature) &&
          kotlin.jvm.internal.Intrinsics.areEqual(receiver, that.receiver);
    } else if (other instanceof kotlin.reflect.KProperty) {
      // Builds and caches the reflected form the same lazy way getReflected does, but doesn't
      // throw when it is this.
      kotlin.reflect.KCallable reflected1 = reflected;
      if (reflected1 == null) {
        reflected1 = createReflected();
        reflected = reflected1;
      }
      return other.equals(reflected1);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Example: owner hash 1, name hash 2 and signature hash 3 give (1*31+2)*31+3 = 1026.
    return (computeKotlinClass().hashCode() * 31 + name.hashCode()) * 31 + signature.hashCode();
  }

  @Override
  public String toString() {
    kotlin.reflect.KCallable r = reflected;
    if (r == null) {
      r = createReflected();
      reflected = r;
    }
    // If reflection returned this object, the text falls back to the property name alone.
    if (r != this) {
      return r.toString();
    }
    return "property " + name + " (Kotlin reflection is not available)";
  }

  @Override
  public boolean isLateinit() {
    // The cast assumes the reflected callable is a KProperty; getReflected throws before it if
    // reflection is unavailable.
    return ((kotlin.reflect.KProperty) getReflected()).isLateinit();
  }

  @Override
  public boolean isConst() {
    return ((kotlin.reflect.KProperty) getReflected()).isConst();
  }

  @Override
  public kotlin.reflect.KProperty.Getter getGetter() {
    return ((kotlin.reflect.KProperty) getReflected()).getGetter();
  }

  @SuppressWarnings("unused")
  public PropertyReferenceBase() {
    super();
  }

  public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
    // Only bit 0 of flags is used, as the top-level flag: flags 3 gives true and flags 2 gives
    // false.
    super(receiver, owner, name, signature, (flags & 1) == 1);
  }
}
