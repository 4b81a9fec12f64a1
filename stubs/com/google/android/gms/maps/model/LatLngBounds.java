// Stand-in for Google Play services Maps' LatLngBounds and its Builder (not served). The builder
// keeps its edges in the fields the app reads (west NaN while empty).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {
        public double south = Double.POSITIVE_INFINITY;
        public double north = Double.NEGATIVE_INFINITY;
        public double west = Double.NaN;
        public double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            if (Double.isNaN(west)) {
                west = point.longitude;
                east = point.longitude;
            } else {
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }
    }
}
