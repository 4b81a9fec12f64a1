// Stand-in for Google Play services Maps' MapsInitializer (not served): nothing to load here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static boolean initialized;

    public static synchronized int initialize(Context context, int renderer, Object callback) {
        initialized = true;
        return 0;
    }
}
