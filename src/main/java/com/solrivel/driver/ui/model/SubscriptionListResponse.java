/*
 * Carries the list of subscription plans a driver can buy, as Gson parses them, plus a per-plan
 * selection flag that the screen keeps on the same objects. Days, rides and extra type are
 * primitives, so a missing key reads as 0 rather than null; 0 is distinct from -1, which means
 * unlimited.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of driver/getallsubscription. -1 days or rides means unlimited; extra_type 1 means
 * the extra value is a percentage, anything else an amount.
 */
public class SubscriptionListResponse {
    @Expose
    @SerializedName("Subscription")
    private List<Subscription> subscriptions = null;

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public class Subscription {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("price")
        private double price;
        /**
         * For example, no_of_days 30 gives a 30-day plan, while -1 gives a plan with no day limit;
         * no_of_rides follows the same rule.
         */
        @Expose
        @SerializedName("no_of_days")
        private int noOfDays;
        @Expose
        @SerializedName("no_of_rides")
        private int noOfRides;
        /**
         * With extra_type 1, an extra_value of "10" means 10 percent; with any other type the same
         * text means an amount of 10. The value itself stays text.
         */
        @Expose
        @SerializedName("extra_type")
        private int extraType;
        @Expose
        @SerializedName("extra_value")
        private String extraValue;
        /**
         * The driver's pick in the list; not part of the response.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public double getPrice() {
            return price;
        }

        public int getNoOfDays() {
            return noOfDays;
        }

        public int getNoOfRides() {
            return noOfRides;
        }

        public int getExtraType() {
            return extraType;
        }

        public String getExtraValue() {
            return extraValue;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Sets the flag on this item only; clearing the other items so that just one plan is
         * picked is up to the caller.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
