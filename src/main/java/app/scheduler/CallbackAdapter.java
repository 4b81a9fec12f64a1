/*
 * Adapter whose kind and two untyped references decide what each callback does. execute runs as a
 * guard critical section over an Uploader's event store. onResult forwards an event to two result
 * callbacks. a and process pass their argument, together with first and second, to static helpers
 * of the classes named in their casts.
 */
package app.scheduler;

import com.pushwoosh.GDPRManager;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

import transport.TransportContext;

import events.Event;
import callback.Listener;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * One class serves several callback interfaces. kind picks the behaviour in execute and process, and
 * the types of first and second depend on that kind.
 */
public final class CallbackAdapter implements SynchronizationGuard.CriticalSection, Listener.ResultCallback, Callback,
    com.pushwoosh.internal.platform.utils.a_2.g_2.a_3 {
  public final int kind;
  public final Object first;
  public final Object second;

  public CallbackAdapter(Object first, Object second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public Object execute() {
    switch (this.kind) {
      // Kind 0 takes first as Uploader and second as TransportContext, and reports whether events
      // are pending.
      case 0: {
        Uploader owner = (Uploader) first;
        TransportContext transportContext = (TransportContext) second;
        return owner.eventStore.hasPendingEvents(transportContext);
      }
      // Any kind other than 0 treats second as the events to mark as sent, and returns null.
      default: {
        Uploader owner = (Uploader) first;
        Iterable events = (Iterable) second;
        owner.eventStore.markSent(events);
        return null;
      }
    }
  }

  @Override
  public void onResult(Event event) {
    Listener.ResultCallback firstCallback = (Listener.ResultCallback) first;
    Listener.ResultCallback secondCallback = (Listener.ResultCallback) second;
    // first is called before second, and both receive the same event.
    firstCallback.onResult(event);
    secondCallback.onResult(event);
  }

  @Override
  public void a(String s) {
    com.pushwoosh.internal.platform.utils.a_2.g_2.a((com.pushwoosh.internal.platform.utils.a_2.g_2) first,
        (com.pushwoosh.internal.platform.utils.b_2) second, s);
  }

  @Override
  public void process(Result result) {
    // Kinds 3, 4 and 5 each pass first, second as a Callback, and the result to their own static
    // helper. Any other kind, including 0, reads second as a String.
    switch (this.kind) {
      case 3:
        GDPRManager.d((GDPRManager)first, (Callback)second,result);
        break;
      case 4:
        com.pushwoosh.inapp.c_2.c((com.pushwoosh.inapp.c_2)first, (Callback)second,result);
        break;
      case 5:
        com.pushwoosh.inapp.j.c_2.m((com.pushwoosh.inapp.j.c_2)first, (Callback)second,result);
        break;
      default:
        com.pushwoosh.inapp.view.h.c_2.a((com.pushwoosh.inapp.view.h.c_2)first, (String)second, result);
        break;
    }
  }
}
