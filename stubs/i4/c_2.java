// Stand-in for Google Play services' ObjectWrapper (not served): carries a tag through the map
// delegates; j(wrapper) unwraps it.
package i4;

public class c_2 {
    public final Object a;

    public c_2(Object value) {
        this.a = value;
    }

    public static Object j(c_2 wrapper) {
        return wrapper == null ? null : wrapper.a;
    }
}
