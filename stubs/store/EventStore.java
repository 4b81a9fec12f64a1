// Stand-in for DataTransport's event store (EventStore, here store.EventStore), kept in memory: the
// pending events per transport context, the events whose upload failed and the next call time per
// context. Like the SQLite store, it is also the synchronization guard: it runs each critical
// section under its lock and gives its result.
package store;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import transport.TransportContext;

public class EventStore implements SynchronizationGuard {
    public final Map<TransportContext, List<Object>> pending = new HashMap<>();
    public final Map<TransportContext, Long> nextCallTimes = new HashMap<>();
    public final Set<Object> failed = new HashSet<>();

    @Override
    public synchronized <T> T runCriticalSection(CriticalSection<T> criticalSection) {
        return criticalSection.execute();
    }

    public synchronized void persist(TransportContext transportContext, Object event) {
        List<Object> events = pending.get(transportContext);
        if (events == null) {
            events = new ArrayList<>();
            pending.put(transportContext, events);
        }
        events.add(event);
    }

    public synchronized List<Object> loadBatch(TransportContext transportContext) {
        List<Object> events = pending.get(transportContext);
        return events == null ? new ArrayList<>() : new ArrayList<>(events);
    }

    public synchronized boolean hasPendingEvents(TransportContext transportContext) {
        List<Object> events = pending.get(transportContext);
        return events != null && !events.isEmpty();
    }

    public synchronized void markSent(Iterable events) {
        for (Object event : events) {
            for (List<Object> list : pending.values()) {
                list.remove(event);
            }
            failed.remove(event);
        }
    }

    public synchronized void markFailed(Iterable events) {
        for (Object event : events) {
            failed.add(event);
        }
    }

    public synchronized void setNextCallTime(TransportContext transportContext, long timestampMs) {
        nextCallTimes.put(transportContext, timestampMs);
    }

    public synchronized long getNextCallTime(TransportContext transportContext) {
        Long time = nextCallTimes.get(transportContext);
        return time == null ? 0 : time;
    }

    // Drops the events whose upload failed; gives how many were dropped.
    public synchronized int cleanUp() {
        int removed = 0;
        for (List<Object> list : pending.values()) {
            int before = list.size();
            list.removeAll(failed);
            removed += before - list.size();
        }
        failed.clear();
        return removed;
    }
}
