/*
 * Provider that builds a fresh BackendComponents on every get() from the current values of its
 * three providers.
 */
package app.backend;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class BackendComponentsFactory implements Provider {

    public final Provider<Context> contextProvider;
    public final Provider<Clock> monotonicClockProvider;
    public final Provider<Clock> wallClockProvider;

    @Override
    public Object get() {
        // The constructor takes the wall clock before the monotonic clock. The arguments here
        // follow that order, not the order the fields are declared in.
        return new BackendComponents(contextProvider.get(), wallClockProvider.get(), monotonicClockProvider.get());
    }

    public BackendComponentsFactory(Provider<Context> contextProvider, Provider<Clock> wallClockProvider, Provider<Clock> monotonicClockProvider) {
        this.contextProvider = contextProvider;
        this.wallClockProvider = wallClockProvider;
        this.monotonicClockProvider = monotonicClockProvider;
    }
}
