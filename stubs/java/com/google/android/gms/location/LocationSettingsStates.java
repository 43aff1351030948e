package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsStates. The given code asks for it but reads nothing
 * from it.
 */
public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
