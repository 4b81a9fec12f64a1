// Stand-in for Google Play services Maps' PolygonOptions (not served).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    public final List<LatLng> points = new ArrayList<>();
    public float strokeWidth;
    public int strokeColor;
    public int fillColor;

    public PolygonOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }
}
