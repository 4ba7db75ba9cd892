/*
 * Holds the driver's status as parsed from JSON. This covers the online and expiry flags, a
 * pending ride, pool, surge, incentive, wallet and balance settings, user coordinates, the average
 * rating and the last trip. The flag fields are strings and are returned unchanged. Many getters
 * come in pairs that return the same field under two names, so both names always agree. A few
 * getters turn a missing number into a default (0 for rating, fare and ride status, 1 for trip
 * type), while their pair may return null.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DriverStatus implements Serializable {
    @Expose
    @SerializedName("is_expired")
    private String expired;

    @Expose
    @SerializedName("pending_ride")
    private String pendingRide;

    @Expose
    @SerializedName("pending_ride_id")
    private String pendingRideId;

    @Expose
    @SerializedName("pending_ride_status")
    private Integer pendingRideStatus;

    @Expose
    @SerializedName("is_pool")
    private String pool;

    @Expose
    @SerializedName("is_online")
    private String online;

    @Expose
    @SerializedName("surge_price_enable")
    private String surgePriceEnable;

    @Expose
    @SerializedName("Users")
    private List<Coordinates> users = null;

    @Expose
    @SerializedName("incentive_enable")
    private String incentiveEnable;

    @Expose
    @SerializedName("is_wallet_enable")
    private String walletEnabled;

    @Expose
    @SerializedName("min_balance")
    private Double minBalance;

    @Expose
    @SerializedName("is_show_low_bal")
    private String showLowBal;

    @Expose
    @SerializedName("manual_trip_enable")
    private String manualTripEnable;

    @Expose
    @SerializedName("avg_rating")
    private Double avgRating;

    @Expose
    @SerializedName("last_trip")
    private LastTrip lastTrip;

    public String getWalletEnabled() {
        return walletEnabled;
    }

    public String getShowLowBal() {
        return showLowBal;
    }

    public String getManualTripEnable() {
        return manualTripEnable;
    }

    public Double getAvgRating() {
        // The int 0 widens to 0.0, so a missing rating reads as 0.0 without unboxing null.
        return avgRating == null ? 0 : avgRating;
    }

    public LastTrip getLastTrip() {
        return lastTrip;
    }

    public String getIncentiveEnable() {
        return incentiveEnable;
    }

    public String getSurgePriceEnable() {
        return surgePriceEnable;
    }

    public String getPendingRide() {
        return pendingRide;
    }

    public String getPool() {
        return pool;
    }

    public String getPendingRideId() {
        return pendingRideId;
    }

    /**
     * Can return null; getRideStatus gives the same value with 0 in place of null.
     */
    public Integer getPendingRideStatus() {
        return pendingRideStatus;
    }

    public Double getMinBalance() {
        // Returns min_balance, the same field getBalance returns.
        return minBalance;
    }

    public String getOnline() {
        return online;
    }

    /**
     * Null when the JSON has no "Users" key; getCoordinates returns this same list.
     */
    public List<Coordinates> getUsers() {
        return users;
    }

    public String getExpired() {
        return expired;
    }

    /*
     * The names HomeFragment reads the same fields by.
     */
    public String getIsOnline() {
        return online;
    }

    public String getHasIncompleteRide() {
        return pendingRide;
    }

    public String getRideId() {
        return pendingRideId;
    }

    /**
     * A missing status reads as 0, which opens no trip screen.
     */
    public int getRideStatus() {
        return pendingRideStatus == null ? 0 : pendingRideStatus;
    }

    /**
     * "Y" for a pool ride, whose pending ride is stored but not resumed.
     */
    public String getSkipRideResume() {
        return pool;
    }

    public String getSurgePriceEnabled() {
        return surgePriceEnable;
    }

    public List<Coordinates> getCoordinates() {
        return users;
    }

    public String getIncentiveEnabled() {
        return incentiveEnable;
    }

    public String getManualRideEnabled() {
        return manualTripEnable;
    }

    public String getLowBalance() {
        return showLowBal;
    }

    public Double getBalance() {
        return minBalance;
    }

    public String getSubscriptionExpired() {
        return expired;
    }

    public class LastTrip implements Serializable {
        @Expose
        @SerializedName("trip_id")
        private String tripId;

        @Expose
        @SerializedName("trip_type")
        private Integer tripType;

        @Expose
        @SerializedName("ride_fare")
        private Double rideFare;

        @Expose
        @SerializedName("datetime")
        private Integer datetime;

        @Expose
        @SerializedName("user")
        private TripUser user;

        public String getTripId() {
            return tripId;
        }

        public Double getRideFare() {
            return rideFare == null ? 0 : rideFare;
        }

        public Integer getDatetime() {
            return datetime;
        }

        public Integer getTripType() {
            // A missing trip type reads as 1.
            return tripType == null ? 1 : tripType;
        }

        public TripUser getUser() {
            return user;
        }

        /**
         * Same field as getTripId.
         */
        public String getId() {
            return tripId;
        }

        public Double getFare() {
            // Goes through getRideFare, so it shares that method's null-to-0 rule.
            return getRideFare();
        }

        /**
         * The trip's datetime (epoch seconds) as text.
         */
        public String getTripTime() {
            return datetime == null ? null : String.valueOf(datetime);
        }

        public TripUser getRider() {
            return user;
        }

        public class TripUser implements Serializable {
            @Expose
            @SerializedName("name")
            private String name;

            @Expose
            @SerializedName("image")
            private String image;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            /**
             * Same field as getImage.
             */
            public String getProfileImage() {
                return image;
            }
        }
    }

    public class Coordinates implements Serializable {
        @Expose
        @SerializedName("lat")
        private Double lat;
        @Expose
        @SerializedName("lng")
        private Double lng;

        /**
         * Raw values, null when absent; getLatitude and getLongitude give 0 instead.
         */
        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }

        /**
         * A missing lat or lng reads as 0.
         */
        public double getLatitude() {
            return lat == null ? 0 : lat;
        }

        public double getLongitude() {
            return lng == null ? 0 : lng;
        }
    }
}
