// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): field g is
// its auto-init switch, whose b() tells whether auto-init is on.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final AutoInit g = new AutoInit();

    public static class AutoInit {
        public boolean enabled = true;

        public boolean b() {
            return enabled;
        }
    }
}
