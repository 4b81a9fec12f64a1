// Stand-in for Google Play services Maps' Polyline (not served), under the name the app uses: a
// drawn line with its points, style, tag and visibility.
package model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class LineItem {
    public final List<LatLng> points;
    public final float width;
    public final int color;
    public Object tag;
    public boolean visible = true;

    public LineItem(LineSpec spec) {
        this.points = new ArrayList<>(spec.points);
        this.width = spec.width;
        this.color = spec.color;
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
