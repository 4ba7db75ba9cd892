/*
 * Holds an earnings response parsed from JSON: a list of trips, one summary of totals, the online
 * time and a payment list. EarningTrip and EarningSummary expose their fields under several names.
 * Some of these return the raw nullable value, while others read a missing value as 0 or "N". The
 * summary derives two fare figures from the gross fare, taking off either the tips or the surge.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EarningsResponse implements Serializable {
    @Expose
    @SerializedName("Trips")
    private List<EarningTrip> trips = null;
    @Expose
    @SerializedName("Earning")
    private EarningSummary earning;
    @Expose
    @SerializedName("online_time")
    private Long onlineTime;
    @Expose
    @SerializedName("Payment")
    private List<Object> payments = null;

    public List<EarningTrip> getTrips() {
        return trips;
    }

    public EarningSummary getEarning() {
        return earning;
    }

    public Long getOnlineTime() {
        // The int 0 widens to 0L, so a missing online time reads as 0 instead of null; getTime
        // returns the same.
        return onlineTime == null ? 0 : onlineTime;
    }

    public Long getTime() {
        return getOnlineTime();
    }

    /**
     * The weekly screens' name for the earning totals.
     */
    public EarningSummary getSummary() {
        return earning;
    }

    public class EarningTrip implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("payment_name")
        private String paymentName;
        @Expose
        @SerializedName("is_manual")
        private String isManual;
        @Expose
        @SerializedName("count")
        private Integer count;
        @Expose
        @SerializedName("request_time")
        private Long requestTime;
        @Expose
        @SerializedName("final_amount")
        private Double finalAmount;

        public Integer getCount() {
            return count;
        }

        public Long getRequestTime() {
            return requestTime;
        }

        public Double getFinalAmount() {
            return finalAmount;
        }

        public String getId() {
            return id;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public String getIsManual() {
            // A missing flag reads as "N".
            return isManual == null ? "N" : isManual;
        }

        /**
         * Same field as getFinalAmount, and like it can be null.
         */
        public Double getAmount() {
            return finalAmount;
        }

        /**
         * The request time (epoch seconds); 0 when absent.
         */
        public long getDate() {
            return requestTime == null ? 0 : requestTime;
        }
    }

    public class EarningSummary implements Serializable {
        @Expose
        @SerializedName("cash")
        private Double cash;
        @Expose
        @SerializedName("bank_deposit")
        private Double bankDeposit;
        @Expose
        @SerializedName("tax")
        private Double tax;
        @Expose
        @SerializedName("total")
        private Double total;
        @Expose
        @SerializedName("completed_rides")
        private Integer completedRides;
        @Expose
        @SerializedName("cancelled_rides")
        private Integer cancelledRides;
        @Expose
        @SerializedName("fee")
        private Double fee;
        @Expose
        @SerializedName("tolls")
        private Double tolls;
        @Expose
        @SerializedName("surge")
        private Double surge;
        @Expose
        @SerializedName("discount")
        private Double discount;
        @Expose
        @SerializedName("addition_discount")
        private Double additionDiscount;
        @Expose
        @SerializedName("bu_surge")
        private Double buSurge;
        @Expose
        @SerializedName("tips")
        private Double tips;
        @Expose
        @SerializedName("incentive")
        private Double incentive;
        @Expose
        @SerializedName("gross_fare")
        private Double grossFare;
        @Expose
        @SerializedName("other_charges")
        private Double otherCharges;

        /**
         * Can return null, while getCashCollected, getCashAmount and getCount return 0 for the
         * same missing cash.
         */
        public Double getCash() {
            return cash;
        }

        public Double getBankDeposit() {
            return bankDeposit;
        }

        public Double getTotal() {
            return total == null ? 0 : total;
        }

        public Integer getCompletedRides() {
            return completedRides;
        }

        public Integer getCancelledRides() {
            return cancelledRides;
        }

        public Double getFee() {
            return fee;
        }

        public Double getSurge() {
            return surge;
        }

        public Double getDiscount() {
            return discount;
        }

        public Double getTax() {
            return tax == null ? 0 : tax;
        }

        public Double getTolls() {
            return tolls == null ? 0 : tolls;
        }

        public Double getAdditionDiscount() {
            return additionDiscount == null ? 0 : additionDiscount;
        }

        /*
         * The names the earnings screens read these totals by. The amounts they add up read a
         * missing value as 0. Each screen's fare is the gross fare less what that screen adds on
         * its own row: the tips on the today screen, the surge on the weekly one.
         */
        public double getTotalEarning() {
            // Example: a gross fare of 120 with tips of 10 gives 110, and with no gross fare and
            // tips of 10 the result is -10.
            return orZero(grossFare) - getTips();
        }

        public double getTotalFare() {
            // Example: a gross fare of 120 with a surge of 15 gives 105.
            return orZero(grossFare) - getSurgeAmount();
        }

        public double getFinalAmount() {
            // getTotal never returns null, so unboxing it into a double cannot fail, and a missing
            // total gives 0.
            return getTotal();
        }

        public double getCashCollected() {
            return orZero(cash);
        }

        public double getCashAmount() {
            return orZero(cash);
        }

        /**
         * Returns cash, the same value as getCashCollected.
         */
        public double getCount() {
            return orZero(cash);
        }

        public double getOnlinePayment() {
            return orZero(bankDeposit);
        }

        /**
         * Same bank_deposit value as getOnlinePayment, with 0 for null.
         */
        public double getCardAmount() {
            return orZero(bankDeposit);
        }

        public double getCommission() {
            return orZero(fee);
        }

        public double getOtherDeductions() {
            return orZero(otherCharges);
        }

        public double getOtherCharges() {
            return orZero(otherCharges);
        }

        public double getSurgeAmount() {
            return orZero(surge);
        }

        public double getBuSurgeAmount() {
            return orZero(buSurge);
        }

        public double getTips() {
            return orZero(tips);
        }

        public double getIncentive() {
            return orZero(incentive);
        }

        public Integer getTotalTrips() {
            return completedRides;
        }

        public Integer getTripCount() {
            return completedRides;
        }

        /**
         * Returns completedRides, as getTotalTrips and getTripCount do. All three can be null,
         * unlike the double getters.
         */
        public Integer getId() {
            return completedRides;
        }

        public Integer getTotalCancelledTrips() {
            return cancelledRides;
        }

        /**
         * Shared by every double getter in the summary; because the result is a primitive, callers
         * get 0 instead of null.
         */
        private double orZero(Double value) {
            return value == null ? 0 : value;
        }
    }
}
