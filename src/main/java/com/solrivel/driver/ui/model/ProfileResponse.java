/*
 * Maps the driver profile returned by the sign-in and profile calls into nested User, Company,
 * Vehicle and Token objects. Every getter returns a stored field unchanged, and the alias getters
 * return the same field, so they always agree with each other. The company is reached only through
 * User.getCompany: Company is declared on this class, but its JSON key sits inside the User
 * object. Keys absent from the JSON leave their fields null, since every field here is an object
 * or a String.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the profile object that login, verifyphone, setnewpassword, getprofile and
 * editprofile return. The screens read the same objects under several names: the driver as
 * getUser/getDriver/getData, the token as getToken/getTokenData/getTokenInfo.
 */
public class ProfileResponse {
    /**
     * Null when the response carries no User object; getUser, getDriver and getData then all
     * return null.
     */
    @Expose
    @SerializedName("User")
    private User user;
    @Expose
    @SerializedName("Vehicle")
    private Vehicle vehicle;
    @Expose
    @SerializedName("Token")
    private Token token;

    public User getUser() {
        return user;
    }

    public User getDriver() {
        return user;
    }

    public User getData() {
        return user;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Token getToken() {
        return token;
    }

    public Token getTokenData() {
        return token;
    }

    public Token getTokenInfo() {
        return token;
    }

    /**
     * The driver's own record. Its id is reachable as getId, getUserId and getDriverId. Flags such
     * as phone_verified, is_rental and is_outstation stay as the strings sent rather than
     * booleans, so callers compare them as text.
     */
    public class User {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("last_name")
        private String lastName;
        /**
         * Kept as text; callers that need a number must parse it and handle null or non-numeric
         * values themselves.
         */
        @Expose
        @SerializedName("average_ratings")
        private String averageRatings;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("user_image")
        private String userImage;
        /**
         * dial_code and phone_number are stored separately, and nothing here joins them into a
         * full number.
         */
        @Expose
        @SerializedName("dial_code")
        private String dialCode;
        @Expose
        @SerializedName("phone_number")
        private String phoneNumber;
        /**
         * "Y" or "N".
         */
        @Expose
        @SerializedName("phone_verified")
        private String phoneVerified;
        @Expose
        @SerializedName("language")
        private String language;
        /**
         * language and language_id are stored independently and are not checked against each
         * other.
         */
        @Expose
        @SerializedName("language_id")
        private String languageId;
        @Expose
        @SerializedName("is_rental")
        private String isRental;
        @Expose
        @SerializedName("is_outstation")
        private String isOutstation;
        /**
         * Nested under the User key in the JSON, which is why the company is read from the user
         * rather than from the profile root.
         */
        @Expose
        @SerializedName("Company")
        private Company company;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return id;
        }

        public String getDriverId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAverageRatings() {
            return averageRatings;
        }

        public String getEmail() {
            return email;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getDialCode() {
            return dialCode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhoneVerified() {
            return phoneVerified;
        }

        public String getLanguage() {
            return language;
        }

        public String getLanguageId() {
            return languageId;
        }

        public String getIsRental() {
            return isRental;
        }

        public String getIsOutstation() {
            return isOutstation;
        }

        public Company getCompany() {
            return company;
        }
    }

    /**
     * The driver's company and its currency. getId and getCompanyId both return id, and
     * getCurrency and getCompanyCurrency both return currency. currency and currency_symbol are
     * separate values, so formatting an amount with a sign needs getCurrencySymbol.
     */
    public class Company {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("currency")
        private String currency;
        @Expose
        @SerializedName("currency_symbol")
        private String currencySymbol;

        public String getId() {
            return id;
        }

        public String getCompanyId() {
            return id;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCompanyCurrency() {
            return currency;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }
    }

    /**
     * The driver's registered vehicle. id identifies this vehicle and vehicle_type_id identifies
     * its type; they are different values, though both are strings. Each attribute has a plain
     * getter and a Vehicle-prefixed getter that return the same field.
     */
    public class Vehicle {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("vehicle_type_id")
        private String vehicleTypeId;
        @Expose
        @SerializedName("manufacturer")
        private String manufacturer;
        @Expose
        @SerializedName("color")
        private String color;
        @Expose
        @SerializedName("image")
        private String image;
        @Expose
        @SerializedName("number_plate")
        private String numberPlate;
        @Expose
        @SerializedName("model_name")
        private String modelName;

        public String getId() {
            return id;
        }

        public String getVehicleId() {
            return id;
        }

        public String getVehicleTypeId() {
            return vehicleTypeId;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getVehicleManufacturer() {
            return manufacturer;
        }

        public String getColor() {
            return color;
        }

        public String getVehicleColor() {
            return color;
        }

        public String getImage() {
            return image;
        }

        public String getVehicleImage() {
            return image;
        }

        public String getNumberPlate() {
            return numberPlate;
        }

        public String getVehicleNumberPlate() {
            return numberPlate;
        }

        public String getModelName() {
            return modelName;
        }

        public String getVehicleModelName() {
            return modelName;
        }
    }

    /**
     * The auth token: type (e.g. "Bearer"), stored as pref "token", and the token itself, stored
     * as "token_token".
     */
    public class Token {
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("token")
        private String token;

        /**
         * Returns type, not the token field; callers that want the credential itself use
         * getTokenToken.
         */
        public String getToken() {
            return type;
        }

        public String getTokenToken() {
            return token;
        }
    }
}
