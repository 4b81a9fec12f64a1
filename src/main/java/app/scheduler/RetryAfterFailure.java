/*
 * Critical section that asks the owner's scheduler to schedule the context again with the next
 * attempt number, so attempt 2 schedules attempt 3.
 */
package app.scheduler;

import transport.TransportContext;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class RetryAfterFailure implements SynchronizationGuard.CriticalSection {
    public final Uploader owner;
    public final TransportContext transportContext;
    public final int attempt;

    public RetryAfterFailure(Uploader owner, TransportContext transportContext, int attempt) {
      this.owner = owner;
      this.transportContext = transportContext;
      this.attempt = attempt;
    }

    @Override
    public final Object execute() {
      // The increment happens here, so callers pass the attempt that just ran.
      owner.scheduler.schedule(transportContext, attempt + 1);
      return null;
    }
  }
