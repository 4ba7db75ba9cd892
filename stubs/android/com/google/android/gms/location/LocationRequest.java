// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (the fused
// location provider runs in the Play services app, which these machines lack).
package com.google.android.gms.location;

/**
 * How often and how precisely locations are wanted. The stand-in client asks the platform's
 * LocationManager for updates at the interval.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
