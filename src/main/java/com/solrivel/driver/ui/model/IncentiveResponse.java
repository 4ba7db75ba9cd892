/*
 * Maps the "Incentive" list of a JSON response. Each Incentive pairs a trip count and an
 * online-hours count with their targets, plus an amount. Every value is boxed and returned
 * unchanged, so each can be null when its key is missing.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncentiveResponse {
    @Expose
    @SerializedName("Incentive")
    private List<Incentive> incentives = null;

    public List<Incentive> getIncentives() {
        return incentives;
    }

    public class Incentive {
        @Expose
        @SerializedName("amount")
        private Double amount;
        @Expose
        @SerializedName("no_of_trips")
        private Integer noOfTrips;
        @Expose
        @SerializedName("total_online_hours_target")
        private Integer totalOnlineHoursTarget;
        @Expose
        @SerializedName("no_of_trips_target")
        private Integer noOfTripsTarget;
        @Expose
        @SerializedName("total_online_hours")
        private Integer totalOnlineHours;

        public Double getAmount() {
            return amount;
        }

        public Integer getNoOfTrips() {
            return noOfTrips;
        }

        public Integer getTotalOnlineHoursTarget() {
            return totalOnlineHoursTarget;
        }

        public Integer getNoOfTripsTarget() {
            return noOfTripsTarget;
        }

        public Integer getTotalOnlineHours() {
            return totalOnlineHours;
        }
    }
}
