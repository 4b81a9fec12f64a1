package reflect;

import java.io.Serializable;

/**
 * Base for references to a named member; subclasses build the reflected form, which is not
 * serialized.
 */
public abstract class ReflectiveReference implements m9.a_2, Serializable {

  /**
   * Transient, so it is rebuilt on demand after deserialization.
   */
  public transient m9.a_2 reflected;

  public final Object receiver;
  public final Class owner;
  public final String name;
  public final String signature;
  public final boolean isTopLevel;

  public static class NoReceiver implements Serializable {
    public static final NoReceiver NO_RECEIVER = new NoReceiver();
  }

  public abstract m9.a_2 createReflected();

  /**
   * Returns null without an owner; top-level owners get a plain wrapper instead.
   */
  public m9.c_2 computeKotlinClass() {
    m9.c_2 c;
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
