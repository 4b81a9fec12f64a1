// Stand-in for Google Play services Maps' Marker (not served), under the name the app uses.
// a() = getTag, b(tag) = setTag; the delegate `a` keeps the marker's state (b() = getTag,
// g(visible) = setVisible).
package u4;

import android.os.RemoteException;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class e {

    public static final class MarkerDelegate {
        public final LatLng position;
        public final String title;
        public final BitmapDescriptor icon;
        public i4.c_2 tag;
        public boolean visible = true;

        MarkerDelegate(LatLng position, String title, BitmapDescriptor icon) {
            this.position = position;
            this.title = title;
            this.icon = icon;
        }

        public i4.c_2 b() throws RemoteException {
            return tag;
        }

        public void g(boolean visible) throws RemoteException {
            this.visible = visible;
        }
    }

    public final MarkerDelegate a;

    public e(LatLng position, String title, BitmapDescriptor icon) {
        this.a = new MarkerDelegate(position, title, icon);
    }

    public Object a() {
        return i4.c_2.j(a.tag);
    }

    public void b(Object tag) {
        a.tag = new i4.c_2(tag);
    }
}
