// Stand-in for Google Play services Maps' GoogleMap (not served), as the app reaches it under
// this name; s4.a_2 implements it.
package mapapi;

import camera.CameraChange;
import model.LineItem;
import model.LineSpec;
import model.MarkerItem;
import model.MarkerSpec;
import model.PolygonItem;
import model.PolygonSpec;

public interface MapObjectFactory {
    LineItem addPolyline(LineSpec spec);

    PolygonItem addPolygon(PolygonSpec spec);

    MarkerItem addMarker(MarkerSpec spec);

    void moveCamera(CameraChange update);
}
