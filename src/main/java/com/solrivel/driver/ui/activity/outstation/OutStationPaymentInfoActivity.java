/*
 * Shows the payment summary for a finished outstation trip. The trip id from the launching intent
 * is posted to the outstation/detail endpoint, and the JSON reply is parsed with Gson into a
 * TripDetailResponse that fills the rider, route, times, payment method and total fare views. The
 * parsed response is kept in a field so that tapping the fare can open a receipt dialog itemising
 * the fare components from the same object. The Done button and Back both open MainActivity and
 * finish this screen.
 */
package com.solrivel.driver.ui.activity.outstation;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.PaymentDoneBinding;
import com.solrivel.driver.binding.TripFareSummaryBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;

import base.BaseActivity;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OutStationPaymentInfoActivity extends BaseActivity implements View.OnClickListener {
    private PaymentDoneBinding binding;
    /**
     * Null until the detail request succeeds and parses; showReceiptDialog reads it, so the
     * receipt can open only after a successful load.
     */
    private TripDetailResponse detailResponse;

    /**
     * Puts the trip id under the extra key trip_id, the same key onCreate reads back.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, OutStationPaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);

        initViews();
        setupListeners();
        // If the extra is absent, String.valueOf turns null into the text "null", and that text is
        // what gets sent as trip_id.
        loadDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
    }

    private void initViews() {

    }

    private void setupListeners() {
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
    }

    private void showReceiptDialog() {
        // the fare can be tapped before the trip detail has loaded
        if (detailResponse == null) {
            return;
        }
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent and then attached with setContentView; the window size is
        // set only after that and only when getWindow returns a window, giving full width and
        // content height.
        final TripFareSummaryBinding receiptBinding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_outstation_receipt, null, false);
        dialog.setContentView(receiptBinding.getRoot());
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TripDetailResponse.Trip.Fare fare = detailResponse.getTrip().getFare();
        // Each amount is the currency symbol, a space, then the value with grouping and two
        // decimals in the default locale, e.g. 1234.5 shows as the symbol then " 1,234.50".
        receiptBinding.tvTripFare.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getBaseFare()));
        receiptBinding.tvExtraCharges.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getExtraKmFare()));
        receiptBinding.tvDistance.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getKmFare()));
        receiptBinding.tvPerNightCharges.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getNightCharge()));
        receiptBinding.tvDriverAllowance.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getDriverAllowance()));
        receiptBinding.tvTollsAmount.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getTollCharge()));
        receiptBinding.tvTax.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getTax()));
        receiptBinding.tvAirportSurcharge.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getAirportSurcharge()));
        // The time row shows time fare and waiting charge combined, e.g. a time fare of 40 and a
        // waiting charge of 15 display as 55.00.
        Double payableAmount = fare.getTimeFare() + fare.getWaitingCharge();
        receiptBinding.tvTime.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", payableAmount));
        receiptBinding.tvTotal.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f", fare.getTotalFare()));

        receiptBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts trip_id to outstation/detail; the progress shown in onStart is hidden again in both
     * onError and onSuccess, and only onSuccess sets detailResponse.
     */
    private void loadDetail(String tripId) {
        final ApiRequest request = new ApiRequest(this, "outstation/detail");
        request.setCallback(new ApiCallback() {

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int i, String s) {
                hideProgress();
                errorHandler.showError(binding.tvDate, s);
            }

            @Override
            public void onSuccess(int i, JSONObject object) {
                hideProgress();
                try {
                    final Gson gson = new GsonBuilder().create();
                    // The parsed reply is stored before any view is filled, so the fare tap can
                    // open the receipt even if a later step below throws.
                    detailResponse = TextUtils.isEmpty(object.toString()) ? null : gson.fromJson(object.toString(), TripDetailResponse.class);
                    if (detailResponse != null) {

                        // The trip-type layout is only ever made visible here, for trip type 3;
                        // for other types it keeps the visibility the layout declares.
                        if (detailResponse.getTrip().getTripType().intValue() == 3)
                            binding.layoutTripType.setVisibility(View.VISIBLE);

                        // Guests (isGuest equal to "Y" in any case) get the guest label and no
                        // photo; otherwise the photo is loaded with a null path replaced by an
                        // empty string, and the first and last names are joined with the space
                        // resource.
                        if ("Y".equalsIgnoreCase(detailResponse.getTrip().getIsGuest())) {
                            binding.tvRiderName.setText(R.string.guest);
                        } else {
                            ImageLoader.loadImage(Glide.with(OutStationPaymentInfoActivity.this), detailResponse.getRider().getProfileImage() == null ? "" : detailResponse.getRider().getProfileImage(), binding.ivRider);
                            binding.tvRiderName.setText(MessageFormat.format("{0}{1}{2}", detailResponse.getRider().getFirstName(), getString(R.string.space), detailResponse.getRider().getLastName()));
                        }

                        binding.tvTimePickUpLocation.setText(DateUtils.format(detailResponse.getTrip().getStartTime(), "hh:mm aa"));
                        binding.tvPickupAddress.setText(detailResponse.getTrip().getRoute().getPickup().getAddress());
                        binding.tvTimeDropOffLocation.setText(DateUtils.format(detailResponse.getTrip().getEndTime(), "hh:mm aa"));
                        binding.tvDropAddress.setText(detailResponse.getTrip().getRoute().getDrop().getAddress());
                        binding.tvRideId.setText(getString(R.string.ride_id).concat(String.valueOf(detailResponse.getTrip().getId())));
                        binding.tvDate.setText(DateUtils.format(detailResponse.getTrip().getCreatedAt(), "MMM dd, yyyy"));
                        // Payment type 1 is shown as cash; every other value is shown as credit
                        // with the card icon and the card payment message.
                        if (detailResponse.getTrip().getPaymentType() == 1) {
                            binding.tvPaymentType.setText(getString(R.string.cash));
                            binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                            binding.tvPaymentMessage.setText(getString(R.string.payment_made_by_cash_));
                        } else {
                            binding.tvPaymentType.setText(getString(R.string.credit));
                            binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
                            binding.tvPaymentMessage.setText(R.string.payment_made_by_card);
                        }

                        //setting total fare
                        binding.tvFare.setText(String.format(CurrencyUtils.getCurrencySymbol(context) + " %,.2f",
                                detailResponse.getTrip().getFare().getTotalFare()));

                        binding.tvCabType.setText(detailResponse.getVehicle().getName());
                        binding.tvDuration.setText(DateUtils.getDuration(detailResponse.getTrip().getStartTime(), detailResponse.getTrip().getEndTime()));
                        // Distance uses the km_decimal format string with English digits, whatever
                        // the device locale.
                        binding.tvDistance.setText(String.format(Locale.ENGLISH, getString(R.string.km_decimal), detailResponse.getTrip().getDistance()));
                    }

                } catch (final Exception e) {
                    // Parse or display failures are only logged: views filled so far keep their
                    // values, the rest keep their layout text, and no error is shown.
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

    /**
     * Opens MainActivity and finishes instead of returning to the previous screen; the Done button
     * routes through here as well.
     */
    @Override
    public void onBackPressed() {
        MainActivity.start(this);
        finish();
    }

    /**
     * Done leaves the screen; tapping the total fare opens the itemised receipt, which does
     * nothing until the detail has loaded.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnPaymentDone:
                onBackPressed();
                break;
            case R.id.tvFare:
                showReceiptDialog();
                break;
        }
    }

}
