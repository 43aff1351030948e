package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play services' LocationListener: receives the fixes asked for through the
 * FusedLocationApi.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
