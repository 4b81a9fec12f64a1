// Stand-in for Firebase Cloud Messaging's service connection (here messaging.ServiceConnection):
// BindRequest is one request sent over it, finished once handled.
package messaging;

public class ServiceConnection {
    public static class BindRequest {
        public boolean finished;

        public synchronized void finish() {
            finished = true;
        }
    }
}
