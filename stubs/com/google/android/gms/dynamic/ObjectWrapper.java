// Stand-in for Google Play services' ObjectWrapper (not served): carries a tag through the map
// delegates; unwrap(wrapper) gives it back.
package com.google.android.gms.dynamic;

public class ObjectWrapper<T> {
    public final T value;

    public ObjectWrapper(T value) {
        this.value = value;
    }

    public static Object unwrap(ObjectWrapper<?> wrapper) {
        return wrapper == null ? null : wrapper.value;
    }
}
