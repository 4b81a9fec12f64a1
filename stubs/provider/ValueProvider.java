// Stand-in for the dependency-injection provider interface (javax.inject.Provider, here
// provider.ValueProvider): get() gives the provided value.
package provider;

public interface ValueProvider<T> {
    T get();
}
