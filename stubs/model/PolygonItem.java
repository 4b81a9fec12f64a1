// Stand-in for Google Play services Maps' Polygon (not served), under the other name the app uses;
// it is the u4.j_2 polygon, whose delegate the app also reaches as `delegate`.
package model;

import java.util.ArrayList;

public final class PolygonItem extends u4.j_2 {
    public final PolygonDelegate delegate;

    public PolygonItem(PolygonSpec spec) {
        super(new ArrayList<>(spec.points), spec.strokeWidth, spec.strokeColor, spec.fillColor);
        this.delegate = a;
    }
}
