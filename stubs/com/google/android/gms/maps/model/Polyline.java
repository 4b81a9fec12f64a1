// Stand-in for Google Play services Maps' Polyline (not served): a drawn line with its
// points, style, tag and visibility.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    public final List<LatLng> points;
    public final float width;
    public final int color;
    public Object tag;
    public boolean visible = true;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
