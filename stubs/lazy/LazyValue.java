// Stand-in for Dagger's lazily computed value (dagger.Lazy, here lazy.LazyValue): get() gives the value.
package lazy;

public interface LazyValue<T> {
    T get();
}
