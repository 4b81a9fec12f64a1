// Stand-in for Google Play services Maps' MarkerOptions (not served), under the other name the app
// uses.
package model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerSpec {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;
}
