/*
 * Serializable lambda base whose toString shows the first interface it implements, without the
 * Kotlin functions package prefix; the arity argument is not stored.
 */
package reflect;

import java.io.Serializable;

public abstract class LambdaReference<R> implements Serializable {

  @Override
  public String toString() {
    String rendered = getClass().getGenericInterfaces()[0].toString();
    // drop the "kotlin.jvm.functions." prefix
    if (rendered.startsWith("kotlin.jvm.functions.")) {
      // 21 is the length of the prefix, so "kotlin.jvm.functions.Function1<...>" becomes
      // "Function1<...>".
      rendered = rendered.substring(21);
    }
    return rendered;
  }

  public LambdaReference(int arity) {}
}
