// Stand-in for Google Play services Maps' PolylineOptions (not served).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public float width;
    public int color;

    public PolylineOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }
}
