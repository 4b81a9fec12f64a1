// Stand-in for Google Play services' ObjectWrapper.wrap (not served), under the other name the
// app uses.
package wrapper;

public class ValueWrapper<T> extends i4.c_2 {
    public ValueWrapper(T value) {
        super(value);
    }
}
