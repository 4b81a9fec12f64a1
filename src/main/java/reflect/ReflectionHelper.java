package reflect;

public class ReflectionHelper {

  public static final i9.i_2 REFLECTION_FACTORY;

  static {
    i9.i_2 reflectionFactory0 = null;
    // Uses the full reflection factory when it is on the classpath; otherwise falls back to a
    // default instance.
    try {
      reflectionFactory0 = (i9.i_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
    } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignore) {
    }
    REFLECTION_FACTORY = reflectionFactory0 != null ? reflectionFactory0 : new i9.i_2();
  }

  public static final m9.b_2[] EMPTY_ARRAY = new m9.b_2[0];

  public static m9.b_2 createKotlinClass(Class jClass) {
    return new i9.c_2(jClass);
  }

}
