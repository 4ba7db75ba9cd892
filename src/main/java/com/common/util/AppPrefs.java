package com.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.common.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * common preferences to be used by any app
 */

public class AppPrefs {

    private EncryptedPrefs appPrefs;
    private EncryptedPrefs userPrefs;
    private EncryptedPrefs companyPrefs;
    private EncryptedPrefs vehiclePrefs;
    private EncryptedPrefs tokenPrefs;
    private EncryptedPrefs tripPrefs;

    public AppPrefs(Context context) {
        appPrefs = EncryptedPrefs.getInstance(context, context.getResources().
                getString(R.string.app_name));
        userPrefs = EncryptedPrefs.getInstance(context, "UserPref");
        companyPrefs = EncryptedPrefs.getInstance(context, "CompanyPref");
        vehiclePrefs = EncryptedPrefs.getInstance(context, "VehiclePref");
        tokenPrefs = EncryptedPrefs.getInstance(context, "TokenPref");
        tripPrefs = EncryptedPrefs.getInstance(context, "TripPref");
    }

    /**
     * Falls back to def when the key is absent. getInt makes the same check again.
     */
    public int getInt(String key, int def) {
        if (appPrefs.contains(key)) {
            return appPrefs.getInt(key, def);
        } else {
            return def;
        }
    }

    public Boolean getBoolean(String key, boolean def) {
        if (appPrefs.contains(key)) {
            return appPrefs.getBoolean(key, def);
        } else {
            return def;
        }
    }

    public String getFcmToken() {
        return userPrefs.getString("token_fcm", "");
    }

    public String getString2(String key, String def) {
        if (appPrefs.contains(key)) {
            return appPrefs.getString(key, def);
        } else {
            return def;
        }
    }

    public void saveTripScreen(int screen) {
        tripPrefs.putInt("trip_screen", screen);
        tripPrefs.applyChanges();
    }

    public void saveNewRequestStartTime(long startTime) {
        tripPrefs.putLong("new_request_start_time", startTime);
        tripPrefs.applyChanges();
    }

    public void saveFcmToken(String value) {
        userPrefs.putString2("token_fcm", value);
        userPrefs.applyChanges();
    }

    /**
     * A null value in the map removes that key, through putString2.
     */
    public void saveUserPreferences(HashMap<String, String> userPreferences) {
        for (String key : userPreferences.keySet()) {
            userPrefs.putString2(key, userPreferences.get(key));
        }
        userPrefs.applyChanges();
    }

    /**
     * The user's nested "Company" object is stored as well. When it is absent, saveCompany stores
     * "" rather than removing the entry.
     */
    public void saveUser(JSONObject user) {
        userPrefs.putString2("User", user.toString());
        saveCompany(user.optJSONObject("Company"));
        userPrefs.applyChanges();
    }

    public void saveTokenSentToServer(boolean sentToServer) {
        userPrefs.putBoolean("token_sent_server", sentToServer);
        userPrefs.applyChanges();
    }

    /**
     * "-1" is the value returned when no trip id is stored.
     */
    public String getTripId() {
        return tripPrefs.getString("trip_id", "-1");
    }

    public void saveTripId(String trip_id) {
        tripPrefs.putString2("trip_id", trip_id);
        tripPrefs.applyChanges();
    }

    public void saveAppInt(String key, int value) {
        appPrefs.putInt(key, value);
        appPrefs.applyChanges();
    }

    public void saveAppString(String key, String value) {
        appPrefs.putString2(key, value);
        appPrefs.applyChanges();
    }

    public void saveAppBoolean(String key, boolean value) {
        appPrefs.putBoolean(key, value);
        appPrefs.applyChanges();
    }

    public void saveCompany(JSONObject company) {
        // A null company is stored as an empty string, so contains("Company") stays true
        // afterwards.
        companyPrefs.putString2("Company", company == null ? "" : company.toString());
        companyPrefs.applyChanges();
    }

    public void saveOnlineStatus(boolean isOnline) {
        userPrefs.putBoolean("online_status", isOnline);
        userPrefs.applyChanges();
    }

