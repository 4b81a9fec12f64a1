// Stand-in for Firebase Cloud Messaging's topics subscriber: store keeps the pending topic
// operations (peekTopicOperation() gives the next one or null), syncScheduledOrRunning tells whether
// a sync runs, syncWithDelaySecondsInternal(delay) starts one.
package com.google.firebase.messaging;

import java.util.ArrayDeque;
import java.util.Queue;

public class TopicsSubscriber {
    public final TopicsStore store = new TopicsStore();
    public boolean syncScheduledOrRunning;
    public long syncDelay;

    public synchronized void syncWithDelaySecondsInternal(long delay) {
        syncDelay = delay;
        syncScheduledOrRunning = true;
    }

    public static class TopicsStore {
        public final Queue<String> operations = new ArrayDeque<>();

        public synchronized String peekTopicOperation() {
            return operations.peek();
        }
    }
}
