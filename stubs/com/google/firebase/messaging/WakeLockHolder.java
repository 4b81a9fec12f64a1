// Stand-in for Firebase Cloud Messaging's wake-lock holder: completeWakefulIntent(intent) marks the
// work started by that intent as done.
package com.google.firebase.messaging;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WakeLockHolder {
    public static final List<Intent> COMPLETED = new ArrayList<>();

    public static void completeWakefulIntent(Intent intent) {
        synchronized (COMPLETED) {
            COMPLETED.add(intent);
        }
    }
}
