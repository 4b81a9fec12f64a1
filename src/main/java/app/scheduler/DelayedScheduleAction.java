/*
 * Critical section that only moves the context's next call time to the clock's current time plus
 * delayMillis, without touching any events. For example, a clock reading of 500 and a delay of
 * 2000 give 2500.
 */
package app.scheduler;

import transport.TransportContext;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class DelayedScheduleAction implements SynchronizationGuard.CriticalSection {
  public final Uploader owner;
  public final TransportContext transportContext;
  public final long delayMillis;

  public DelayedScheduleAction(Uploader owner, TransportContext transportContext, long delayMillis) {
    this.owner = owner;
    this.transportContext = transportContext;
    this.delayMillis = delayMillis;
  }

  @Override
  public final Object execute() {
    owner.eventStore.setNextCallTime(transportContext, owner.clock.getTime() + delayMillis);
    return null;
  }
}
