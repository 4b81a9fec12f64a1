// Stand-in for Google Play services Maps' Polygon (not served). The delegate keeps the polygon's
// state.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the polygon's points, its stroke, fill, tag and visibility in plain fields, so
 * setVisible and setTag here redraw nothing.
 */
public class Polygon {

    public static final class PolygonDelegate {
        public final List<LatLng> points;
        public final float strokeWidth;
        public final int strokeColor;
        public final int fillColor;
        public IObjectWrapper tag;
        public boolean visible = true;

        PolygonDelegate(List<LatLng> points, float strokeWidth, int strokeColor, int fillColor) {
            this.points = points;
            this.strokeWidth = strokeWidth;
            this.strokeColor = strokeColor;
            this.fillColor = fillColor;
        }

        public IObjectWrapper getTag() throws RemoteException {
            return tag;
        }

        public void setVisible(boolean visible) throws RemoteException {
            this.visible = visible;
        }

        public void setTag(IObjectWrapper tag) throws RemoteException {
            this.tag = tag;
        }
    }

    public final PolygonDelegate delegate;

    public Polygon(PolygonOptions options) {
        this.delegate = new PolygonDelegate(new ArrayList<>(options.points), options.strokeWidth, options.strokeColor, options.fillColor);
    }
}
