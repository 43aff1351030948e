package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's OnMapReadyCallback: receives the map of a MapView.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
