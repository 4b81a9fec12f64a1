// Stand-in for Google Play services Maps' MapsInitializer (not served): nothing to load here.
package s4;

import android.content.Context;

public final class b_2 {
    public static boolean initialized;

    public static synchronized int a(Context context, int renderer, Object callback) {
        initialized = true;
        return 0;
    }
}
