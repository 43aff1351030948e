package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's LatLngBounds: the type of the autocomplete search's bounds, which
 * the app leaves null.
 */
public final class LatLngBounds {
}
