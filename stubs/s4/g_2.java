// Stand-in for Google Play services Maps' MapView delegate (not served). Its `b` hands the one
// map of the view to each map-ready callback, posted to the main thread as getMapAsync does.
package s4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.maps.MapView;

public final class g_2 implements i4.a_2.Delegate {

    // a0 = getMapAsync
    public static final class MapViewDelegate {
        public a_2 map;

        public void a0(final f_2 callback) throws RemoteException {
            if (map == null) {
                map = new a_2();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a.e(map);
                }
            });
        }
    }

    public final MapView view;
    public final MapViewDelegate b = new MapViewDelegate();
    public boolean created;
    public boolean resumed;

    public g_2(MapView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    @Override
    public void onResume() {
        resumed = true;
    }
}
