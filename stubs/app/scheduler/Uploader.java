// Stand-in for DataTransport's uploader (Uploader): the app context, the event store, the work
// scheduler, the synchronization guard and the clock an upload attempt uses. The stand-in talks to
// no backend: an upload delivers the context's pending events and marks them sent.
package app.scheduler;

import android.content.Context;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import store.EventStore;
import transport.TransportContext;

public class Uploader {
    public final Context context;
    public final EventStore eventStore;
    public final WorkScheduler scheduler;
    public final SynchronizationGuard guard;
    public final Clock clock;

    public Uploader(Context context, EventStore eventStore, WorkScheduler scheduler, SynchronizationGuard guard, Clock clock) {
        this.context = context;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.guard = guard;
        this.clock = clock;
    }

    public void upload(TransportContext transportContext, int attempt) {
        Iterable events = (Iterable) guard.runCriticalSection(() -> eventStore.loadBatch(transportContext));
        guard.runCriticalSection(new CallbackAdapter(this, events, 1));
    }

    // Schedules the next upload attempt for a transport context.
    public interface WorkScheduler {
        void schedule(TransportContext transportContext, int attempt);
    }
}
