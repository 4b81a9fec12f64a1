// Stand-in for Google Play services Maps' GoogleMap (not served). A plain renderer: it keeps the
// markers, polylines and polygons added to it, the last camera update, the UI settings and, in its
// delegate, the map type and the info-window adapter, so a run can read them.
package com.google.android.gms.maps;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.internal.InfoWindowAdapterWrapper;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    // Builds the view shown for a marker.
    public interface InfoWindowAdapter {
        View createInfoView(Marker marker);
    }

    // The map's delegate.
    public static final class MapDelegate {
        public int mapType = MAP_TYPE_NORMAL;
        public InfoWindowAdapterWrapper infoWindowAdapter;

        public void setMapType(int mapType) throws RemoteException {
            this.mapType = mapType;
        }

        public void setInfoWindowAdapter(InfoWindowAdapterWrapper adapter) throws RemoteException {
            this.infoWindowAdapter = adapter;
        }
    }

    public final MapDelegate delegate = new MapDelegate();
    public final UiSettings uiSettings = new UiSettings();
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Polygon> polygons = new ArrayList<>();
    public CameraUpdate camera;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.position, options.title, options.icon);
        markers.add(marker);
        return marker;
    }

    // The plain renderer ends where the animation would.
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
