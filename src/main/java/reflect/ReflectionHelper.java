/*
 * Chooses the Kotlin reflection factory once, at class load. It uses the full implementation when
 * that class can be loaded by name and instantiated, and otherwise the basic kotlin.jvm.internal
 * factory.
 */
package reflect;

public class ReflectionHelper {

  public static final kotlin.jvm.internal.ReflectionFactory REFLECTION_FACTORY;

  static {
    kotlin.jvm.internal.ReflectionFactory reflectionFactory0 = null;
    try {
      reflectionFactory0 = (kotlin.jvm.internal.ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
    } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignore) {
    }
    // The factory is always non-null, because any of the caught failures, a missing class
    // included, leads to the basic factory.
    REFLECTION_FACTORY = reflectionFactory0 != null ? reflectionFactory0 : new kotlin.jvm.internal.ReflectionFactory();
  }

  public static final kotlin.reflect.KClass[] EMPTY_ARRAY = new kotlin.reflect.KClass[0];

  public static kotlin.reflect.KClass createKotlinClass(Class jClass) {
    // Builds a new ClassReference on each call; nothing is cached.
    return new kotlin.jvm.internal.ClassReference(jClass);
  }

}
