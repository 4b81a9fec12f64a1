// Stand-in for the dependency-injection provider interface (javax.inject.Provider, here
// inject.ValueProvider): get() gives the provided value.
package inject;

public interface ValueProvider<T> {
    T get();
}
