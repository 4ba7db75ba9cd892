package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a "Ride" object (accept responses, the pool rows and the dispatcher's upcoming
 * trips). Pickup and drop-off are plain points; getRoute and getAddresses show the ride itself as
 * its pickup/drop-off pair, and getDetails is the pickup point, so every caller reads one shape.
 */
public class Ride implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("trip_type")
    private int tripType;
    /**
     * Epoch seconds, as text.
     */
    @Expose
    @SerializedName("pickup_time")
    private String pickupTime;
    @Expose
    @SerializedName("Fare")
    private Fare fare;
    @Expose
    @SerializedName("pickup")
    private Point pickup;
    @Expose
    @SerializedName("dropoff")
    private Point dropOff;

    public String getId() {
        return id;
    }

    /**
     * The ride id is the trip id.
     */
    public String getTripId() {
        return id;
    }

    public int getTripType() {
        return tripType;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public Fare getFare() {
        return fare;
    }

    public Point getPickup() {
        return pickup;
    }

    public Point getDropOff() {
        return dropOff;
    }

    public Point getDetails() {
        return pickup;
    }

    public Ride getRoute() {
        return this;
    }

    public Ride getAddresses() {
        return this;
    }

    public class Fare implements Serializable {
        @Expose
        @SerializedName("amount")
        private String amount;

        public String getAmount() {
            return amount;
        }
    }

    /**
     * A place of the ride. Coordinates are numeric strings.
     */
    public class Point implements Serializable {
        @Expose
        @SerializedName("address")
        private String address;
        @Expose
        @SerializedName("latitude")
        private String latitude;
        @Expose
        @SerializedName("longitude")
        private String longitude;

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public Point getLocation() {
            return this;
        }

        /**
         * "latitude,longitude", or null when either is missing.
         */
        public String getCoordinates() {
            return latitude == null || longitude == null ? null : latitude + "," + longitude;
        }
    }
}
