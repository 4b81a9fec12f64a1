/*
 * AutoValue description of one backend: its name plus the context, monotonic clock and wall clock
 * it uses.
 */
package app.backend;

import android.content.Context;

import com.google.auto.value.AutoValue;

import com.google.android.datatransport.runtime.time.Clock;

@AutoValue
public abstract class BackendConfig {
    public abstract String getBackendName();

    public abstract Context getContext();

    public abstract Clock getMonotonicClock();

    public abstract Clock getWallClock();
}
