// Stand-in for Google Play services Maps' Marker (not served), under the other name the app uses;
// it is the u4.e marker.
package model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerItem extends u4.e {
    public MarkerItem(LatLng position, String title, BitmapDescriptor icon) {
        super(position, title, icon);
    }

    public void setTag(Object tag) {
        b(tag);
    }
}
