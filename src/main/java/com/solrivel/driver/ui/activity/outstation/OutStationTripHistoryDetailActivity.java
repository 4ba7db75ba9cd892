/*
 * Shows the detail page for one outstation trip from the driver's history. The id from the
 * launching intent is posted to outstation/detail, the JSON reply is parsed with Gson into a
 * TripDetailResponse, and showDetail fills the date, fare breakdown, rider, payment method and
 * route. The main layout becomes visible on any successful reply, before parsing. The help link is
 * wired only after the detail is shown and passes the stored response on to the trip issue list.
 */
package com.solrivel.driver.ui.activity.outstation;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.TripDetailBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.sidemenu.TripIssueListActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;
import com.solrivel.driver.utils.CurrencyUtils;

import base.BaseActivity;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OutStationTripHistoryDetailActivity extends BaseActivity implements View.OnClickListener {
    private TripDetailBinding binding;
    /**
     * Set in onSuccess and read by the help click; null until a reply parses.
     */
    private TripDetailResponse detailResponse;

    /**
     * The id is stored under the key riderId; loadTripFromIntent reads that key and sends the
     * value to the server as trip_id.
     */
    public static void start(Activity activity, String riderId) {
        Intent intent = new Intent(activity, OutStationTripHistoryDetailActivity.class);
        intent.putExtra("riderId", riderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_outstation_trip_history_detail);
        setupToolbar();
        loadTripFromIntent();
    }

    /**
     * Fills every view from one response; a null argument does nothing.
     */
    private void showDetail(TripDetailResponse message) {
        if (message != null) {
            // When the end time is 0 only the creation date is shown; otherwise the end date is
            // followed by a comma, the space resource and the end time in hh:mm aa.
            if (message.getTrip().getEndTime().intValue() == 0) {
                binding.tvDate.setText(DateUtils.format(message.getTrip().getCreatedAt(), "EEE, dd MMM yy"));
            } else {
                binding.tvDate.setText(MessageFormat.format("{0}{1}{2}{3}", DateUtils.format(message.getTrip().getEndTime(), "EEE, dd MMM yy")
                        , ",", getString(R.string.space), DateUtils.format(message.getTrip().getEndTime(), "hh:mm aa")));
            }

            // The four fare components are read once and reused by several rows below.
            final double strInitialFare = message.getTrip().getFare().getInitialFare();
            final double strDistanceFare = message.getTrip().getFare().getDistanceFare();
            final double strTimeFare = message.getTrip().getFare().getTimeFare();
            final double strAirportSurChargeFare = message.getTrip().getFare().getAirportSurcharge();

            // Each amount is the currency symbol, the space resource, then the value with English
            // grouping and two decimals, e.g. 1234.5 gives "1,234.50" after the symbol.
            binding.tvTotalFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", message.getTrip().getFare().getTotalFare())));

            binding.tvInitialFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", strInitialFare)));
            binding.tvDistanceFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", strDistanceFare)));
            binding.tvTimeFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", strTimeFare)));

            // Subtotal is initial fare minus time fare plus airport surcharge: with initial 500,
            // time 50 and surcharge 20 it shows 470.00.
            binding.tvSubTotal.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", (strInitialFare - strTimeFare + strAirportSurChargeFare))));
            binding.tvTimeCharge.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", (strTimeFare))));
            // Net fare is initial fare minus distance fare, e.g. 500 and 200 show 300.00.
            binding.tvNetFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", (strInitialFare - strDistanceFare))));
            // The airport surcharge row and the surcharge row both display the same airport
            // surcharge value.
            binding.tvAirportSurcharge.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", strAirportSurChargeFare)));
            binding.tvSurcharge.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(context), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", (strAirportSurChargeFare))));

            // The rider photo is loaded for guest trips too; a null image path is replaced by an
            // empty string before reaching ImageLoader.
            ImageLoader.loadImage(Glide.with(this), message.getRider().getProfileImage() == null ? "" : message.getRider().getProfileImage(), binding.ivRider);

            if ("Y".equalsIgnoreCase(message.getTrip().getIsGuest())) {
                binding.tvRiderName.setText(R.string.guest);
            } else {
                binding.tvRiderName.setText(MessageFormat.format("{0}{1}{2}", message.getRider().getFirstName(), getString(R.string.space), message.getRider().getLastName()));
            }

            binding.tvTripId.setText(getString(R.string.ride_id).concat(String.valueOf(message.getTrip().getId())));

            // Payment type 2 is shown as credit; every other value falls back to cash.
            if (message.getTrip().getPaymentType() == 2) {
                binding.tvPaymentType.setText(getString(R.string.credit));
                binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
            } else {
                binding.tvPaymentType.setText(getString(R.string.cash));
                binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
            }

            binding.tvTimePickUpLocation.setText(DateUtils.format(message.getTrip().getStartTime(), "hh:mm aa"));
            binding.tvPickUpLocation.setText(message.getTrip().getRoute().getPickup().getAddress());
            binding.tvTimeDropOffLocation.setText(DateUtils.format(message.getTrip().getEndTime(), "hh:mm aa"));
            binding.tvDropOffLocation.setText(message.getTrip().getRoute().getDrop().getAddress());

            // Cab type, duration and distance are filled only when status is 8; for any other
            // status they keep the layout's initial text.
            if (message.getTrip().getStatus() == 8) {
                binding.tvCabType.setText(message.getVehicle().getName());
                binding.tvDuration.setText(DateUtils.getDuration(message.getTrip().getStartTime(), message.getTrip().getEndTime()));
                // Distance here uses the device locale for the decimal separator and no grouping,
                // then the space resource and the km label.
                binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}", String.format(Locale.getDefault(), "%.2f", message.getTrip().getDistance()),
                        getString(R.string.space), getString(R.string.km_only)));
            }

            // Wired only here, after detailResponse is set and shown, so a help tap always has a
            // response to pass on.
            binding.tvHelp.setOnClickListener(this);
        }
    }

    /**
     * Posts trip_id to outstation/detail; progress shown in onStart is hidden in both onError and
     * onSuccess, and errors are shown with tvTotalFare as the view.
     */
    private void loadDetail(final String tripId) {
        final ApiRequest request = new ApiRequest(this, "outstation/detail");
        request.setCallback(new ApiCallback() {

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int i, String s) {
                hideProgress();
                errorHandler.showError(binding.tvTotalFare, s);
            }

            @Override
            public void onSuccess(int i, JSONObject object) {
                hideProgress();
                // Made visible on any successful reply, before parsing, so a reply that fails to
                // parse still shows the layout with its default text.
                binding.llMain.setVisibility(View.VISIBLE);
                try {
                    final Gson gson = new GsonBuilder().create();
                    detailResponse = TextUtils.isEmpty(object.toString()) ? null : gson.fromJson(object.toString(), TripDetailResponse.class);
                    if (detailResponse != null)
                        showDetail(detailResponse);
                } catch (final Exception e) {
                    // Parse or display failures are only logged; no error is shown to the driver.
                    e.printStackTrace();
                }
            }
        });

        final HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripId);
        request.execute(map);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    private void loadTripFromIntent() {
        // If the riderId extra is absent, String.valueOf yields the text "null", which is then
        // sent as trip_id.
        final String riderId = String.valueOf(getIntent().getStringExtra("riderId"));
        loadDetail(riderId);
    }

    /**
     * The action bar's own title is hidden and the toolbar's title view is used instead; the
     * navigation arrow calls onBackPressed, so it behaves like the system back key.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.layoutToolbar.toolbar);
        binding.layoutToolbar.tvTitle.setText(R.string.trip_detail);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.layoutToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tvHelp:
                TripIssueListActivity.startWithDetail(this, detailResponse);
                break;
        }
    }

}
