/*
 * Base for callable references. It stores receiver, owner, name and signature and builds a
 * reflected KCallable lazily through createReflected. Here every KCallable member other than
 * getName forwards to getReflected, which caches that result and throws when a subclass reflects
 * to itself. computeKotlinClass turns owner into a declaration container for equality and hashing.
 */
package reflect;

import java.io.Serializable;

public abstract class ReflectiveReference implements kotlin.reflect.KCallable, Serializable {

  /**
   * Being transient, this is not serialized; it is null after deserialization and gets rebuilt on
   * next use.
   */
  public transient kotlin.reflect.KCallable reflected;

  public final Object receiver;
  public final Class owner;
  public final String name;
  public final String signature;
  public final boolean isTopLevel;

  public static class NoReceiver implements Serializable {
    /**
     * One shared marker meaning the reference is bound to no receiver; the no-argument constructor
     * stores it.
     */
    public static final NoReceiver NO_RECEIVER = new NoReceiver();
  }

  /**
   * Subclasses return the full reflected callable, or this when reflection is unavailable.
   */
  public abstract kotlin.reflect.KCallable createReflected();

  /**
   * The reflected form, built once; a reference that reflects to itself has no reflection to
   * answer with.
   */
  public kotlin.reflect.KCallable getReflected() {
    // Read into a local once, so the null check, the self check and the return all use the same
    // value.
    kotlin.reflect.KCallable result = reflected;
    if (result == null) {
      result = createReflected();
      reflected = result;
    }
    if (result == this) {
      throw new kotlin.jvm.KotlinReflectionNotSupportedError();
    }
    return result;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public java.util.List getParameters() {
    return getReflected().getParameters();
  }

  @Override
  public kotlin.reflect.KType getReturnType() {
    return getReflected().getReturnType();
  }

  @Override
  public java.util.List getTypeParameters() {
    return getReflected().getTypeParameters();
  }

  @Override
  public Object call(Object... args) {
    return getReflected().call(args);
  }

  @Override
  public Object callBy(java.util.Map args) {
    return getReflected().callBy(args);
  }

  @Override
  public kotlin.reflect.KVisibility getVisibility() {
    return getReflected().getVisibility();
  }

  @Override
  public boolean isFinal() {
    return getReflected().isFinal();
  }

  @Override
  public boolean isOpen() {
    return getReflected().isOpen();
  }

  @Override
  public boolean isAbstract() {
    return getReflected().isAbstract();
  }

  @Override
  public boolean isSuspend() {
    return getReflected().isSuspend();
  }

  @Override
  public java.util.List<java.lang.annotation.Annotation> getAnnotations() {
    return getReflected().getAnnotations();
  }

  public kotlin.reflect.KDeclarationContainer computeKotlinClass() {
    kotlin.reflect.KDeclarationContainer c;
    // Returns null when there is no owner. A top-level declaration gets a PlainClassReference with
    // an empty module name, and anything else gets a Kotlin class from ReflectionHelper; each call
    // builds a new object.
    if (owner == null) {
      c = null;
    } else if (isTopLevel) {
      c = new PlainClassReference(owner, "");
    } else {
      c = ReflectionHelper.createKotlinClass(owner);
    }
    return c;
  }

  public ReflectiveReference() {
    // Binds no receiver and leaves owner null, so computeKotlinClass returns null for references
    // built this way.
    receiver = NoReceiver.NO_RECEIVER;
    owner = null;
    name = null;
    signature = null;
    isTopLevel = false;
  }

  public ReflectiveReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
    this.receiver = receiver;
    this.owner = owner;
    this.name = name;
    this.signature = signature;
    this.isTopLevel = isTopLevel;
  }

}
