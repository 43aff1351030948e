package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker: a marker on a stand-in map.
 */
public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
