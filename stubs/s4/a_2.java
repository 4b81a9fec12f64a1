// Stand-in for Google Play services Maps' GoogleMap (not served), under the name the app uses
// (also reached as mapapi.MapObjectFactory). A plain renderer: it keeps the markers, polylines
// and polygons added to it, the last camera update, the UI settings and, in its delegate `a`,
// the map type and the info-window adapter, so a run can read them.
package s4;

import android.os.RemoteException;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import camera.CameraChange;
import mapapi.MapObjectFactory;
import model.LineItem;
import model.LineSpec;
import model.MarkerItem;
import model.MarkerSpec;
import model.PolygonItem;
import model.PolygonSpec;

public class a_2 implements MapObjectFactory {

    // GoogleMap.InfoWindowAdapter: builds the view shown for a marker.
    public interface a_3 {
        View createInfoView(u4.e marker);
    }

    // The map's delegate: k = setMapType, o0 = setInfoWindowAdapter.
    public static final class MapDelegate {
        public int mapType = 1;
        public i_2 infoWindowAdapter;

        public void k(int mapType) throws RemoteException {
            this.mapType = mapType;
        }

        public void o0(i_2 adapter) throws RemoteException {
            this.infoWindowAdapter = adapter;
        }
    }

    public final MapDelegate a = new MapDelegate();
    public final f.u_2 uiSettings = new f.u_2();
    public final List<u4.e> markers = new ArrayList<>();
    public final List<LineItem> polylines = new ArrayList<>();
    public final List<u4.j_2> polygons = new ArrayList<>();
    public CameraChange camera;

    // getUiSettings
    public f.u_2 e() {
        return uiSettings;
    }

    // addMarker
    public u4.e a(u4.f_2 options) {
        u4.e marker = new u4.e(options.a, options.b, options.d);
        markers.add(marker);
        return marker;
    }

    // animateCamera: the plain renderer ends where the animation would.
    public void f(CameraChange update) {
        camera = update;
    }

    @Override
    public MarkerItem addMarker(MarkerSpec spec) {
        MarkerItem marker = new MarkerItem(spec.position, spec.title, spec.icon);
        markers.add(marker);
        return marker;
    }

    @Override
    public LineItem addPolyline(LineSpec spec) {
        LineItem line = new LineItem(spec);
        polylines.add(line);
        return line;
    }

    @Override
    public PolygonItem addPolygon(PolygonSpec spec) {
        PolygonItem polygon = new PolygonItem(spec);
        polygons.add(polygon);
        return polygon;
    }

    @Override
    public void moveCamera(CameraChange update) {
        camera = update;
    }
}
