package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the Places SDK's Places: autocomplete predictions from the platform's Geocoder (see
 * GeoDataApi). Place detection has nothing here beyond its name.
 */
public final class Places {

    public static final Api<Void> GEO_DATA_API = new Api<>();
    public static final Api<Void> PLACE_DETECTION_API = new Api<>();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
