package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest: how often and how precisely fixes are wanted. High
 * accuracy lets the GPS provider be used; fixes come at most once per interval.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval = 60 * 60 * 1000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /**
     * The platform's providers take one rate only, the interval.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
