// Stand-in for Google Play services' Preconditions (not served): d = checkMainThread.
package b4;

import android.os.Looper;

public final class m_2 {
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
