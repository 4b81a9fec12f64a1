// Stand-in for Google Play services Maps' CameraUpdate (not served): either a target with a zoom
// or bounds to fit into width x height pixels with a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bounds;
    public final int width;
    public final int height;
    public final int padding;

    public CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = null;
        this.width = 0;
        this.height = 0;
        this.padding = 0;
    }

    public CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.target = null;
        this.zoom = 0;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
