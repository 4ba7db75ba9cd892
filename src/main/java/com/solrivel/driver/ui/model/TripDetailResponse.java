/*
 * Carries the full detail of one trip as Gson parses it, split into the trip itself, the rider,
 * the vehicle category, an optional rental package and the trip codes. getStatusItems and
 * getOptions build new lists and a few time getters convert types; every other getter returns a
 * stored field directly, often under several names. The whole graph is Serializable. The inner
 * non-static classes hold a reference to their enclosing object, so serializing a Trip, Point or
 * Fare also serializes the objects around it.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of trip/detail, rental/detail and outstation/detail. The screens read the same data
 * through differently named getters; each name here reads one field:
 * <ul>
 * <li>the rider as getPassenger/getRider/getUser/getUserDetail ("User");</li>
 * <li>the vehicle category as getCategory/getCabType/getVehicle/getVehicleType ("Category");</li>
 * <li>the trip codes (OTP) as getTripCodes/getStatusItems/getOptions ("TripCode");</li>
 * <li>the trip's places as getLocations/getLocation/getRoute/getTripLocations, each the trip
 * itself with getPickup and getDrop/getDropoff/getDropOff.</li>
 * </ul>
 * Times are epoch seconds; amounts, rates and the distance (km) are numbers.
 */
public class TripDetailResponse implements Serializable {
    /**
     * Null when the Ride key is absent; getTrip does not substitute an empty Trip, so a chain like
     * getTrip().getFare() needs a null check first.
     */
    @Expose
    @SerializedName("Ride")
    private Trip trip;
    @Expose
    @SerializedName("User")
    private Passenger passenger;
    @Expose
    @SerializedName("Category")
    private Category category;
    /**
     * Null when the RentalPackage key is absent, so callers must check it before calling getName.
     */
    @Expose
    @SerializedName("RentalPackage")
    private RentalPackage rentalPackage;
    /**
     * getTripCodes hands out this list itself rather than a copy, so any change made through it is
     * seen by later getStatusItems and getOptions calls.
     */
    @Expose
    @SerializedName("TripCode")
    private ArrayList<TripCode> tripCodes = null;

    public Trip getTrip() {
        return trip;
    }

    public Passenger getPassenger() {
        return passenger;
    }

    public Passenger getRider() {
        return passenger;
    }

    public Passenger getUser() {
        return passenger;
    }

    public Passenger getUserDetail() {
        return passenger;
    }

    public Category getCategory() {
        return category;
    }

    public Category getCabType() {
        return category;
    }

    public Category getVehicle() {
        return category;
    }

    public Category getVehicleType() {
        return category;
    }

    public RentalPackage getRentalPackage() {
        return rentalPackage;
    }

    public ArrayList<TripCode> getTripCodes() {
        return tripCodes;
    }

    /**
     * The trip codes as StatusItems; null when the response has none.
     */
    public ArrayList<StatusItem> getStatusItems() {
        // Returns null rather than an empty list, so a missing TripCode key can be told apart from
        // an empty one; an empty array yields an empty list.
        if (tripCodes == null) {
            return null;
        }
        // A fresh list on each call, so adding or removing items in it does not touch tripCodes,
        // though the wrappers still share the TripCode objects. For a single entry with type 1 and
        // code "4821", the result is one item whose getType is 1 and getValue is "4821".
        ArrayList<StatusItem> items = new ArrayList<>();
        // A null entry in tripCodes is wrapped as it is, and that wrapper's getters then throw
        // NullPointerException.
        for (TripCode code : tripCodes) {
            items.add(new StatusItem(code));
        }
        return items;
    }

    /**
     * The trip codes as Options; null when the response has none.
     */
    public ArrayList<Option> getOptions() {
        if (tripCodes == null) {
            return null;
        }
        // Builds Option views that present each code's type as an id: an entry with type 1 and
        // code "4821" becomes getId 1 and getValue "4821".
        ArrayList<Option> options = new ArrayList<>();
        for (TripCode code : tripCodes) {
            options.add(new Option(code));
        }
        return options;
    }

