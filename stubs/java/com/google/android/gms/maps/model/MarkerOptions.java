package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's MarkerOptions: where a marker goes. The icon is taken but every
 * marker is drawn as the same plain pin.
 */
public final class MarkerOptions {

    LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
