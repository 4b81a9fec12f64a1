// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): autoInit is
// its auto-init switch, whose isEnabled() tells whether auto-init is on.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final AutoInit autoInit = new AutoInit();

    public static class AutoInit {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
