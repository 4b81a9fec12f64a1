// Stand-in for Google Play services Maps' MarkerOptions (not served), under the name the app
// uses: q(position), b the title, d the icon.
package u4;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class f_2 {
    public LatLng a;
    public String b;
    public BitmapDescriptor d;

    public f_2 q(LatLng position) {
        this.a = position;
        return this;
    }
}
