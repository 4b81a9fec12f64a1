// Stand-in for DataTransport's uploader (Uploader, here app.scheduler.JobRunner): the app context, the
// event store, the work scheduler, the task executor and the clock an upload attempt uses. The
// stand-in talks to no backend: an upload delivers the context's pending events and marks them sent.
package app.scheduler;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import store.EventStore;
import sync.TaskExecutor;
import transport.TransportContext;

public class JobRunner {
    public final Context context;
    public final EventStore eventStore;
    public final WorkScheduler scheduler;
    public final TaskExecutor taskExecutor;
    public final Clock clock;

    public JobRunner(Context context, EventStore eventStore, WorkScheduler scheduler, TaskExecutor taskExecutor, Clock clock) {
        this.context = context;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.taskExecutor = taskExecutor;
        this.clock = clock;
    }

    public void upload(TransportContext transportContext, int attempt) {
        Iterable events = (Iterable) taskExecutor.execute(() -> eventStore.loadBatch(transportContext));
        taskExecutor.execute(new CallbackAdapter(this, events, 1));
    }

    // Schedules the next upload attempt for a transport context.
    public interface WorkScheduler {
        void schedule(TransportContext transportContext, int attempt);
    }
}
