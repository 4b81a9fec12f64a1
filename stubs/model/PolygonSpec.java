// Stand-in for Google Play services Maps' PolygonOptions (not served), under the name the app
// uses.
package model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolygonSpec {
    public final List<LatLng> points = new ArrayList<>();
    public float strokeWidth;
    public int strokeColor;
    public int fillColor;

    public PolygonSpec addPoints(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }
}
