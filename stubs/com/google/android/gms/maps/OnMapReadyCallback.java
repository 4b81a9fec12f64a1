// Stand-in for Google Play services Maps' OnMapReadyCallback (not served).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