    /**
     * The stored token is JSON with "type" and "token", joined by a space, e.g.
     * {"type":"Bearer","token":"abc"} gives "Bearer abc". A missing field gives an empty part,
     * e.g. " abc". Returns "" when nothing is stored or the JSON does not parse.
     */
    public String getAuthToken() {
        if (!TextUtils.isEmpty(tokenPrefs.getString("Token", ""))) {
            try {
                JSONObject token = new JSONObject(tokenPrefs.getString("Token", ""));
                return token.optString("type") + " " + token.optString("token");

            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }


    public void saveTripDestinationLat(String destinationLat) {
        tripPrefs.putString2("saveCurrentTripDestinationLat", destinationLat);
        tripPrefs.applyChanges();
    }


    public void saveUserString(String key, String value) {
        userPrefs.putString2(key, value);
        userPrefs.applyChanges();
    }

    /**
     * As with company, a null vehicle is stored as "" and not removed.
     */
    public void saveVehicle(JSONObject vehicle) {
        if (vehicle != null) {
            vehiclePrefs.putString2("Vehicle", vehicle.toString());
        } else {
            vehiclePrefs.putString2("Vehicle", "");
        }
        vehiclePrefs.applyChanges();
    }

    public void saveNewRequestScreen(boolean data) {
        userPrefs.putBoolean("isNewRequestScreen", data);
        userPrefs.applyChanges();
    }

    public String getTripDestinationLat() {
        return tripPrefs.getString("saveCurrentTripDestinationLat", "-1");
    }

    public String getUserString(String s, String string) {
        if (userPrefs.contains(s)) {
            return userPrefs.getString(s, string);
        } else {
            return string;
        }
    }

    public void saveTripDestinationLong(String destinationLong) {
        tripPrefs.putString2("currentTripDestinationLong", destinationLong);
        tripPrefs.applyChanges();
    }

    /**
     * token must not be null. Tokens are cleared only by resetPreferences.
     */
    public void saveToken(JSONObject token) {
        tokenPrefs.putString2("Token", token.toString());
        tokenPrefs.applyChanges();
    }

    public void saveIsForFirstTime(boolean forFirstTime) {
        tripPrefs.putBoolean("isForFirstTime", forFirstTime);
        tripPrefs.applyChanges();
    }

    public String getTripDestinationLong() {
        return tripPrefs.getString("currentTripDestinationLong", "-1");
    }

    public void saveRideData(String rideData) {
        tripPrefs.putString2("ride_data", rideData);
        tripPrefs.applyChanges();
    }

    public void savePoolRequest(boolean poolRequest) {
        tripPrefs.putBoolean("isPoolRequest", poolRequest);
        tripPrefs.applyChanges();
    }

    /**
     * The four kept values must be read before clearing or they are lost. They are written back
     * even if they were never set, so afterwards language_id defaults to "1", firebase_driver_id
     * to 0 and the FCM token to "".
     */
    public void resetPreferences() {
        String fcmToken = getFcmToken();
        int firebaseDriverId = getInt("firebase_driver_id", 0);
        boolean homeFabPrompt = getBoolean("is_fab_prompt_shown_home", false);
        String languageId = getString2("language_id", "1");

        appPrefs.clear2();
        appPrefs.applyChanges();
        userPrefs.clear2();
        userPrefs.applyChanges();
        companyPrefs.clear2();
        companyPrefs.applyChanges();
        vehiclePrefs.clear2();
        vehiclePrefs.applyChanges();
        tokenPrefs.clear2();
        tokenPrefs.applyChanges();
        tripPrefs.clear2();
        tripPrefs.applyChanges();

        saveAppBoolean("is_fab_prompt_shown_home", homeFabPrompt);
        saveAppString("language_id", languageId);
        saveFcmToken(fcmToken);
        saveAppInt("firebase_driver_id", firebaseDriverId);
    }

    public void savePassengerData(String data) {
        tripPrefs.putString2("passenger_data", data);
        tripPrefs.applyChanges();
    }

    public void saveLocationEnabled(boolean locationEnabled) {
        tripPrefs.putBoolean("is_save_location", locationEnabled);
        tripPrefs.applyChanges();
    }

    /**
     * Removes isRentalRequest but keeps pool_id and isPoolRequest. clearTrip does the reverse.
     */
    public void clearTripData() {
        tripPrefs.remove2("isArrivedAtPickup");
        tripPrefs.remove2("trip_screen");
        tripPrefs.remove2("ride_data");
        tripPrefs.remove2("passenger_data");
        tripPrefs.remove2("next_ride_data");
        tripPrefs.remove2("next_passenger_data");
        tripPrefs.remove2("next_passenger_data");
        tripPrefs.remove2("isRentalRequest");
        tripPrefs.remove2("trip_id");
        tripPrefs.applyChanges();
    }

    public void savePoolId(String poolId) {
        tripPrefs.putString2("pool_id", poolId);
        tripPrefs.applyChanges();
    }

    public void saveOnChatScreen(boolean onChatScreen) {
        tripPrefs.putBoolean("isOnChatScreen", onChatScreen);
        tripPrefs.applyChanges();
    }

    /**
     * Removes only the queued next ride and the arrival flag. The current ride's data stays.
     */
    public void clearNextRide() {
        tripPrefs.remove2("isArrivedAtPickup");
        tripPrefs.remove2("next_ride_data");
        tripPrefs.remove2("next_passenger_data");
        tripPrefs.applyChanges();
    }

    public void saveNewRequestData(String newRequestData) {
        tripPrefs.putString2("new_request_data", newRequestData);
        tripPrefs.applyChanges();
    }

    public void saveAutoReject(boolean autoReject) {
        tripPrefs.putBoolean("isAutoReject", autoReject);
        tripPrefs.applyChanges();
    }

    /**
     * -1 means no trip screen is stored.
     */
    public int getTripScreen() {
        return tripPrefs.getInt("trip_screen", -1);
    }

    public void saveRentalRequest(boolean rentalRequest) {
        tripPrefs.putBoolean("isRentalRequest", rentalRequest);
        tripPrefs.applyChanges();
    }

    public String getRideData() {
        return tripPrefs.getString("ride_data", "");
    }

    public void saveOutStationRequest(boolean outStationRequest) {
        tripPrefs.putBoolean("isOutStationRequest", outStationRequest);
        tripPrefs.applyChanges();
    }

    public String getPoolId() {
        return tripPrefs.getString("pool_id", "-1");
    }

    /**
     * Reads as online until a status is saved.
     */
    public boolean isOnline() {
        return userPrefs.getBoolean("online_status", true);
    }

    public boolean isNewRequestScreen() {
        return userPrefs.getBoolean("isNewRequestScreen", false);
    }
    public String getNewRequestData() {
        return tripPrefs.getString("new_request_data", "");
    }

    public boolean isFirstTime() {
        return userPrefs.getBoolean("isForFirstTime", true);
    }
    /**
     * 0 means no start time is stored.
     */
    public long getNewRequestStartTime() {
        return tripPrefs.getLong("new_request_start_time", 0);
    }

    public boolean isPoolRequest() {
        return tripPrefs.getBoolean("isPoolRequest", false);
    }

    public boolean isLocationSaved() {
        return tripPrefs.getBoolean("is_save_location", false);
    }

    public boolean isOnChatScreen() {
        return tripPrefs.getBoolean("isOnChatScreen", false);
    }

    public void clearTrip() {
        tripPrefs.remove2("isArrivedAtPickup");
        tripPrefs.remove2("trip_screen");
        tripPrefs.remove2("pool_id");
        tripPrefs.remove2("trip_id");
        tripPrefs.remove2("ride_data");
        tripPrefs.remove2("isPoolRequest");
        tripPrefs.remove2("passenger_data");
        tripPrefs.remove2("next_ride_data");
        tripPrefs.remove2("next_passenger_data");
        tripPrefs.applyChanges();
    }

    public boolean isRentalRequest() {
        return tripPrefs.getBoolean("isRentalRequest", false);
    }
    public boolean isOutStationRequest() {
        return tripPrefs.getBoolean("isOutStationRequest", false);
    }
}
