/*
 * Kotlin declaration container that also hands back the Java Class behind it.
 */
package reflect;

public interface JavaClassHolder extends kotlin.reflect.KDeclarationContainer {

  Class<?> getJavaClass();
}
