/*
 * Critical section, run under the guard, that marks a batch of events as failed. It then moves the
 * context's next call time to the clock's current time plus a delay.
 */
package app.scheduler;

import transport.TransportContext;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class BatchScheduleAction implements SynchronizationGuard.CriticalSection {
    public final Uploader owner;
    public final Iterable events;
    public final TransportContext transportContext;
    public final long delayMillis;

    public BatchScheduleAction(Uploader owner, Iterable events, TransportContext transportContext, long delayMillis) {
      this.owner = owner;
      this.events = events;
      this.transportContext = transportContext;
      this.delayMillis = delayMillis;
    }

    @Override
    public final Object execute() {
      owner.eventStore.markFailed(events);
      // With a clock reading of 1000 and delayMillis of 30000, the next call time becomes 31000.
      owner.eventStore.setNextCallTime(transportContext, owner.clock.getTime() + delayMillis);
      return null;
    }
  }
