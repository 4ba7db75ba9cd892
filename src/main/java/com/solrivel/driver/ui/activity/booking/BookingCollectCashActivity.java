/*
 * Shows the fare for one trip and lets the driver record that the cash was collected. onCreate
 * takes the ride ID passed by start and requests trip/detail; on success the JSON is parsed with
 * Gson and showTripFare fills the four amounts and arms the collect button. Pressing it sends
 * trip/collectcash with the trip ID and total. On success the stored trip data is cleared and a
 * non-cancelable thank-you dialog gives the only way back to MainActivity.
 */
package com.solrivel.driver.ui.activity.booking;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.FareBreakdownBinding2;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.CurrencyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BookingCollectCashActivity extends base.BaseActivity {

    private FareBreakdownBinding2 binding;

    /**
     * The ride ID travels as the "rideID" string extra, which onCreate reads back by the same key
     * and sends as trip_id.
     */
    public static void start(Activity activity, String rideID) {
        Intent intent = new Intent(activity, BookingCollectCashActivity.class);
        intent.putExtra("rideID", rideID);
        activity.startActivity(intent);
    }

    /**
     * Each amount is the currency symbol, a space, then the value with locale grouping and two
     * decimals; a total of 1234.5 with symbol "$" shows "$ 1,234.50". The button listener captures
     * this tripDetail, so collection uses the ID and total of the trip shown.
     */
    private void showTripFare(TripDetailResponse tripDetail) {
        binding.tvTripFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", tripDetail.getTrip().getFare().getTripFare()));
        binding.tvFee.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", tripDetail.getTrip().getFare().getFee()));
        binding.tvServiceTax.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", tripDetail.getTrip().getFare().getServiceTax()));
        binding.tvTotal.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", tripDetail.getTrip().getFare().getTotal()));
        binding.btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectCash(String.valueOf(tripDetail.getTrip().getId()), String.valueOf(tripDetail.getTrip().getFare().getTotal()));
            }
        });
    }

    /**
     * Sends trip_id to trip/detail. If parsing or showTripFare throws, the exception is only
     * printed, leaving the fare fields unset and the collect button without a listener.
     */
    private void fetchTripDetail(String rideID) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/detail");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int taskId, String response) {
                hideProgress();
                snackbarHelper.showError(binding.tvFee, response);
            }

            @Override
            public void onSuccess(int taskId, JSONObject response) {
                hideProgress();
                try {
                    Gson gson = new GsonBuilder().create();
                    TripDetailResponse tripDetail = null;
                    if (!TextUtils.isEmpty(response.toString()))
                        tripDetail = gson.fromJson(response.toString(), TripDetailResponse.class);

                    assert tripDetail != null;
                    showTripFare(tripDetail);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideID);
        apiRequest.execute(params);
    }

    /**
     * amount is String.valueOf of the raw total, not the displayed text, so 1234.5 is sent as
     * "1234.5" rather than "1,234.50". On error the screen stays and the button can be pressed
     * again; on success trip data is cleared before the dialog opens.
     */
    private void collectCash(String tripId, String amount) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/collectcash");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int taskId, String response) {
                hideProgress();
                snackbarHelper.showError(binding.getRoot(), response);
            }

            @Override
            public void onSuccess(int taskId, JSONObject response) {
                hideProgress();

                preferences.clearTripData();
                showThankYouDialog();

            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("amount", amount);

        apiRequest.execute(params);
    }

    /**
     * Not cancelable, so Back and outside taps do not close it; Done dismisses it, returns to
     * MainActivity through its CLEAR_TOP start and finishes this activity.
     */
    private void showThankYouDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_thank_you);

        Button btnDone = dialog.findViewById(R.id.btnDone);
        if (null != btnDone) {
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    MainActivity.start(BookingCollectCashActivity.this);
                    BookingCollectCashActivity.this.finish();
                }
            });
        }

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_collect_cash);
        fetchTripDetail(getIntent().getStringExtra("rideID"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Written on every resume, not only when the screen first opens, so returning to this
        // screen sets the trip status again.
        preferences.setTripStatus(9);
    }

    /**
     * Whatever animations a caller passes, transitions requested through this method always use
     * slide_in_top and slide_out_bottom.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
