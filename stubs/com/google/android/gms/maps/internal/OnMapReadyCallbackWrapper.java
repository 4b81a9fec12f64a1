// Stand-in for Google Play services Maps' wrapper of an OnMapReadyCallback (not served).
package com.google.android.gms.maps.internal;

import com.google.android.gms.maps.OnMapReadyCallback;

public final class OnMapReadyCallbackWrapper {
    public final OnMapReadyCallback callback;

    public OnMapReadyCallbackWrapper(OnMapReadyCallback callback) {
        this.callback = callback;
    }
}
