// Stand-in for Firebase's component provider (com.google.firebase.inject.Provider, here
// callback.Provider): get() gives the provided component.
package callback;

public interface Provider<T> {
    T get();
}
