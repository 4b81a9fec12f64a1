// Stand-in for Google Play services Maps' Polygon (not served), under the name the app uses. The
// delegate `a` keeps the polygon's state: a() = getTag, g0(visible) = setVisible, setTag(tag).
package u4;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class j_2 {

    public static final class PolygonDelegate {
        public final List<LatLng> points;
        public final float strokeWidth;
        public final int strokeColor;
        public final int fillColor;
        public i4.c_2 tag;
        public boolean visible = true;

        PolygonDelegate(List<LatLng> points, float strokeWidth, int strokeColor, int fillColor) {
            this.points = points;
            this.strokeWidth = strokeWidth;
            this.strokeColor = strokeColor;
            this.fillColor = fillColor;
        }

        public i4.c_2 a() throws RemoteException {
            return tag;
        }

        public void g0(boolean visible) throws RemoteException {
            this.visible = visible;
        }

        public void setTag(i4.c_2 tag) throws RemoteException {
            this.tag = tag;
        }
    }

    public final PolygonDelegate a;

    public j_2(List<LatLng> points, float strokeWidth, int strokeColor, int fillColor) {
        this.a = new PolygonDelegate(points, strokeWidth, strokeColor, fillColor);
    }
}
