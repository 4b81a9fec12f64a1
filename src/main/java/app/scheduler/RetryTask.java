/*
 * Runnable for one scheduled upload attempt. It first runs a RefreshListener section on the event
 * store under the guard. It then uploads if a network is connected, or otherwise reschedules with
 * the next attempt number. The callback runs in every case, even when a step throws.
 */
package app.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import transport.TransportContext;

import store.EventStore;

import refresh.RefreshListener;

public final class RetryTask implements Runnable {
    public final Uploader owner;
    public final TransportContext transportContext;
    public final int attempt;
    public final Runnable callback;

    public RetryTask(Uploader owner, TransportContext transportContext, int attempt, Runnable callback) {
      this.owner = owner;
      this.transportContext = transportContext;
      this.attempt = attempt;
      this.callback = callback;
    }

    @Override
    public final void run() {
      try {
        SynchronizationGuard guard = owner.guard;
        EventStore eventStore = owner.eventStore;
        guard.runCriticalSection(new RefreshListener(eventStore, 7));
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) owner.context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline just like a disconnected network.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
          // No network: reschedule with a higher attempt count
          owner.guard.runCriticalSection(new RetryAfterFailure(owner, transportContext, attempt));
        } else {
          owner.upload(transportContext, attempt);
        }
      } catch (SynchronizationException e) {
        // If the guard cannot run a section, the retry is scheduled directly, outside the guard,
        // with the attempt number plus one.
        owner.scheduler.schedule(transportContext, attempt + 1);
      } finally {
        callback.run();
      }
    }
  }
