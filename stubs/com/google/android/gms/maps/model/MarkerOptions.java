// Stand-in for Google Play services Maps' MarkerOptions (not served): the position, the title and
// the icon of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
