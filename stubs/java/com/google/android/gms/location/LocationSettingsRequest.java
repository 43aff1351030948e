package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsRequest. The check asks only whether a provider is
 * on, and its resolution is the platform's settings screen, so the request holds nothing.
 */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
