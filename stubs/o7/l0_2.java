// Stand-in for Firebase Cloud Messaging's wake-lock holder (obfuscated, here o7.l0): b(intent) marks
// the work started by that intent as done.
package o7;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class l0_2 {
    public static final List<Intent> COMPLETED = new ArrayList<>();

    public static void b(Intent intent) {
        synchronized (COMPLETED) {
            COMPLETED.add(intent);
        }
    }
}
