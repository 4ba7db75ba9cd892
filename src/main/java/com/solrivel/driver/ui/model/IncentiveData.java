/*
 * Gson fills a list of incentive tiers and one progress object from the response. Each tier pairs
 * a payout amount with a trips target and an online-hours target, and the progress object holds
 * the driver's current counts to compare against them.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of driver/incentive: this week's incentive targets and the driver's progress. The
 * keys follow IncentiveResponse. The primary target is the trip count, the secondary one the
 * online hours; getIncentives/getItems and getProgress/getSummary read the same objects.
 */
public class IncentiveData {
    /**
     * Null when "Incentive" is missing. getItems returns this same list, so a change made through
     * one getter shows through the other.
     */
    @Expose
    @SerializedName("Incentive")
    private ArrayList<IncentiveItem> incentives = null;
    @Expose
    @SerializedName("Progress")
    private IncentiveProgress progress;

    public ArrayList<IncentiveItem> getIncentives() {
        return incentives;
    }

    public ArrayList<IncentiveItem> getItems() {
        return incentives;
    }

    public IncentiveProgress getProgress() {
        return progress;
    }

    public IncentiveProgress getSummary() {
        return progress;
    }

    public class IncentiveItem {
        /**
         * Boxed, so a missing amount reads as null rather than 0.
         */
        @Expose
        @SerializedName("amount")
        private Double amount;
        @Expose
        @SerializedName("no_of_trips_target")
        private int tripsTarget;
        @Expose
        @SerializedName("total_online_hours_target")
        private int onlineHoursTarget;

        public Double getAmount() {
            return amount;
        }

        public int getTripsTarget() {
            return tripsTarget;
        }

        public int getPrimaryTarget() {
            return tripsTarget;
        }

        public int getOnlineHoursTarget() {
            return onlineHoursTarget;
        }

        public int getSecondaryTarget() {
            return onlineHoursTarget;
        }
    }

    public class IncentiveProgress {
        /**
         * A missing key leaves the count at 0, so 0 can also mean absent.
         */
        @Expose
        @SerializedName("no_of_trips")
        private int trips;
        @Expose
        @SerializedName("total_online_hours")
        private int onlineHours;

        public int getTrips() {
            return trips;
        }

        /**
         * Pairs with IncentiveItem.getPrimaryTarget: both read the trip figures.
         */
        public int getPrimaryCount() {
            return trips;
        }

        public int getOnlineHours() {
            return onlineHours;
        }

        public int getSecondaryCount() {
            return onlineHours;
        }
    }
}
