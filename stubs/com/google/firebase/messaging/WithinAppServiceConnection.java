// Stand-in for Firebase Cloud Messaging's service connection (WithinAppServiceConnection):
// BindRequest is one request sent over it, finished once handled.
package com.google.firebase.messaging;

public class WithinAppServiceConnection {
    public static class BindRequest {
        public boolean finished;

        public synchronized void finish() {
            finished = true;
        }
    }
}
