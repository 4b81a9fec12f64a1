package reflect;

import p9.m_2;

import s9.e$a;

public class PropertyReference extends PropertyReferenceBase implements h9.a_2 {
  public PropertyReference(
      Object receiver,
      Class owner,
      String name,
      String signature,
      int flags
  ) {
    super(receiver, owner, name, signature, flags);
  }


  @Override
  public Object b() {
    return m_2.a(((e$a) this).b);
  }

  @Override
  public m9.a_2 createReflected() {
    // Returning itself makes the base toString use the plain "property name" text.
    return this;
  }

}
