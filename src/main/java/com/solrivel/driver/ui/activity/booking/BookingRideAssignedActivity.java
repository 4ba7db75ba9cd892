package com.solrivel.driver.ui.activity.booking;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.TripDoneBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.login.SplashActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Confirmation screen for an assigned ride that can appear over the lock screen. It loads the trip
 * named by the "tripId" extra.
 */
public class BookingRideAssignedActivity extends base.BaseActivity {

    private TripDoneBinding binding;

    public static void start(Context context, String tripId) {
        Intent intent = new Intent(context, BookingRideAssignedActivity.class);
        // This key is "tripId", not the "trip_id" used in the request body. loadTripFromIntent
        // reads this same key.
        intent.putExtra("tripId", tripId);
        // the push service starts it from outside any activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void bindTripDetail(TripDetailResponse.Trip trip, TripDetailResponse.Passenger passenger) {
        if (trip != null) {
            final String currency = CurrencyUtils.getCurrencySymbol(context);
            // The total goes through MessageFormat, not a fixed two-decimal pattern, so its
            // decimals are not padded.
            binding.tvAmount.setText
                    (MessageFormat.format("{0}{1}{2}", currency, getString(R.string.space), trip.getFare().getTotal()));


            // One date-time is formatted twice, day-and-date then clock time, joined as "<date> at
            // <time>".
            binding.tvDateTime.setText(MessageFormat.format("{0}{1}{2}{3}{4}",
                    DateUtils.formatDateTime(trip.getDateTime(), "EEE, MMM dd"), getString(R.string.space),
                    getString(R.string.at), getString(R.string.space),
                    DateUtils.formatDateTime(trip.getDateTime(), "hh:mm aa")));

            binding.tvTripId.setText(MessageFormat.format("{0}{1}", "#", trip.getId()));
            binding.tvPickUpLocation.setText(trip.getLocations().getPickup().getAddress());
            binding.tvDropOffLocation.setText(trip.getLocations().getDropoff().getAddress());
        }

        // Trip and passenger are bound independently, so either may be missing.
        if (passenger != null) {
            binding.tvName.setText(MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space), passenger.getLastName()));
        }

        // Done gets its listener only here, after a successful load. It restarts from
        // SplashActivity and finishes this screen.
        binding.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookingRideAssignedActivity.this, SplashActivity.class));
                finish();
            }
        });

    }

    private void loadTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideProgress();
                messageHelper.showMessage(binding.btnDone, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject myJsonResponse) {
                hideProgress();
                try {
                    Gson gson = new GsonBuilder().create();
                    TripDetailResponse detail = TextUtils.isEmpty(myJsonResponse.toString()) ? null : gson.fromJson(myJsonResponse.toString(), TripDetailResponse.class);

                    // With a null detail none of the binding below happens.
                    assert detail != null;
                    final TripDetailResponse.Trip trip = detail.getTrip();
                    final TripDetailResponse.Passenger passenger = detail.getPassenger();
                    bindTripDetail(trip, passenger);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> data = new HashMap<>();
        data.put("trip_id", tripId);
        request.send(data);
    }

    private void loadTripFromIntent() {
        if (getIntent() != null) {
            final String tripId = getIntent().getStringExtra("tripId");
            loadTripDetail(tripId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags wake the screen, show the activity over the keyguard and keep the screen on
        // while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ride_assigned);
        loadTripFromIntent();
    }
}
