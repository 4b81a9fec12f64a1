/*
 * Groups the context with a wall clock and a monotonic clock, so a backend receives them together
 * as fixed references.
 */
package app.backend;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

public class BackendComponents {

    public final Context context;
    public final Clock wallClock;
    public final Clock monotonicClock;

    public BackendComponents(Context context, Clock wallClock, Clock monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