    /**
     * A code of the trip; type 1 is the OTP the rider gives at pickup.
     */
    public static class TripCode implements Serializable {
        /**
         * Primitive, so a code without a type key reads as 0, not as the OTP type 1.
         */
        @Expose
        @SerializedName("type")
        private int type;
        @Expose
        @SerializedName("code")
        private String code;

        public int getType() {
            return type;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * A read-only view of one TripCode that exposes its code as the value. The constructor is
     * package-private, so code outside this package can only obtain instances, not create them.
     */
    public static class StatusItem implements Serializable {
        /**
         * Final and never null-checked; the getters dereference it on every call, so a null code
         * fails only when a getter runs.
         */
        private final TripCode code;

        StatusItem(TripCode code) {
            this.code = code;
        }

        public int getType() {
            return code.getType();
        }

        public String getValue() {
            return code.getCode();
        }
    }

    /**
     * The same view as StatusItem, but with the type exposed as getId; both wrap the TripCode
     * rather than copy it.
     */
    public static class Option implements Serializable {
        private final TripCode code;

        Option(TripCode code) {
            this.code = code;
        }

        /**
         * Returns the code's type, so an id of 1 marks the pickup OTP.
         */
        public int getId() {
            return code.getType();
        }

        public String getValue() {
            return code.getCode();
        }
    }

    /**
     * The rider on the trip. profile_image is returned by four getters and phone by two; all of
     * them return the raw strings, which are null when a key is absent.
     */
    public class Passenger implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("last_name")
        private String lastName;
        @Expose
        @SerializedName("profile_image")
        private String profileImage;
        @Expose
        @SerializedName("phone")
        private String phone;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getImage() {
            return profileImage;
        }

        public String getImageUrl() {
            return profileImage;
        }

        public String getRiderImage() {
            return profileImage;
        }

        public String getPhone() {
            return phone;
        }

        public String getMobile() {
            return phone;
        }
    }

    /**
     * The vehicle category. pricing_type 2 is a chart (fixed) price; the rates are per km and per
     * minute.
     */
    public class Category implements Serializable {
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * Primitive, so it reads 0 when absent, which is not the chart type 2.
         */
        @Expose
        @SerializedName("pricing_type")
        private int pricingType;
        /**
         * The rates are stored as sent and nothing here applies them. As an example, rates of 12.5
         * and 1.0 over 10 km and 20 minutes would give 125 + 20 = 145.
         */
        @Expose
        @SerializedName("distance_rate")
        private double distanceRate;
        @Expose
        @SerializedName("time_rate")
        private double timeRate;

        public String getName() {
            return name;
        }

        public int getPricingType() {
            return pricingType;
        }

        public double getDistanceRate() {
            return distanceRate;
        }

        public double getTimeRate() {
            return timeRate;
        }
    }

    public class RentalPackage implements Serializable {
        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The trip record. trip_type and the four times are boxed and read null when absent, while
     * status, payment_type and distance are primitives that read 0, so a missing status cannot be
     * told apart from status 0.
     */
    public class Trip implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        /**
         * 3 arrived, 8 completed, 12 cancelled by the admin.
         */
        @Expose
        @SerializedName("status")
        private int status;
        /**
         * 1 normal, 2 rental, 3 corporate, 5 outstation, 8 rental package.
         */
        @Expose
        @SerializedName("trip_type")
        private Integer tripType;
        /**
         * 1 cash, 2 card.
         */
        @Expose
        @SerializedName("payment_type")
        private int paymentType;
        /**
         * is_guest, is_manual, is_started and hide_breakdown are kept as the strings sent, not
         * booleans.
         */
        @Expose
        @SerializedName("is_guest")
        private String isGuest;
        @Expose
        @SerializedName("is_manual")
        private String isManual;
        @Expose
        @SerializedName("is_started")
        private String isStarted;
        @Expose
        @SerializedName("hide_breakdown")
        private String hideBreakdown;
        /**
         * Four getters read this field: three return the Long and getCreatedAt returns its decimal
         * text.
         */
        @Expose
        @SerializedName("request_time")
        private Long requestTime;
        /**
         * Boxed, so a trip with no scheduled pickup leaves it null and getDateTime then returns
         * null; no other getter reads this field.
         */
        @Expose
        @SerializedName("pickup_time")
        private Long pickupAt;
        @Expose
        @SerializedName("start_time")
        private Long startTime;
        @Expose
        @SerializedName("end_time")
        private Long endTime;
        @Expose
        @SerializedName("distance")
        private double distance;
        @Expose
        @SerializedName("pickup")
        private Point pickup;
        @Expose
        @SerializedName("dropoff")
        private Point dropOff;
        @Expose
        @SerializedName("Fare")
        private Fare fare;

