// Stand-in for Google Play services Maps' Marker (not served). The delegate keeps the marker's
// state.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Keeps a marker's position, title, icon, tag and visibility in plain fields, so a setVisible call
 * here changes nothing drawn.
 */
public class Marker {

    public static final class MarkerDelegate {
        public final LatLng position;
        public final String title;
        public final BitmapDescriptor icon;
        public IObjectWrapper tag;
        public boolean visible = true;

        MarkerDelegate(LatLng position, String title, BitmapDescriptor icon) {
            this.position = position;
            this.title = title;
            this.icon = icon;
        }

        public IObjectWrapper getTag() throws RemoteException {
            return tag;
        }

        public void setVisible(boolean visible) throws RemoteException {
            this.visible = visible;
        }
    }

    public final MarkerDelegate delegate;

    public Marker(LatLng position, String title, BitmapDescriptor icon) {
        this.delegate = new MarkerDelegate(position, title, icon);
    }

    public Object getTag() {
        return delegate.tag == null ? null : ObjectWrapper.unwrap(delegate.tag);
    }

    public void setTag(Object tag) {
        delegate.tag = ObjectWrapper.wrap(tag);
    }
}
