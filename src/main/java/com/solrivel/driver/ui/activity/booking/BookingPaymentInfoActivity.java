/*
 * Shows the payment summary of one finished trip. start() passes a trip id in the intent, and
 * onCreate inflates the layout, wires the done button and asks the trip/detail endpoint for that
 * trip. The success callback parses the JSON into the TripDetailResponse held in tripDetail. It
 * then fills the passenger, route, time, trip-type, payment, fare, cab, duration and distance
 * views from it. Leaving the screen by back or by the done button opens MainActivity and finishes
 * this activity rather than returning to the previous screen.
 */
package com.solrivel.driver.ui.activity.booking;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bumptech.glide.Glide;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.TripDetailsBinding2;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class BookingPaymentInfoActivity extends base.BaseActivity implements View.OnClickListener {
    private TripDetailsBinding2 binding;
    /**
     * Parsed response of the last successful request; stays null until then, or when the response
     * text is empty.
     */
    private TripDetailResponse tripDetail;

    /**
     * The extra key trip_id must match the key that onCreate reads back.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, BookingPaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    /**
     * Posts trip_id to trip/detail; the callback is attached before send so onStart can show
     * progress, and both failure and success hide it again.
     */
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
                // The error text is shown through messageHelper, anchored on the date view.
                messageHelper.showMessage(binding.tvDateTime, message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject myJsonResponse) {
                hideProgress();
                // Any exception while parsing or filling, such as a missing nested object, is
                // caught and printed; views set before it keep their new values and the rest stay
                // as the layout left them.
                try {
                    Gson gson = new GsonBuilder().create();
                    // Empty response text is treated as no data, so the view-filling block below
                    // is skipped.
                    tripDetail = TextUtils.isEmpty(myJsonResponse.toString()) ? null : gson.fromJson(myJsonResponse.toString(), TripDetailResponse.class);

                    if (tripDetail != null) {
                        // A null profile image URL is passed on as an empty string.
                        ImageLoader.load(Glide.with(BookingPaymentInfoActivity.this), tripDetail.getPassenger().getProfileImage() == null ? "" : tripDetail.getPassenger().getProfileImage(), binding.ivDriverImage);

                        // Shows the passenger's first and last name joined by the space string
                        // resource.
                        binding.tvDriverName.setText(MessageFormat.format("{0}{1}{2}",
                                tripDetail.getPassenger().getFirstName(), getString(R.string.space), tripDetail.getPassenger().getLastName()));
                        binding.tvTimePickUpLocation.setText(DateUtils.format(tripDetail.getTrip().getPickupTime(), "hh:mm aa"));
                        binding.tvPickUpLocation.setText(tripDetail.getTrip().getLocations().getPickup().getAddress());

                        binding.tvTimeDropOffLocation.setText(DateUtils.format(tripDetail.getTrip().getDropoffTime(), "hh:mm aa"));
                        binding.tvDropOffLocation.setText(tripDetail.getTrip().getLocations().getDropoff().getAddress());

                        binding.tvDateTime.setText(DateUtils.format(tripDetail.getTrip().getDateTime(), "MMM dd, yyyy"));

                        // Type 1 is shown as normal on blue, 2 as rental on green and 3 as
                        // corporate on purple; any other value leaves the label as the layout set
                        // it.
                        switch (tripDetail.getTrip().getTripType()) {
                            case 1:
                                binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_blue_bg);
                                binding.tvTripType.setText(R.string.trip_type_normal);
                                break;
                            case 2:
                                binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
                                binding.tvTripType.setText(R.string.trip_type_rental);
                                break;
                            case 3:
                                binding.tvTripType.setBackgroundResource(R.drawable.shape_rect_round_purple);
                                binding.tvTripType.setText(R.string.trip_type_corporate);
                                break;
                        }

                        // Payment type 1 means cash; every other value is shown as card.
                        if (tripDetail.getTrip().getPaymentType() == 1) {
                            binding.tvPayment.setText(getString(R.string.cash));
                            binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                            binding.tvPaymentMadeBy.setText(getString(R.string.payment_made_by_cash_));
                        } else {
                            binding.tvPayment.setText(getString(R.string.credit));
                            binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
                            binding.tvPaymentMadeBy.setText(R.string.payment_made_by_card);
                        }

                        // Runs after the payment branch so that corporate trips (type 3) override
                        // the payer text whatever the payment type.
                        switch (tripDetail.getTrip().getTripType()) {
                            case 3:
                                binding.tvPaymentMadeBy.setText(R.string.payment_made_by_corporate);
                                break;
                        }

                        // Puts the currency symbol before a grouped two-decimal amount in the
                        // default locale; for example, a total of 1234.5 shows as the symbol, a
                        // space and 1,234.50 under an English locale.
                        binding.tvFare.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", tripDetail.getTrip().getFare().getTotal()));
                        binding.tvCabType.setText(tripDetail.getCabType().getName());
                        // The duration is derived from the pickup and dropoff times.
                        binding.tvDuration.setText(DateUtils.getDuration(tripDetail.getTrip().getPickupTime(), tripDetail.getTrip().getDropoffTime()));
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // locale.
                        binding.tvDistance.setText(String.format(Locale.ENGLISH, getString(R.string.km_decimal), tripDetail.getTrip().getDistance()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> data = new HashMap<>();
        data.put("trip_id", tripId);
        request.send(data);
    }

    private void bindListeners() {
        binding.btnPaymentDone.setOnClickListener(this);
    }

    /**
     * Back never returns to the previous screen: it opens MainActivity and closes this one.
     */
    @Override
    public void onBackPressed() {
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPaymentDone:
                // The done button shares the back path, so both exits behave the same.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dispatcher_payment_info);

        bindListeners();

        // Reads the same trip_id key that start() writes.
        String tripId = String.valueOf(getIntent().getStringExtra("trip_id"));
        loadTripDetail(tripId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
