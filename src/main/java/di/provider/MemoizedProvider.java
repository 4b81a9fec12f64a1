package di.provider;

import dagger.Lazy;

import javax.inject.Provider;

/**
 * Caches the first value produced by the delegate and then releases the delegate.
 */
public final class MemoizedProvider<T> implements Provider<T>, Lazy<T>
{

    // The delegate; cleared once the instance has been cached.
    public volatile Provider<T> provider;

    // The cached instance from the factory.
    public volatile Object instance = UNINITIALIZED;

    public MemoizedProvider(Provider<T> provider)
    {
        this.provider = provider;
    }

    /**
     * A re-entrant get() may already have stored a value; returning a different one would give
     * callers two instances.
     */
    public static Object checkResult(Object previousInstance, Object newInstance)
    {
        // instance was initialized but a new value is being returned from provider.get().
        // This means that there's a circular dependency.
        if ((previousInstance != UNINITIALIZED) &&
                (previousInstance != newInstance))
        {
            throw new IllegalStateException("Scoped provider was invoked recursively returning " +
                    "different results: " + previousInstance + " & " + newInstance + ". This is " +
                    "likely due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    @SuppressWarnings("unchecked") /* cast only happens when result comes from the factory */
    public T get()
    {
        Object result = instance;
        // DCL is okay with regard to the Java Memory Model because instance is volatile
        // (assuming, of course, that T has no non-final fields)
        if (result == UNINITIALIZED)
        {
            synchronized (this)
            {
                result = instance;
                // Checked again under the lock because another thread may have finished
                // initializing first.
                if (result == UNINITIALIZED)
                {
                    result = provider.get();
                    instance = checkResult(instance, result);
                    // Releases the delegate so whatever it references can be collected; this runs
                    // only once.
                    provider = null;
                }
            }
        }
        return (T) result;
    }

    public static final Object UNINITIALIZED = new Object();

}
