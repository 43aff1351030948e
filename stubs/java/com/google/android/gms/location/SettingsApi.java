package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' SettingsApi: location is on when the platform's GPS or network
 * provider is enabled (SUCCESS); otherwise RESOLUTION_REQUIRED, resolved by the platform's
 * location settings screen.
 */
public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        PendingResult<LocationSettingsResult> result = new PendingResult<LocationSettingsResult>() {
            @Override
            protected LocationSettingsResult createFailedResult(Status status) {
                return new LocationSettingsResult(status);
            }
        };
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        // The request is not read here, whereas Play services checks the settings that its
        // location requests need, such as GPS for high accuracy.
        boolean on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        result.setResult(new LocationSettingsResult(on ? new Status(LocationSettingsStatusCodes.SUCCESS)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))));
        return result;
    }
}
