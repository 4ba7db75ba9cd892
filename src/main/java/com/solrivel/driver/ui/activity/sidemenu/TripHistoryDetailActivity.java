/*
 * Shows the full detail of one trip. onCreate sets the layout, builds the toolbar and requests the
 * trip whose id arrived in the "riderId" extra. fetchDetail posts trip_id to the "trip/detail"
 * endpoint. The callback's onSuccess shows progress, and onErrorResponse hides it, parses the JSON
 * with Gson into a TripDetailResponse and passes it to bindDetail, which fills the date, fare,
 * rider, payment, route and trip figures. The parsed response is kept in rideDetail so that a tap
 * on the help view can forward it to TripIssueListActivity.
 */
package com.solrivel.driver.ui.activity.sidemenu;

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
import com.solrivel.driver.binding.TripDetailsBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class TripHistoryDetailActivity extends base.BaseActivity implements View.OnClickListener {

    private TripDetailsBinding binding;

    /**
     * Null until a response parses in the fetch callback; it is the object the help click forwards
     * to TripIssueListActivity.
     */
    private TripDetailResponse rideDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trip_history_detail);
        setupToolbar();
        fetchDetailFromIntent();
    }

    /**
     * The trip id is stored under the key "riderId", which fetchDetailFromIntent reads back, so
     * both places must use the same key.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, TripHistoryDetailActivity.class);
        intent.putExtra("riderId", tripId);
        activity.startActivity(intent);
    }

    private void bindDetail(TripDetailResponse ridesDetails) {
        if (ridesDetails != null) {
            // An end time of 0 shows only the request date; otherwise the end time's date and its
            // hh:mm aa clock time are joined by a comma and the space string.
            if (ridesDetails.getTrip().getEndTime() == 0) {
                binding.dateTimeText.setText(DateUtils.formatDate(ridesDetails.getTrip().getRequestTime(), "EEE, dd MMM yy"));
            } else {
                binding.dateTimeText.setText(MessageFormat.format("{0}{1}{2}{3}",
                        DateUtils.formatDate(ridesDetails.getTrip().getEndTime(), "EEE, dd MMM yy"),
                        ",",
                        getString(R.string.space),
                        DateUtils.formatDate(ridesDetails.getTrip().getEndTime(), "hh:mm aa")));
            }

            // The parts are read once and reused below, because several views show values computed
            // from them rather than the server's totals.
            double tripFare = ridesDetails.getTrip().getFare().getTripFare();
            double serviceTax = ridesDetails.getTrip().getFare().getServiceTax();
            double discount = ridesDetails.getTrip().getFare().getDiscount();
            double tax = ridesDetails.getTrip().getFare().getTax();
            // The headline amount is the server's totalAmount as given; "%,.2f" with
            // Locale.ENGLISH groups thousands and keeps two decimals, so 1234.5 becomes
            // "1,234.50".
            binding.amountText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f",
                            ridesDetails.getTrip().getFare().getTotalAmount())));

            binding.tripFareText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", tripFare)));

            binding.serviceTaxText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", serviceTax)));

            binding.discountText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", discount)));

            // Computed as (tripFare - discount) + tax: a fare of 100, a discount of 10 and tax of
            // 5 give "95.00".
            binding.totalCashText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", (tripFare - discount) + tax)));

            // Shows the same discount value as discountText.
            binding.topupText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", discount)));

            // Computed as tripFare minus serviceTax: a fare of 100 and a service tax of 12 give
            // "88.00".
            binding.totalText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", tripFare - serviceTax)));

            binding.taxText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", tax)));

            // Shows the same tax value as taxText.
            binding.taxPlusText.setText(MessageFormat.format("{0}{1}{2}",
                    CurrencyUtils.getCurrencySymbol(preferences),
                    getString(R.string.space),
                    String.format(Locale.ENGLISH, "%,.2f", tax)));


            // A null image URL is replaced by an empty string before it is handed to the image
            // loader.
            ImageLoader.load(Glide.with(this),
                    ridesDetails.getRider().getImageUrl() == null ? "" :
                            ridesDetails.getRider().getImageUrl(),
                    binding.driverImage);

            // A guest flag of "Y", in any letter case, shows the guest label in place of the
            // rider's first and last names.
            if ("Y".equalsIgnoreCase(ridesDetails.getTrip().getGuestFlag())) {
                binding.driverNameText
                        .setText(R.string.guest);
            } else {
                binding.driverNameText
                        .setText(MessageFormat.format("{0}{1}{2}",
                                ridesDetails.getRider().getFirstName(),
                                getString(R.string.space), ridesDetails.getRider().getLastName()));
            }

            // The id is appended directly to the ride_id string, so any separator has to be part
            // of that string resource.
            binding.tripIdText
                    .setText(getString(R.string.ride_id).concat
                            (String.valueOf(ridesDetails.getTrip().getId()))
                    );

            // Payment type 2 gets the credit label and card icon; every other value falls to the
            // cash label and cash icon.
            if (ridesDetails.getTrip().getPaymentType() == 2) {
                binding.paymentText
                        .setText(getString(R.string.credit));

                binding.paymentText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_payment_card,
                                0, 0, 0);
            } else {
                binding.paymentText
                        .setText(getString(R.string.cash));

                binding.paymentText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_cash,
                                0, 0, 0);

            }

            binding.timePickUpText
                    .setText(DateUtils.formatDate(ridesDetails.getTrip().getStartTime(), "hh:mm aa"));
            binding.pickUpText.setText(ridesDetails.getTrip().getLocations().getPickup().getAddress());

            binding.timeDropOffText.setText(DateUtils.formatDate(ridesDetails.getTrip().getEndTime(), "hh:mm aa"));
            binding.dropOffText.setText(ridesDetails.getTrip().getLocations().getDropoff().getAddress());

            // Cab type, duration and distance are filled only when the status equals 8; otherwise
            // those views keep their layout defaults.
            if (ridesDetails.getTrip().getStatus() == 8) {
                binding.cabTypeText.setText(ridesDetails.getCabType().getName());
                binding.durationText
                        .setText(DateUtils.formatDuration(ridesDetails.getTrip().getStartTime(),
                                ridesDetails.getTrip().getEndTime()));
                // The distance uses the device's default locale, unlike the amounts above, so its
                // decimal separator can differ from theirs.
                binding.distanceText.setText(MessageFormat.format("{0}{1}{2}",
                        String.format(Locale.getDefault(),
                                "%.2f",
                                ridesDetails.getTrip().getDistance()),
                        getString(R.string.space), getString(R.string.km_only)));
            }
            // The listener is attached only here, so the help click can only fire after a non-null
            // detail has been bound.
            binding.helpText.setOnClickListener(this);

        }
    }

    private void fetchDetailFromIntent() {
        // String.valueOf turns a missing extra into the text "null", which is then sent as the
        // trip id.
        String rideId = String.valueOf(getIntent().getStringExtra("riderId"));
        fetchDetail(rideId);
    }

    private void fetchDetail(String rideId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // The progress indicator is shown from onSuccess and hidden in both other
                // callbacks.
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                messageHelper.showMessage(binding.amountText, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                // The pickup image is made visible once a response arrives, before parsing.
                binding.pickUpImage.setVisibility(View.VISIBLE);
                try {
                    Gson gson =
                            new GsonBuilder().create();
                    // An empty response text yields null. A parse failure is caught and printed,
                    // which leaves rideDetail unchanged and the views unbound.
                    rideDetail =
                            TextUtils.isEmpty(response.toString()) ? null :
                                    gson.fromJson(response.toString(),
                                            TripDetailResponse.class);
                    if (rideDetail != null) {
                        bindDetail(rideDetail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideId);
        request.execute(params);
    }

    /**
     * The toolbar's own title text replaces the action bar title, and the back arrow routes to
     * onBackPressed.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.titleText.setText(R.string.trip_detail);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true makes the inflated menu_dummy menu show.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the tvHelp id is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.tvHelp:
                TripIssueListActivity.startWithDetail(this, rideDetail);
                break;
        }
    }
}
