/*
 * Describes the driver's current subscription: a Y/N subscribed flag, the Plan bought and the
 * DriverSubscription usage record. Plan and DriverSubscription are separate objects that callers
 * read side by side; nothing here works out remaining days or rides from them.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of driver/mysubcription: the plan the driver subscribed to and its use so far.
 * subscribed is "Y" or "N"; -1 days, rides or expiry date means unlimited or none.
 */
public class SubscriptionResponse {
    @Expose
    @SerializedName("subscribed")
    private String subscribed;
    @Expose
    @SerializedName("Plan")
    private Plan plan;
    @Expose
    @SerializedName("DriverSubscription")
    private DriverSubscription driverSubscription;

    public String getSubscribed() {
        return subscribed;
    }

    public Plan getPlan() {
        return plan;
    }

    public DriverSubscription getDriverSubscription() {
        return driverSubscription;
    }

    public class Plan {
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("price")
        private double price;
        @Expose
        @SerializedName("days")
        private int days;
        /**
         * The plan's ride allowance, to be read against DriverSubscription's used_rides: rides 30
         * with used_rides 12 leaves 18, while rides -1 has no limit.
         */
        @Expose
        @SerializedName("rides")
        private int rides;
        @Expose
        @SerializedName("extra_type")
        private int extraType;
        @Expose
        @SerializedName("extra_value")
        private String extraValue;

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public int getDays() {
            return days;
        }

        public int getRides() {
            return rides;
        }

        public int getExtraType() {
            return extraType;
        }

        public String getExtraValue() {
            return extraValue;
        }
    }

    /**
     * The driver's use of the plan. expiry_date is a boxed Long, so it is null when absent, which
     * is distinct from -1. used_rides is a primitive and reads 0 when absent.
     */
    public class DriverSubscription {
        /**
         * Epoch seconds.
         */
        @Expose
        @SerializedName("expiry_date")
        private Long expiryDate;
        @Expose
        @SerializedName("used_rides")
        private int usedRides;
        /**
         * Kept as the text sent, like subscribed.
         */
        @Expose
        @SerializedName("can_renew")
        private String canRenew;

        public Long getExpiryDate() {
            return expiryDate;
        }

        public int getUsedRides() {
            return usedRides;
        }

        public String getCanRenew() {
            return canRenew;
        }
    }
}
