/*
 * Launch screen that waits five seconds and then routes the driver. Logged-out users go to the
 * welcome screen on first launch and to login after that. Logged-in users go to the screen for a
 * ride stored in preferences, chosen first by ride kind (pool, rental, outstation, else normal)
 * and then by the stored ride status. The same delayed task finishes the splash on every route.
 * onDestroy cancels any pending task, so nothing navigates after the activity is gone.
 */
package com.solrivel.driver.ui.activity.login;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrivel.driver.R;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.booking.BookingCollectCashActivity;
import com.solrivel.driver.ui.activity.booking.BookingDropOffActivity;
import com.solrivel.driver.ui.activity.normal.DropOffActivity;
import com.solrivel.driver.ui.activity.normal.NewRequestActivity;
import com.solrivel.driver.ui.activity.normal.TripPickupActivity;
import com.solrivel.driver.ui.activity.outstation.OutStationDropOffActivity;
import com.solrivel.driver.ui.activity.outstation.OutStationNewRequestActivity;
import com.solrivel.driver.ui.activity.outstation.OutStationTripPickupActivity;
import com.solrivel.driver.ui.activity.pool.PoolDropOffActivity;
import com.solrivel.driver.ui.activity.pool.PoolNewRequestActivity;
import com.solrivel.driver.ui.activity.pool.PoolTripPickupActivity;
import com.solrivel.driver.ui.activity.rental.RentalDropOffActivity;
import com.solrivel.driver.ui.activity.rental.RentalNewRequestActivity;
import com.solrivel.driver.ui.activity.rental.RentalTripPickupActivity;
import com.solrivel.driver.ui.model.RideRequestData;
import com.solrivel.driver.utils.CurrencyUtils;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;

public class SplashActivity extends BaseActivity {

    /**
     * Holds the delayed navigation task, so onDestroy can remove it.
     */
    private final Handler navigationHandler = new Handler();

