/*
 * Wraps a ride request that arrives over the socket. The outer object holds only the data payload,
 * and RideRequestModel carries the ride's id, places, fare estimate and timing, plus the driver's
 * own position. The model is a static nested Serializable class, so it can be stored or passed on
 * without the wrapper, which is not Serializable. Gson fills the request fields from the payload,
 * and the two current-position fields can also be written through setDriverLatitude and
 * setDriverLongitude.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a new-ride-request socket payload. The inner keys are the ones PoolNewRequest
 * saves and SplashActivity parses back into a RideRequestModel.
 */
public class RideRequestData {
    @Expose
    @SerializedName("data")
    private RideRequestModel data;

    public RideRequestModel getData() {
        return data;
    }

    public static class RideRequestModel implements Serializable {
        @Expose
        @SerializedName("ride_id")
        private String rideId;
        @Expose
        @SerializedName("pickup_location")
        private String pickupLocation;
        @Expose
        @SerializedName("pickup_latitude")
        private String pickupLatitude;
        @Expose
        @SerializedName("pickup_longitude")
        private String pickupLongitude;
        @Expose
        @SerializedName("dropoff_location")
        private String dropOffLocation;
        @Expose
        @SerializedName("est_fare")
        private String estFare;
        /**
         * distance and est_fare are kept as the strings sent; no unit or currency is attached
         * here.
         */
        @Expose
        @SerializedName("distance")
        private String distance;
        /**
         * Seconds.
         */
        @Expose
        @SerializedName("duration")
        private int duration;
        /**
         * Seconds, as text.
         */
        @Expose
        @SerializedName("request_time_out")
        private String requestTimeOut;
        /**
         * Also text, so any distance check must parse it first.
         */
        @Expose
        @SerializedName("arriving_radius")
        private String arrivingRadius;
        /**
         * The driver's position when the request arrived, set by PingService.
         */
        @Expose
        @SerializedName("current_latitude")
        private double currentLatitude;
        /**
         * Like currentLatitude this is a primitive, so it reads 0.0 rather than null until a value
         * is parsed or set; a position of 0.0,0.0 cannot be told apart from an unset one.
         */
        @Expose
        @SerializedName("current_longitude")
        private double currentLongitude;

        public String getRideId() {
            return rideId;
        }

        public String getPickupLocation() {
            return pickupLocation;
        }

        public String getPickupLatitude() {
            return pickupLatitude;
        }

        public String getPickupLongitude() {
            return pickupLongitude;
        }

        public String getDropOffLocation() {
            return dropOffLocation;
        }

        public String getEstFare() {
            return estFare;
        }

        public String getDistance() {
            return distance;
        }

        public int getDuration() {
            return duration;
        }

        public String getRequestTimeOut() {
            return requestTimeOut;
        }

        public String getArrivingRadius() {
            return arrivingRadius;
        }

        public double getCurrentLatitude() {
            return currentLatitude;
        }

        public double getCurrentLongitude() {
            return currentLongitude;
        }

        /**
         * The name refers to the driver, but it writes currentLatitude, the field that
         * getCurrentLatitude returns and that Gson writes back under current_latitude.
         */
        public void setDriverLatitude(double latitude) {
            this.currentLatitude = latitude;
        }

        public void setDriverLongitude(double longitude) {
            this.currentLongitude = longitude;
        }
    }
}
