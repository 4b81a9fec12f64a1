// Stand-in for Firebase's deferred component (com.google.firebase.inject.Deferred): DeferredHandler
// is called with the provider once the component is available.
package com.google.firebase.inject;

public class Deferred {
    public interface DeferredHandler {
        void handle(Provider provider);
    }
}