        public String getId() {
            return id;
        }

        public String getTripId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public Integer getTripType() {
            return tripType;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public String getGuestFlag() {
            return isGuest;
        }

        public String getIsGuest() {
            return isGuest;
        }

        public String getIsManual() {
            return isManual;
        }

        public String getIsStarted() {
            return isStarted;
        }

        public String getHideBreakdown() {
            return hideBreakdown;
        }

        public String getHideFareDetails() {
            return hideBreakdown;
        }

        /**
         * When the trip was requested (booked).
         */
        public Long getRequestTime() {
            return requestTime;
        }

        public Long getBookingTime() {
            return requestTime;
        }

        public Long getDate() {
            return requestTime;
        }

        /**
         * When the rider is to be picked up (a booking's scheduled time; the start once started).
         */
        public String getDateTime() {
            // Converts the Long to its decimal text, so 98765 becomes "98765"; null stays null
            // instead of becoming "null".
            return pickupAt == null ? null : String.valueOf(pickupAt);
        }

        public String getCreatedAt() {
            return requestTime == null ? null : String.valueOf(requestTime);
        }

        /**
         * When the rider was picked up and the trip started.
         */
        public Long getStartTime() {
            return startTime;
        }

        /**
         * Despite its name this returns start_time; the scheduled pickup_time is read only through
         * getDateTime.
         */
        public Long getPickupTime() {
            return startTime;
        }

        /**
         * When the rider was dropped off and the trip ended.
         */
        public Long getEndTime() {
            return endTime;
        }

        public Long getDropTime() {
            return endTime;
        }

        public Integer getDropoffTime() {
            // Narrows the value with Long.intValue, which keeps the low 32 bits: values up to
            // 2147483647 come back unchanged, and larger ones wrap to a different number.
            return endTime == null ? null : endTime.intValue();
        }

        /**
         * Reads 0.0 when the key is absent, the same as a zero-length trip.
         */
        public double getDistance() {
            return distance;
        }

        public Fare getFare() {
            return fare;
        }

        public Point getPickup() {
            return pickup;
        }

        /**
         * getDropOff, getDropoff and getDrop all return the same dropoff Point, which is null when
         * the key is absent.
         */
        public Point getDropOff() {
            return dropOff;
        }

        public Point getDropoff() {
            return dropOff;
        }

        public Point getDrop() {
            return dropOff;
        }

        /**
         * Returns this trip, so getRoute().getPickup() reads the same Point as getPickup(); the
         * three methods below behave the same way.
         */
        public Trip getRoute() {
            return this;
        }

        public Trip getLocations() {
            return this;
        }

        public Trip getLocation() {
            return this;
        }

        public Trip getTripLocations() {
            return this;
        }

        /**
         * A place of the trip. Coordinates are numeric strings.
         */
        public class Point implements Serializable {
            /**
             * getAddress and getLocationName both return this field, and getLocation returns the
             * Point itself.
             */
            @Expose
            @SerializedName("address")
            private String address;
            /**
             * Kept as text; callers parse it to a double, and a missing coordinate stays null
             * rather than 0.
             */
            @Expose
            @SerializedName("latitude")
            private String latitude;
            @Expose
            @SerializedName("longitude")
            private String longitude;

            public String getAddress() {
                return address;
            }

            public String getLocationName() {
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
        }

        /**
         * The fare breakdown. Amounts are numbers (0 when absent), as the screens format them
         * with %f.
         */
        public class Fare implements Serializable {
            /**
             * Read by four getters: getTotal, getTotalAmount, getTotalFare and getPayableAmount
             * all return this same number.
             */
            @Expose
            @SerializedName("total")
            private double total;
            @Expose
            @SerializedName("base_fare")
            private double baseFare;
            /**
             * Read only by getInitialFare; there is no getter named after sub_total.
             */
            @Expose
            @SerializedName("sub_total")
            private double subTotal;
            /**
             * trip_fare and package_fare are separate fields: getTripFare returns trip_fare, while
             * getMainFare returns package_fare.
             */
            @Expose
            @SerializedName("trip_fare")
            private double tripFare;
            /**
             * Returned by getBookingFee and getFee alike.
             */
            @Expose
            @SerializedName("booking_fee")
            private double bookingFee;
            /**
             * distance_fare, read through getDistanceFare and getKmFare, is separate from
             * extra_km_fare, which has its own getter.
             */
            @Expose
            @SerializedName("distance_fare")
            private double distanceFare;
            @Expose
            @SerializedName("extra_km_fare")
            private double extraKmFare;
            @Expose
            @SerializedName("time_fare")
            private double timeFare;
            @Expose
            @SerializedName("waiting_fare")
            private double waitingFare;
            /**
             * Reachable as getTollFare, getTollCharge and getTolls.
             */
            @Expose
            @SerializedName("toll_fare")
            private double tollFare;
            /**
             * discount and promo_amount are separate fields; nothing here adds them together or
             * subtracts them from total.
             */
            @Expose
            @SerializedName("discount")
            private double discount;
            @Expose
            @SerializedName("promo_amount")
            private double promoAmount;
            @Expose
            @SerializedName("tax")
            private double tax;
            @Expose
            @SerializedName("service_tax")
            private double serviceTax;
            @Expose
            @SerializedName("chart_fare")
            private double chartFare;
            @Expose
            @SerializedName("package_fare")
            private double packageFare;
            @Expose
            @SerializedName("extra_charges")
            private double extraCharges;
            @Expose
            @SerializedName("driver_allowance")
            private double driverAllowance;
            @Expose
            @SerializedName("night_charge")
            private double nightCharge;
            @Expose
            @SerializedName("airport_surcharge")
            private double airportSurcharge;
            /**
             * Stored beside total; the code here does not relate it to total or to payment_type.
             */
            @Expose
            @SerializedName("cash_payment_amount")
            private double cashPaymentAmount;

            public double getTotal() {
                return total;
            }

            public double getTotalAmount() {
                return total;
            }

            public double getTotalFare() {
                return total;
            }

            public double getPayableAmount() {
                return total;
            }

            public double getBaseFare() {
                return baseFare;
            }

            /** The fare before tax, tolls, tips and discount: what the net fare and sub-total take from. */
            public double getInitialFare() {
                return subTotal;
            }

            public double getMainFare() {
                return packageFare;
            }

            public double getTripFare() {
                return tripFare;
            }

            public double getBookingFee() {
                return bookingFee;
            }

            public double getFee() {
                return bookingFee;
            }

            public double getDistanceFare() {
                return distanceFare;
            }

            public double getKmFare() {
                return distanceFare;
            }

            public double getExtraKmFare() {
                return extraKmFare;
            }

            public double getTimeFare() {
                return timeFare;
            }

            public double getWaitingFare() {
                return waitingFare;
            }

            public double getWaitingCharge() {
                return waitingFare;
            }

            public double getTollFare() {
                return tollFare;
            }

            public double getTollCharge() {
                return tollFare;
            }

            public double getTolls() {
                return tollFare;
            }

            public double getDiscount() {
                return discount;
            }

            public double getPromoAmount() {
                return promoAmount;
            }

            public double getTax() {
                return tax;
            }

            public double getServiceTax() {
                return serviceTax;
            }

            public double getChartFare() {
                return chartFare;
            }

            public double getExtraCharges() {
                return extraCharges;
            }

            public double getDriverAllowance() {
                return driverAllowance;
            }

            public double getNightCharge() {
                return nightCharge;
            }

            public double getAirportSurcharge() {
                return airportSurcharge;
            }

            public double getCashPaymentAmount() {
                return cashPaymentAmount;
            }
        }
    }
}
