package di.provider;

import inject.ValueProvider;
import lazy.LazyValue;

/**
 * Always returns the same instance passed to the constructor, null included.
 */
public final class InstanceProvider<T> implements ValueProvider<T>, LazyValue<T> {
    public final T instance;

    public InstanceProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
