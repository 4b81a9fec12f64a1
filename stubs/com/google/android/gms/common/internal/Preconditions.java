// Stand-in for Google Play services' Preconditions (not served): checkState and checkMainThread.
package com.google.android.gms.common.internal;

import android.os.Looper;

public final class Preconditions {
    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
