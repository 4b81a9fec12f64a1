// Stand-in for Google Play services Maps' MapView lifecycle helper (not served). `i` holds the
// map-ready callbacks asked for before the delegate `a` exists; they get the map once it does.
package s4;

import android.os.RemoteException;

import com.google.android.gms.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public final class h_2 extends i4.a_2<g_2> {
    public final MapView view;
    public final List<c_2> i = new ArrayList<>();

    public h_2(MapView view) {
        this.view = view;
    }

    @Override
    protected g_2 createDelegate() {
        g_2 delegate = new g_2(view);
        for (c_2 callback : i) {
            try {
                delegate.b.a0(new f_2(callback));
            } catch (RemoteException e) {
                throw new p4.m8_2(e);
            }
        }
        i.clear();
        return delegate;
    }
}
