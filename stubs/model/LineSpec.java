// Stand-in for Google Play services Maps' PolylineOptions (not served), under the name the app
// uses.
package model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class LineSpec {
    public final List<LatLng> points = new ArrayList<>();
    public float width;
    public int color;

    public LineSpec addPoints(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }
}
