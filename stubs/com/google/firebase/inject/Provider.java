// Stand-in for Firebase's component provider (com.google.firebase.inject.Provider): get() gives the
// provided component.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
