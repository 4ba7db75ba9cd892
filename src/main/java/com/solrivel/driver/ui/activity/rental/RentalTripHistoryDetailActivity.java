/*
 * Shows the receipt for one past trip. start() opens the screen with a trip id in the "riderId"
 * extra, and onCreate binds the layout, sets up the toolbar and posts that id as trip_id to the
 * "rental/detail" endpoint. The JSON object passed to onErrorResponse is parsed with Gson into a
 * TripDetailResponse, kept in tripDetail and drawn by showTripDetail into the date, fare, rider,
 * payment and route views. The help label gets its click listener only after a detail has been
 * drawn, and a click hands that same tripDetail to TripIssueListActivity.
 */
package com.solrivel.driver.ui.activity.rental;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bumptech.glide.Glide;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.TripReceiptBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.sidemenu.TripIssueListActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;

import base.BaseActivity;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Trip detail screen will show the user's trip information.
 */
public class RentalTripHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before setupToolbar and loadTripFromIntent run, so every later method
     * can dereference it.
     */
    private TripReceiptBinding binding;  // data binding.

    /**
     * Set only when a response parses, and read by onClick when the help label opens the issue
     * list.
     */
    private TripDetailResponse tripDetail;

    /**
     * The string is stored under "riderId", and loadTripFromIntent reads it back and sends it as
     * the trip_id parameter.
     */
    public static void start(Activity context, String historyItem) {
        Intent intent = new Intent(context, RentalTripHistoryDetailActivity.class);
        intent.putExtra("riderId",historyItem);

        context.startActivity(intent);
    }



    /**
     * Display the trip information to the user.
     */
    private void showTripDetail(final TripDetailResponse tripDetailResponse) {

        // On null nothing is drawn and the help listener is never attached.
        if (tripDetailResponse != null) {
            // display the trip data on well appropriate views.
            if (tripDetailResponse.getTrip().getDropTime() == 0) {
                // A drop time of zero shows only the booking day; otherwise the drop date and time
                // are joined as date, comma, space string, time.
                binding.tvTripDate.setText(DateUtils.formatDate(tripDetailResponse.getTrip().getBookingTime(), "EEE, dd MMM yy"));
            } else {
                String date = DateUtils.formatDate(tripDetailResponse.getTrip().getDropTime(), "EEE, dd MMM yy");
                String time = DateUtils.formatDate(tripDetailResponse.getTrip().getDropTime(), "hh:mm aa");
                String dateTime = MessageFormat.format("{0}{1}{2}{3}", date, ",", getString(R.string.space), time);
                binding.tvTripDate.setText(dateTime);
            }
            // adjust the price figures.


            double payableAmount = tripDetailResponse.getTrip().getFare().getPayableAmount();
            // The cash part is kept apart so that the balance line can subtract it from the
            // payable amount.
            double payableAmountCashPayment = tripDetailResponse.getTrip().getFare().getCashPaymentAmount();
            double mainFare = tripDetailResponse.getTrip().getFare().getMainFare();
            double tax = tripDetailResponse.getTrip().getFare().getTax();


            // Each amount line is the symbol for the inherited currencyCode, the space string,
            // then the value formatted with Locale.ENGLISH to two decimals with grouping, so
            // 1234.5 becomes "1,234.50" whatever the device locale.
            binding.tvTotalAmount.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", tripDetailResponse.getTrip().getFare().getTotalAmount())));

            binding.tvTotal.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", payableAmount)));
            binding.tvTotalCashCollected.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", payableAmountCashPayment)));
            binding.tvTripFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", mainFare)));
            // The adjusted fare is payable minus main fare plus tax; for example, payable 120,
            // main fare 100 and tax 5 give 25.00.
            binding.tvAdjustedFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", (payableAmount - mainFare) + tax)));
            binding.tvBaseFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", mainFare)));
            // The balance is payable minus cash, so 120 payable with 50 cash shows 70.00, and it
            // goes negative if cash exceeds payable.
            binding.tvBalanceAmount.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", payableAmount - payableAmountCashPayment)));
            // The same tax value fills both tax views.
            binding.tvTax.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", tax)));
            binding.tvTaxAmount.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getSymbol(currencyCode), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", tax)));

            // A null rider image is replaced with an empty string before it reaches the loader.
            ImageLoader.load(Glide.with(RentalTripHistoryDetailActivity.this),
                    tripDetailResponse.getUserDetail().getRiderImage() == null ? "" : tripDetailResponse.getUserDetail().getRiderImage(),
                    binding.ivDriverImage);

            // An isGuest value of "Y", compared case-insensitively, shows the guest label instead
            // of the rider's first and last name.
            if ("Y".equalsIgnoreCase(tripDetailResponse.getTrip().getIsGuest())) {
                binding.tvRiderName.setText(R.string.guest);
            } else {
                binding.tvRiderName.setText(MessageFormat.format("{0}{1}{2}", tripDetailResponse.getUserDetail().getFirstName(), getString(R.string.space), tripDetailResponse.getUserDetail().getLastName()));
            }

            // The ride_id string is followed directly by the numeric id, with no separator added
            // here.
            binding.tvTripId.setText(getString(R.string.ride_id).concat(String.valueOf(tripDetailResponse.getTrip().getTripId())));
            // Only payment type 2 shows credit with the card icon; every other value, including 0,
            // shows cash.
            if (tripDetailResponse.getTrip().getPaymentType() == 2) {
                binding.tvPaymentType.setText(getString(R.string.credit));
                binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
            } else {
                binding.tvPaymentType.setText(getString(R.string.cash));
                binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
            }

            binding.tvTimePickUpLocation.setText(DateUtils.formatDate(tripDetailResponse.getTrip().getPickupTime(), "hh:mm aa"));
            binding.tvPickUpLocation.setText(tripDetailResponse.getTrip().getLocation().getPickup().getAddress());

            // The drop time is formatted here without the zero check used for tvTripDate above.
            binding.tvTimeDropOffLocation.setText(DateUtils.formatDate(tripDetailResponse.getTrip().getDropTime(), "hh:mm aa"));
            binding.tvDropOffLocation.setText(tripDetailResponse.getTrip().getLocation().getDrop().getAddress());
            // display additional details if request for rental ride.
            if (tripDetailResponse.getTrip().getTripType() == 8) {

                // Trip type 8 alone fills the package, duration and distance views; for other
                // types they keep their layout contents.
                binding.tvPackageName.setText(tripDetailResponse.getRentalPackage().getName());
                binding.tvDuration.setText(DateUtils.formatTimeRange(tripDetailResponse.getTrip().getPickupTime(), tripDetailResponse.getTrip().getDropTime()));
                // The distance uses the default locale, unlike the amounts, so its decimal
                // separator follows the device; it is followed by the space and km strings.
                binding.tvDistance.setText(MessageFormat.format("{0}{1}{2}", String.format(Locale.getDefault(), "%.2f", tripDetailResponse.getTrip().getDistance()), getString(R.string.space), getString(R.string.km_only)));
            }
            // The listener is attached only here, so the help label does nothing until a detail
            // has been drawn.
            binding.tvHelp.setOnClickListener(this);
        }
    }

    /**
     * Load the trip detail of from server using API.
     *
     * @param tripId id for which trip detail has to be loaded.
     */
    private void loadTripDetail(String tripId) {
        final ApiRequest apiRequest = new ApiRequest(this, "rental/detail");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // onSuccess only shows the progress indicator; both error callbacks hide it again.
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, final String details) {
                hideProgress();
                // The server message appears in a snackbar anchored to the total amount view.
                messageHelper.showSnackbar(binding.tvTotalAmount, details);
            }

            @Override
            public void onErrorResponse(int code, JSONObject errorObject) {
                hideProgress();
                // The main layout is made visible before parsing, so it shows even if parsing or
                // rendering then fails.
                binding.llMain.setVisibility(View.VISIBLE);
                try {
                    Gson gson = new GsonBuilder().create();
                    // The JSON object goes through its string form into a TripDetailResponse built
                    // by a default Gson instance.
                    tripDetail = TextUtils.isEmpty(errorObject.toString()) ? null : gson.fromJson(errorObject.toString(), TripDetailResponse.class);
                    if (tripDetail != null) {
                        showTripDetail(tripDetail);
                    }


                } catch (Exception e) {
                    // Parse or render exceptions are only printed, and the views keep whatever had
                    // been set before the failure.
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // trip_id is the only parameter sent.
        params.put("trip_id", tripId);
        apiRequest.send(params);
    }

    /**
     * Load the trip detail for the id passed in the intent.
     */
    private void loadTripFromIntent() {
        // String.valueOf on a missing extra yields the text "null", which is then sent as the trip
        // id.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("riderId")));
    }

    /**
     * Setup toolbar with back button and title labels.
     */
    private void setupToolbar() {
        // The title is shown through the custom tvTitle view, which is why the action bar's own
        // title is disabled below.
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.tvTitle.setText(R.string.trip_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The navigation icon runs the same path as the system back button.
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only tvHelp is handled, and tripDetail is non-null by then because its listener is set
        // after rendering.
        switch (v.getId()) {
            case R.id.tvHelp:
                TripIssueListActivity.startWithDetail(this, tripDetail);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the binding must exist before setupToolbar and
        // loadTripFromIntent, since both dereference it.
        super.onCreate(savedInstanceState);

        // setup the binding and call appropriate layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rental_trip_history_detail);

        // setup toolbar.
        setupToolbar();

        // load trip detail for the one which called this screen through intent.
        loadTripFromIntent();
    }

    /**
     * Inflates the placeholder options menu.
     *
     * @param menu - Menu in which child has to be added for options.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated placeholder menu display.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

}
