// Stand-in for Google Play services Maps' wrapper of an InfoWindowAdapter (not served).
package com.google.android.gms.maps.internal;

import com.google.android.gms.maps.GoogleMap;

public final class InfoWindowAdapterWrapper {
    public final GoogleMap.InfoWindowAdapter adapter;

    public InfoWindowAdapterWrapper(GoogleMap.InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }
}
