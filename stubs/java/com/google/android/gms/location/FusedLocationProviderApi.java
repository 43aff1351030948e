package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' FusedLocationProviderApi, over the platform's LocationManager: the
 * last location is the newest last-known fix of the enabled providers, and updates come from every
 * enabled provider the request allows (GPS only with high accuracy), on the caller's looper. As
 * with the platform, the caller must hold a location permission.
 */
public final class FusedLocationProviderApi {

    private final Map<LocationListener, List<android.location.LocationListener>> updates = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Replaces any updates the listener had.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        List<android.location.LocationListener> registered = new ArrayList<>();
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider)
                    && request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY)) {
                continue;
            }
            // One platform listener per provider: the platform keeps a single request per listener.
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestLocationUpdates(provider, request.interval, 0, forward, looper);
            registered.add(forward);
        }
        updates.put(listener, registered);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> registered = updates.remove(listener);
        if (registered != null) {
            LocationManager manager = manager(client);
            for (android.location.LocationListener forward : registered) {
                manager.removeUpdates(forward);
            }
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
