/*
 * Hands out one prebuilt instance through both the Provider and Lazy interfaces; get never builds
 * anything.
 */
package di.provider;

import dagger.Lazy;

import javax.inject.Provider;

public final class InstanceProvider<T> implements Provider<T>, Lazy<T> {
    public final T instance;

    public InstanceProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
