// Stand-in for Firebase Crashlytics' logger (Logger): writes to the log under the tag
// "FirebaseCrashlytics".
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {
    public static final Logger DEFAULT_LOGGER = new Logger();

    public void d(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void w(String message) {
        Log.w("FirebaseCrashlytics", message);
    }
}
