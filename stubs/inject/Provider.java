// Stand-in for the dependency-injection provider interface (javax.inject.Provider, here
// inject.Provider): get() gives the provided value.
package inject;

public interface Provider<T> {
    T get();
}
