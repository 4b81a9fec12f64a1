// Stand-in for Google Play services Maps' factory methods (not served), under the name the app
// uses: p = BitmapDescriptorFactory.fromBitmap, G = CameraUpdateFactory.newLatLngZoom.
package z5;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import camera.CameraChange;

public final class e {
    public static BitmapDescriptor p(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static CameraChange G(LatLng target, float zoom) {
        return new CameraChange(target, zoom);
    }
}
