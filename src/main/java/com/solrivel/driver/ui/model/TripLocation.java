package com.solrivel.driver.ui.model;

/**
 * One row of the trip-location table: a fix recorded while a trip runs.
 */
public class TripLocation {
    private final String tripId;
    private final double latitude;
    private final double longitude;

    public TripLocation(String tripId, double latitude, double longitude) {
        this.tripId = tripId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTripId() {
        return tripId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
