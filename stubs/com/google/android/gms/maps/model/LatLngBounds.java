// Stand-in for Google Play services Maps' LatLngBounds and its Builder (not served). The builder
// keeps its edges in the fields the app reads: a south, b north, c west (NaN while empty), d east.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {
        public double a = Double.POSITIVE_INFINITY;
        public double b = Double.NEGATIVE_INFINITY;
        public double c = Double.NaN;
        public double d = Double.NaN;

        public Builder include(LatLng point) {
            a = Math.min(a, point.latitude);
            b = Math.max(b, point.latitude);
            if (Double.isNaN(c)) {
                c = point.longitude;
                d = point.longitude;
            } else {
                c = Math.min(c, point.longitude);
                d = Math.max(d, point.longitude);
            }
            return this;
        }
    }
}