    /**
     * Back does nothing, so the user cannot leave the splash during the delay.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set below, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DataBindingUtil.setContentView(SplashActivity.this, R.layout.activity_splash);
        scheduleNavigation();
    }

    @Override
    protected void onDestroy() {
        navigationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Any call on this activity gets fade-in and slide-out-left, whatever animations the caller
     * asked for.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_left);
    }

    public void scheduleNavigation() {

        navigationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!CurrencyUtils.isLoggedIn(preferences)){
                   // First launch is cleared only after WelcomeActivity has been started, so the
                   // next logged-out launch goes straight to login.
                   if(preferences.isFirstLaunch()){
                       WelcomeActivity.start(SplashActivity.this);
                       preferences.setFirstLaunch(false);
                   }else {
                       LoginActivity.start(SplashActivity.this);
                   }
                }else {
                    // Ride kinds are checked in this order, so when several flags are set, pool
                    // wins over rental and rental wins over outstation.
                    if (preferences.isPoolRide()) {
                        routePoolRide();
                    } else if (preferences.isRentalRide()) {
                        routeRentalRide();
                    } else if (preferences.isOutStationRide()) {
                        routeOutStationRide();
                    } else {
                        routeNormalRide();
                    }
                }
                // The splash is removed from the back stack after every route.
                finish();
            }
        }, 5000);
    }

    /**
     * Status 1 rebuilds the pending request from the stored JSON into a Bundle of strings.
     * Statuses 2 to 4 reopen pickup, 5 opens drop-off, 8 and 9 open the booking screens with the
     * stored ride id, and any other status opens the main screen.
     */
    private void routeNormalRide() {

        switch (preferences.getRideStatus()) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(preferences.getRideRequest());
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", jsonObject.getString("ride_id"));
                    bundle.putString("pickup_location", jsonObject.getString("pickup_location"));
                    bundle.putString("pickup_latitude", jsonObject.getString("pickup_latitude"));
                    bundle.putString("arriving_radius", jsonObject.getString("arriving_radius"));
                    bundle.putString("pickup_longitude", jsonObject.getString("pickup_longitude"));
                    bundle.putString("est_fare", jsonObject.getString("est_fare"));
                    bundle.putString("distance", jsonObject.getString("distance"));
                    bundle.putString("duration", jsonObject.getString("duration"));
                    bundle.putString("request_time_out", jsonObject.getString("request_time_out"));
                    NewRequestActivity.start(SplashActivity.this, bundle);
                } catch (JSONException e) {
                    // getString throws for any missing key, and the main screen then opens instead
                    // of the request screen.
                    e.printStackTrace();
                    MainActivity.start(SplashActivity.this);
                }
                break;
            case 2:
            case 3:
            case 4:
                TripPickupActivity.start(SplashActivity.this);
                break;
            case 5:
                DropOffActivity.start(SplashActivity.this);
                break;
            case 8:
                BookingDropOffActivity.start(SplashActivity.this, preferences.getRideId());
                break;
            case 9:
                BookingCollectCashActivity.start(SplashActivity.this, String.valueOf(preferences.getRideId()));
                break;
            default:
                MainActivity.start(SplashActivity.this);
                break;
        }
    }

    /**
     * Status 1 passes the stored request as a parsed RideRequestModel instead of a Bundle. Status
     * 9 goes to pickup like 3 and 4. Any unmatched status clears the pool ride state before the
     * main screen opens.
     */
    private void routePoolRide() {

        switch (preferences.getRideStatus()) {
            case 1:
                PoolNewRequestActivity.start(SplashActivity.this, (RideRequestData.RideRequestModel) new Gson().fromJson(
                        preferences.getRideRequest(), new TypeToken<RideRequestData.RideRequestModel>() {
                        }.getType()));
                break;
            case 3:
            case 4:
                PoolTripPickupActivity.start(SplashActivity.this);
                break;
            case 5:
                PoolDropOffActivity.start(SplashActivity.this);
                break;
            case 9:
                PoolTripPickupActivity.start(SplashActivity.this);
                break;
            default:
                preferences.clearPoolRide();
                MainActivity.start(SplashActivity.this);
                break;
        }
    }

    private void routeRentalRide() {
        // Set for a stored request that fails to parse, or for any status other than 1, 5 and 16
        // to 18. For example, status 2 opens the main screen and clears the rental flag.
        boolean isHideScreen = false;
        switch (preferences.getRideStatus()) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(preferences.getRideRequest());
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", jsonObject.getString("ride_id"));
                    bundle.putString("pickup_location", jsonObject.getString("pickup_location"));
                    bundle.putString("pickup_latitude", jsonObject.getString("pickup_latitude"));
                    bundle.putString("arriving_radius", jsonObject.getString("arriving_radius"));
                    bundle.putString("pickup_longitude", jsonObject.getString("pickup_longitude"));
                    bundle.putString("est_fare", jsonObject.getString("est_fare"));
                    bundle.putString("distance", jsonObject.getString("distance"));
                    bundle.putString("duration", jsonObject.getString("duration"));
                    bundle.putString("request_time_out", jsonObject.getString("request_time_out"));
                    RentalNewRequestActivity.start(SplashActivity.this, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isHideScreen = true;
                }
                break;
            case 16:
            case 17:
            case 18:
                RentalTripPickupActivity.start(SplashActivity.this);
                break;
            case 5:
                RentalDropOffActivity.start(SplashActivity.this);
                break;
            default:
                isHideScreen = true;
                break;
        }
        if (isHideScreen) {
            MainActivity.start(SplashActivity.this);
            preferences.setRentalRide(false);
        }
    }

    private void routeOutStationRide() {
        // Works like the rental route, but with trip statuses 20 to 22. A broken request or any
        // other status opens the main screen and clears the outstation flag.
        boolean isHideScreen = false;
        switch (preferences.getRideStatus()) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(preferences.getRideRequest());
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", jsonObject.getString("ride_id"));
                    bundle.putString("pickup_location", jsonObject.getString("pickup_location"));
                    bundle.putString("pickup_latitude", jsonObject.getString("pickup_latitude"));
                    bundle.putString("arriving_radius", jsonObject.getString("arriving_radius"));
                    bundle.putString("pickup_longitude", jsonObject.getString("pickup_longitude"));
                    bundle.putString("est_fare", jsonObject.getString("est_fare"));
                    bundle.putString("distance", jsonObject.getString("distance"));
                    bundle.putString("duration", jsonObject.getString("duration"));
                    bundle.putString("request_time_out", jsonObject.getString("request_time_out"));
                    OutStationNewRequestActivity.start(SplashActivity.this, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isHideScreen = true;
                }
                break;
            case 20:
            case 21:
            case 22:
                OutStationTripPickupActivity.start(SplashActivity.this);
                break;
            case 5:
                OutStationDropOffActivity.start(SplashActivity.this);
                break;
            default:
                isHideScreen = true;
                break;
        }
        if (isHideScreen) {
            MainActivity.start(SplashActivity.this);
            preferences.setOutStationRide(false);
        }
    }
}
