/*
 * Property reference that reads its value when invoked as a no-argument function.
 */
package reflect;

public class PropertyReference extends PropertyReferenceBase implements kotlin.jvm.functions.Function0 {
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
  public Object invoke() {
    // Reads the property through its reflected form.
    return call();
  }

  @Override
  public kotlin.reflect.KCallable createReflected() {
    return this;
  }

}
