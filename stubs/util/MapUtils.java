// Stand-in for Google Play services Maps' factory methods (not served), under the other name the
// app uses: iconFromBitmap = BitmapDescriptorFactory.fromBitmap, boundsUpdate =
// CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding).
package util;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;

import camera.CameraChange;

public final class MapUtils {
    public static BitmapDescriptor iconFromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static CameraChange boundsUpdate(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraChange(bounds, width, height, padding);
    }
}
