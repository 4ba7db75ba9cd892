/*
 * Stores the app's settings, the signed-in user, company, vehicle, auth token and the state of the
 * current trip as encrypted preferences, with one EncryptedPrefs field per group. Most methods
 * write a single key and then call applyChanges; readers pass the default to use when the key is
 * absent. The later alias methods forward to the same keys, so several names reach one stored
 * value; for example, every trip-status setter writes trip_screen. resetPreferences and the clear
 * methods remove sets of keys, and resetPreferences carries a few app-wide values across a full
 * wipe.
 */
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
        // The app_name resource string names the backing file and seeds the key, but only if no
        // EncryptedPrefs instance exists yet.
        appPrefs = EncryptedPrefs.getInstance(context, context.getResources().
                getString(R.string.app_name));
        // getInstance returns its single cached instance once one exists, so this call and the
        // following ones get the same object as appPrefs. Keys from every group therefore share
        // one store, and a clear on any group empties them all.
        userPrefs = EncryptedPrefs.getInstance(context, "UserPref");
        companyPrefs = EncryptedPrefs.getInstance(context, "CompanyPref");
        vehiclePrefs = EncryptedPrefs.getInstance(context, "VehiclePref");
        tokenPrefs = EncryptedPrefs.getInstance(context, "TokenPref");
        tripPrefs = EncryptedPrefs.getInstance(context, "TripPref");
    }

    /**
     * The contains check returns def for a missing key before EncryptedPrefs.getInt runs; a
     * present key stored as an empty string still comes back as 0 from there.
     */
    public int getInt(String key, int def) {
        if (appPrefs.contains(key)) {
            return appPrefs.getInt(key, def);
        } else {
            return def;
        }
    }

    /**
     * The return type is a boxed Boolean but is never null here: it is either the stored value
     * parsed with Boolean.parseBoolean or def.
     */
    public Boolean getBoolean(String key, boolean def) {
        if (appPrefs.contains(key)) {
            return appPrefs.getBoolean(key, def);
        } else {
            return def;
        }
    }

    /**
     * Empty string when no FCM token has been saved.
     */
    public String getFcmToken() {
        return userPrefs.getString("token_fcm", "");
    }

    public String getAppString(String key, String def) {
        if (appPrefs.contains(key)) {
            return appPrefs.getString(key, def);
        } else {
            return def;
        }
    }

    /**
     * The screen code reads back through getTripScreen, which gives -1 when nothing was saved.
     */
    public void saveTripScreen(int screen) {
        tripPrefs.putInt("trip_screen", screen);
        tripPrefs.applyChanges();
    }

    public void saveNewRequestStartTime(long startTime) {
        tripPrefs.putLong("new_request_start_time", startTime);
        tripPrefs.applyChanges();
    }

    public void saveFcmToken(String value) {
        userPrefs.putString("token_fcm", value);
        userPrefs.applyChanges();
    }

    /**
     * Each map entry becomes its own user key stored as a string. Keys not in the map are left as
     * they are, and an empty map writes nothing.
     */
    public void saveUserPreferences(HashMap<String, String> userPreferences) {
        for (String key : userPreferences.keySet()) {
            userPrefs.putString(key, userPreferences.get(key));
        }
        userPrefs.applyChanges();
    }

    /**
     * Stores the whole user as JSON text and copies its nested Company object into the company
     * group; a user without a Company object saves "" there.
     */
    public void saveUser(JSONObject user) {
        userPrefs.putString("User", user.toString());
        saveCompany(user.optJSONObject("Company"));
        userPrefs.applyChanges();
    }

    public void saveTokenSentToServer(boolean sentToServer) {
        userPrefs.putBoolean("token_sent_server", sentToServer);
        userPrefs.applyChanges();
    }

    /**
     * "-1" stands for no stored trip; getActiveTripId turns it into "".
     */
    public String getTripId() {
        return tripPrefs.getString("trip_id", "-1");
    }

    /**
     * The id is kept as text; the long overloads further down convert numbers before calling this.
     */
    public void saveTripId(String trip_id) {
        tripPrefs.putString("trip_id", trip_id);
        tripPrefs.applyChanges();
    }

    public void saveAppInt(String key, int value) {
        appPrefs.putInt(key, value);
        appPrefs.applyChanges();
    }

    public void saveAppString(String key, String value) {
        appPrefs.putString(key, value);
        appPrefs.applyChanges();
    }

    public void saveAppBoolean(String key, boolean value) {
        appPrefs.putBoolean(key, value);
        appPrefs.applyChanges();
    }

    /**
     * A null company stores "" rather than removing the key, so contains("Company") stays true
     * afterwards.
     */
    public void saveCompany(JSONObject company) {
        companyPrefs.putString("Company", company == null ? "" : company.toString());
        companyPrefs.applyChanges();
    }

    public void saveOnlineStatus(boolean isOnline) {
        userPrefs.putBoolean("online_status", isOnline);
        userPrefs.applyChanges();
    }

    /**
     * Reads the "Token" JSON and joins its type and token fields with a space, so
     * {"type":"Bearer","token":"abc"} gives "Bearer abc".
     */
    public String getAuthToken() {
        // A missing or empty token returns "" without any parsing.
        if (!TextUtils.isEmpty(tokenPrefs.getString("Token", ""))) {
            try {
                JSONObject token = new JSONObject(tokenPrefs.getString("Token", ""));
                // optString yields "" for an absent field, so a JSON object with neither field
                // gives a single space.
                return token.optString("type") + " " + token.optString("token");

            } catch (JSONException e) {
                // Malformed token text is logged and reported as "", the same as a missing token.
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * The latitude key has a different form from the longitude key saved further down. Each getter
     * reads its exact string, so renaming a key means changing both its setter and its getter.
     */
    public void saveTripDestinationLat(String destinationLat) {
        tripPrefs.putString("saveCurrentTripDestinationLat", destinationLat);
        tripPrefs.applyChanges();
    }


    public void saveUserString(String key, String value) {
        userPrefs.putString(key, value);
        userPrefs.applyChanges();
    }

    /**
     * A null vehicle saves "" in place of the JSON, as saveCompany does.
     */
    public void saveVehicle(JSONObject vehicle) {
        if (vehicle != null) {
            vehiclePrefs.putString("Vehicle", vehicle.toString());
        } else {
            vehiclePrefs.putString("Vehicle", "");
        }
        vehiclePrefs.applyChanges();
    }

    public void saveNewRequestScreen(boolean data) {
        userPrefs.putBoolean("isNewRequestScreen", data);
        userPrefs.applyChanges();
    }

    /**
     * "-1" when no destination latitude is stored; the value stays a string and is not parsed
     * here.
     */
    public String getTripDestinationLat() {
        return tripPrefs.getString("saveCurrentTripDestinationLat", "-1");
    }

    /**
     * Returns the stored user value, or the second argument when the key is absent.
     */
    public String getUserString(String s, String string) {
        if (userPrefs.contains(s)) {
            return userPrefs.getString(s, string);
        } else {
            return string;
        }
    }

    public void saveTripDestinationLong(String destinationLong) {
        tripPrefs.putString("currentTripDestinationLong", destinationLong);
        tripPrefs.applyChanges();
    }

    /**
     * token must be non-null; getAuthToken later parses the JSON text stored here.
     */
    public void saveToken(JSONObject token) {
        tokenPrefs.putString("Token", token.toString());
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
        tripPrefs.putString("ride_data", rideData);
        tripPrefs.applyChanges();
    }

    public void savePoolRequest(boolean poolRequest) {
        tripPrefs.putBoolean("isPoolRequest", poolRequest);
        tripPrefs.applyChanges();
    }

    /**
     * Reads the four values to keep before anything is cleared, since after the clears they would
     * only come back as defaults.
     */
    public void resetPreferences() {
        String fcmToken = getFcmToken();
        // If a value was never stored, its default is what gets written back after the reset, for
        // example language_id "1".
        int firebaseDriverId = getInt("firebase_driver_id", 0);
        boolean homeFabPrompt = getBoolean("is_fab_prompt_shown_home", false);
        String languageId = getAppString("language_id", "1");

        // Every stored key goes, including the auth token, the login flag and all trip state.
        appPrefs.clear();
        appPrefs.applyChanges();
        userPrefs.clear();
        userPrefs.applyChanges();
        companyPrefs.clear();
        companyPrefs.applyChanges();
        vehiclePrefs.clear();
        vehiclePrefs.applyChanges();
        tokenPrefs.clear();
        tokenPrefs.applyChanges();
        tripPrefs.clear();
        tripPrefs.applyChanges();

        // Writes the kept values back, so the FCM token, the driver id, the home prompt flag and
        // the language survive the reset.
        saveAppBoolean("is_fab_prompt_shown_home", homeFabPrompt);
        saveAppString("language_id", languageId);
        saveFcmToken(fcmToken);
        saveAppInt("firebase_driver_id", firebaseDriverId);
    }

    public void savePassengerData(String data) {
        tripPrefs.putString("passenger_data", data);
        tripPrefs.applyChanges();
    }

    public void saveLocationEnabled(boolean locationEnabled) {
        tripPrefs.putBoolean("is_save_location", locationEnabled);
        tripPrefs.applyChanges();
    }

    /**
     * Ends the current trip's data but keeps pool_id, isPoolRequest, isOutStationRequest, the
     * new-request keys and the trip flags defined further down. clearTrip is the variant that also
     * drops the pool keys.
     */
    public void clearTripData() {
        tripPrefs.remove("isArrivedAtPickup");
        tripPrefs.remove("trip_screen");
        tripPrefs.remove("ride_data");
        tripPrefs.remove("passenger_data");
        tripPrefs.remove("next_ride_data");
        tripPrefs.remove("next_passenger_data");
        tripPrefs.remove("next_passenger_data");
        tripPrefs.remove("isRentalRequest");
        tripPrefs.remove("trip_id");
        tripPrefs.applyChanges();
    }

    public void savePoolId(String poolId) {
        tripPrefs.putString("pool_id", poolId);
        tripPrefs.applyChanges();
    }

    public void saveOnChatScreen(boolean onChatScreen) {
        tripPrefs.putBoolean("isOnChatScreen", onChatScreen);
        tripPrefs.applyChanges();
    }

    /**
     * Drops only the queued next ride and the arrival flag, leaving the current ride_data and
     * trip_id in place.
     */
    public void clearNextRide() {
        tripPrefs.remove("isArrivedAtPickup");
        tripPrefs.remove("next_ride_data");
        tripPrefs.remove("next_passenger_data");
        tripPrefs.applyChanges();
    }

    public void saveNewRequestData(String newRequestData) {
        tripPrefs.putString("new_request_data", newRequestData);
        tripPrefs.applyChanges();
    }

    public void saveAutoReject(boolean autoReject) {
        tripPrefs.putBoolean("isAutoReject", autoReject);
        tripPrefs.applyChanges();
    }

    /**
     * -1 when no trip screen has been saved; every status and state setter further down writes
     * this same key.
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

    /**
     * "-1" when no pool id is stored.
     */
    public String getPoolId() {
        return tripPrefs.getString("pool_id", "-1");
    }

    /**
     * Defaults to true, so a driver with no saved status reads as online.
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

    /**
     * Defaults to true until saveIsForFirstTime(false) runs.
     */
    public boolean isFirstTime() {
        return tripPrefs.getBoolean("isForFirstTime", true);
    }
    /**
     * 0 when no request start time is stored.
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

    /**
     * Unlike clearTripData, this also removes pool_id and isPoolRequest, but it keeps
     * isRentalRequest.
     */
    public void clearTrip() {
        tripPrefs.remove("isArrivedAtPickup");
        tripPrefs.remove("trip_screen");
        tripPrefs.remove("pool_id");
        tripPrefs.remove("trip_id");
        tripPrefs.remove("ride_data");
        tripPrefs.remove("isPoolRequest");
        tripPrefs.remove("passenger_data");
        tripPrefs.remove("next_ride_data");
        tripPrefs.remove("next_passenger_data");
        tripPrefs.applyChanges();
    }

    public boolean isRentalRequest() {
        return tripPrefs.getBoolean("isRentalRequest", false);
    }
    public boolean isOutStationRequest() {
        return tripPrefs.getBoolean("isOutStationRequest", false);
    }

    /*
     * The names the screens and PingService call, most of them for the members above.
     */
    /**
     * An app value, else the profile value saved by saveUserPreferences, else def.
     */
    public String getString(String key, String def) {
        // Both branches return def when the key is absent.
        return appPrefs.contains(key) ? getAppString(key, def) : getUserString(key, def);
    }

    public String get(String key, String def) {
        return getString(key, def);
    }

    public String getPreference(String key, String def) {
        return getString(key, def);
    }

    public String getDriverDetail(String key, String def) {
        return getString(key, def);
    }

    public void put(String key, String value) {
        saveAppString(key, value);
    }

    public void putString(String key, String value) {
        saveAppString(key, value);
    }

    public void putValue(String key, String value) {
        saveAppString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        saveAppBoolean(key, value);
    }

    /**
     * saveAll, saveUserDetails and putAll write into the user group, while put, putString and
     * putValue write into the app group.
     */
    public void saveAll(HashMap<String, String> values) {
        saveUserPreferences(values);
    }

    public void saveUserDetails(HashMap<String, String> values) {
        saveUserPreferences(values);
    }

    public void putAll(HashMap<String, String> values) {
        saveUserPreferences(values);
    }

    /**
     * is_logged_in is stored among the app values, and resetPreferences does not restore it, so a
     * reset leaves this flag false.
     */
    public void setLoggedIn(boolean loggedIn) {
        saveAppBoolean("is_logged_in", loggedIn);
    }

    /**
     * Logged in once setLoggedIn(true) ran or a profile (its user id) is stored.
     */
    public boolean isLoggedIn() {
        return getBoolean("is_logged_in", false) || !TextUtils.isEmpty(getUserString("id", ""));
    }

    public void clear() {
        resetPreferences();
    }

    public void clearSession() {
        resetPreferences();
    }

    /**
     * Returns the FCM token under another name; getDeviceId does the same, so neither returns a
     * hardware id.
     */
    public String getDeviceToken() {
        return getFcmToken();
    }

    public String getDeviceId() {
        return getFcmToken();
    }

    public void setDeviceToken(String token) {
        saveFcmToken(token);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        saveIsForFirstTime(firstLaunch);
    }

    public boolean isFirstLaunch() {
        return isFirstTime();
    }

    public void setOnline(boolean online) {
        saveOnlineStatus(online);
    }

    /**
     * On duty is the same stored online_status and so also defaults to true.
     */
    public boolean isOnDuty() {
        return isOnline();
    }

    /**
     * Whether the driver went offline from the home screen.
     */
    public void setForcedOffline(boolean forcedOffline) {
        // Stored as the text "true" or "false" in the user group, so it reads back as a string
        // through getUserString.
        saveUserString("forced_offline", String.valueOf(forcedOffline));
    }

    public void setChatActive(boolean active) {
        saveOnChatScreen(active);
    }

    public boolean isChatOpen() {
        return isOnChatScreen();
    }

    public void setTripId(String tripId) {
        saveTripId(tripId);
    }

    public void setTripId(long tripId) {
        // Converts to text first, so 42 is stored as "42" and getTripId returns it as a string.
        saveTripId(String.valueOf(tripId));
    }

    public void setCurrentTripId(String tripId) {
        saveTripId(tripId);
    }

    public void setRideId(String rideId) {
        saveTripId(rideId);
    }

    public void saveActiveRide(String rideId) {
        saveTripId(rideId);
    }

    public void setLastRideId(long rideId) {
        saveTripId(String.valueOf(rideId));
    }

    /**
     * The trip in hand, or "" when none is stored (the request screens test it for emptiness).
     */
    public String getActiveTripId() {
        // "-1" maps to ""; any other stored id, "" included, is returned as it is.
        return "-1".equals(getTripId()) ? "" : getTripId();
    }

    /**
     * Returns the raw value, "-1" included, unlike getCurrentRide, which maps it to "".
     */
    public String getCurrentTripId() {
        return getTripId();
    }

    public String getCurrentRide() {
        return getActiveTripId();
    }

    public String getRideId() {
        return getTripId();
    }

    /**
     * The status, state and screen setters all share trip_screen, so the last value written wins,
     * whichever name wrote it.
     */
    public void setTripStatus(int status) {
        saveTripScreen(status);
    }

    public void setRideStatus(int status) {
        saveTripScreen(status);
    }

    public void setStatus(int status) {
        saveTripScreen(status);
    }

    public void setDriverStatus(int status) {
        saveTripScreen(status);
    }

    public void setTripState(int state) {
        saveTripScreen(state);
    }

    public int getTripStatus() {
        return getTripScreen();
    }

    public int getRideStatus() {
        return getTripScreen();
    }

    public int getStatus() {
        return getTripScreen();
    }

    public void setRequestStartTime(long time) {
        saveNewRequestStartTime(time);
    }

    public void setRequestTime(long time) {
        saveNewRequestStartTime(time);
    }

    public void setTimerStart(long time) {
        saveNewRequestStartTime(time);
    }

    public long getRequestStartTime() {
        return getNewRequestStartTime();
    }

    public long getRequestTime() {
        return getNewRequestStartTime();
    }

    public long getTimerStart() {
        return getNewRequestStartTime();
    }

    /**
     * A timed-out request is recorded in the isAutoReject flag.
     */
    public void setRequestTimedOut(boolean timedOut) {
        saveAutoReject(timedOut);
    }

    /**
     * These seven setters all write the isNewRequestScreen flag.
     */
    public void setNewRequestShown(boolean shown) {
        saveNewRequestScreen(shown);
    }

    public void setOnRequestScreen(boolean shown) {
        saveNewRequestScreen(shown);
    }

    public void setRequestScreenOpen(boolean shown) {
        saveNewRequestScreen(shown);
    }

    public void setRideScreenOpen(boolean shown) {
        saveNewRequestScreen(shown);
    }

    public void setRequestActive(boolean shown) {
        saveNewRequestScreen(shown);
    }

    public void setRequestPending(boolean shown) {
        saveNewRequestScreen(shown);
    }

    public void setActivityVisible(boolean shown) {
        saveNewRequestScreen(shown);
    }

    public void setNewRequestData(String data) {
        saveNewRequestData(data);
    }

    public void saveRequestData(String data) {
        saveNewRequestData(data);
    }

    public void saveRideRequest(String data) {
        saveNewRequestData(data);
    }

    public void setPendingRequest(String data) {
        saveNewRequestData(data);
    }

    public String getRideRequest() {
        return getNewRequestData();
    }

    public void setRideData(String data) {
        saveRideData(data);
    }

    public void setRideJson(String data) {
        saveRideData(data);
    }

    /**
     * Passenger JSON goes to passenger_data, which clearTripData and clearTrip both remove.
     */
    public void setUserJson(String data) {
        savePassengerData(data);
    }

    public void setUserData(String data) {
        savePassengerData(data);
    }

    /**
     * Returns new_request_data, the pending request, not ride_data.
     */
    public String getTripDetails() {
        return getNewRequestData();
    }

    public void setPoolId(String poolId) {
        savePoolId(poolId);
    }

    public boolean isPoolRide() {
        return isPoolRequest();
    }

    public boolean isPoolTrip() {
        return isPoolRequest();
    }

    public void setRentalRide(boolean rental) {
        saveRentalRequest(rental);
    }

    public void setRentalRunning(boolean rental) {
        saveRentalRequest(rental);
    }

    public boolean isRentalRide() {
        return isRentalRequest();
    }

    public boolean isRentalTrip() {
        return isRentalRequest();
    }

    public void setOutStationRide(boolean outStation) {
        saveOutStationRequest(outStation);
    }

    public void setOutstationMode(boolean outStation) {
        saveOutStationRequest(outStation);
    }

    public boolean isOutStationRide() {
        return isOutStationRequest();
    }

    public boolean isOutstationTrip() {
        return isOutStationRequest();
    }

    /**
     * An accepted trip is in hand; PingService clears it with clearActiveTrip rather than clearTrip.
     */
    public void setTripActive(boolean active) {
        // Among the clear methods, only clearActiveTrip removes this flag.
        tripPrefs.putBoolean("is_trip_active", active);
        tripPrefs.applyChanges();
    }

    public void setHasActiveTrip(boolean active) {
        setTripActive(active);
    }

    public void setRideActive(boolean active) {
        setTripActive(active);
    }

    public void setRequestAccepted(boolean accepted) {
        setTripActive(accepted);
    }

    /**
     * Also writes is_trip_active, so a requested ride and an accepted one share the same flag.
     */
    public void setRideRequested(boolean requested) {
        setTripActive(requested);
    }

    public boolean isTripActive() {
        return tripPrefs.getBoolean("is_trip_active", false);
    }

    /**
     * The trip has started: PingService records its path while this is set.
     */
    public void setTripRunning(boolean running) {
        // No clear method here removes is_trip_running, so it stays set until it is set false or
        // the store is reset.
        tripPrefs.putBoolean("is_trip_running", running);
        tripPrefs.applyChanges();
    }

    public void setTripStarted(boolean started) {
        setTripRunning(started);
    }

    public void setRideStarted(boolean started) {
        setTripRunning(started);
    }

    public void setOnTrip(boolean onTrip) {
        setTripRunning(onTrip);
    }

    public boolean isTripRunning() {
        return tripPrefs.getBoolean("is_trip_running", false);
    }

    public void setTripStartTime(long time) {
        tripPrefs.putLong("trip_start_time", time);
        tripPrefs.applyChanges();
    }

    public void setTripTimestamp(long time) {
        setTripStartTime(time);
    }

    public void setTripScreenOpen(boolean open) {
        tripPrefs.putBoolean("is_trip_screen", open);
        tripPrefs.applyChanges();
    }

    public void setManualTrip(boolean manual) {
        tripPrefs.putBoolean("is_manual_trip", manual);
        tripPrefs.applyChanges();
    }

    public void setPaymentPending(boolean pending) {
        tripPrefs.putBoolean("is_payment_pending", pending);
        tripPrefs.applyChanges();
    }

    public void setPickupLatitude(String latitude) {
        tripPrefs.putString("pickup_latitude", latitude);
        tripPrefs.applyChanges();
    }

    public void setPickupLongitude(String longitude) {
        tripPrefs.putString("pickup_longitude", longitude);
        tripPrefs.applyChanges();
    }

    /**
     * setLatitude and setLongitude write the pickup point, while getDropLatitude and
     * getDropLongitude read the trip destination, so these pairs do not read back what was
     * written.
     */
    public void setLatitude(String latitude) {
        setPickupLatitude(latitude);
    }

    public void setLongitude(String longitude) {
        setPickupLongitude(longitude);
    }

    /**
     * Returns "-1" when no destination is stored.
     */
    public String getDropLatitude() {
        return getTripDestinationLat();
    }

    public String getDropLongitude() {
        return getTripDestinationLong();
    }

    /**
     * Removes the active flag first, then the same trip keys as clearTripData, whose applyChanges
     * covers both steps.
     */
    public void clearActiveTrip() {
        tripPrefs.remove("is_trip_active");
        clearTripData();
    }

    public void clearTripState() {
        clearTripData();
    }

    public void resetTrip() {
        clearTripData();
    }

    public void clearRide() {
        clearTripData();
    }

    /**
     * The pool-named clear methods all run clearTrip, the variant that also drops pool_id and
     * isPoolRequest.
     */
    public void clearPool() {
        clearTrip();
    }

    public void clearPoolData() {
        clearTrip();
    }

    public void clearPoolRide() {
        clearTrip();
    }

    public void clearPoolTrip() {
        clearTrip();
    }
}
