// Stand-in for Firebase Cloud Messaging's topics subscriber (obfuscated, here o7.j0): h is its store
// of pending topic operations (a() gives the next one or null), g tells whether a sync runs, g(delay)
// starts one.
package o7;

import java.util.ArrayDeque;
import java.util.Queue;

public class j0_2 {
    public final TopicStore h = new TopicStore();
    public boolean g;
    public long syncDelay;

    public synchronized void g(long delay) {
        syncDelay = delay;
        g = true;
    }

    public static class TopicStore {
        public final Queue<String> operations = new ArrayDeque<>();

        public synchronized String a() {
            return operations.peek();
        }
    }
}
