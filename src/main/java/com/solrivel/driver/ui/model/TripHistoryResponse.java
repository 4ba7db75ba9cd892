/*
 * Gson-mapped shapes for one trip history entry: the ride under the "Ride" key and the rider's
 * first and last name under "User", with @Expose letting them through when Gson excludes
 * unannotated fields.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Items of trip/disptchertrips' "History" array: the ride and its rider.
 */
public class TripHistoryResponse {

    public class TripHistoryItem implements Serializable {
        @Expose
        @SerializedName("Ride")
        private Ride ride;
        /**
         * The "User" object is read into a RideStop, which keeps only the two name fields.
         */
        @Expose
        @SerializedName("User")
        private RideStop rider;

        public Ride getRide() {
            return ride;
        }

        public RideStop getRider() {
            return rider;
        }

        /**
         * The rider of the ride.
         */
        public class RideStop implements Serializable {
            /**
             * Each name stays null when its key is missing from the JSON.
             */
            @Expose
            @SerializedName("first_name")
            private String firstName;
            @Expose
            @SerializedName("last_name")
            private String lastName;

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }
        }
    }
}
