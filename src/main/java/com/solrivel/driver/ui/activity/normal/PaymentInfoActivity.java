/*
 * Shows the payment summary of a finished trip: the screen starts with a trip id, asks the
 * "trip/detail" endpoint for details, and fills the rider, route, time, payment and fare views
 * from the parsed response. The parsed TripDetailResponse stays in a field that the fare dialogs
 * read later, so tapping the fare opens a receipt only after a response has been parsed. The
 * category's pricing type picks which of two receipt dialogs opens. The done button and the back
 * key both open MainActivity and close this screen.
 */
package com.solrivel.driver.ui.activity.normal;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bumptech.glide.Glide;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.FareBreakdownBinding;
import com.solrivel.driver.binding.FareBreakdownSecondaryBinding;
import com.solrivel.driver.binding.PaymentDoneBinding;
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

public class PaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Data-bound view holder for activity_payment_info. It is set once in onCreate, before any
     * listener or callback uses it.
     */
    private PaymentDoneBinding binding;
    /**
     * Parsed trip details. It stays null until a response is parsed, and neither receipt dialog
     * checks it for null, so they rely on the guard in onClick.
     */
    private TripDetailResponse trip;

    /**
     * Launch helper: the id travels as the "trip_id" extra, the same key onCreate reads back.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, PaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews, setClickListeners and the request callback run,
        // since all of them reach views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);
        initViews();
        setClickListeners();
        // String.valueOf turns a missing extra into the text "null", so the request is still sent
        // with that value instead of failing here.
        loadTripDetail(String.valueOf(getIntent().getStringExtra("trip_id")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    /**
     * Back always opens MainActivity and finishes this screen instead of returning to whatever
     * launched it. The done button reuses this path.
     */
    @Override
    public void onBackPressed() {
        MainActivity.start(this);
        finish();
    }

    private void setClickListeners() {
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
    }

    private void initViews() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPaymentDone:
                onBackPressed();
                break;
            case R.id.tvFare:
                // Taps before the trip is parsed, or after a parse that gave null, do nothing.
                // This keeps the dialogs from reading a null trip.
                if (trip == null) {
                    break;
                }
                // pricing type 2 shows the chart price receipt
                switch (trip.getCategory().getPricingType()) {
                    case 2:
                        showReceiptChartDialog();
                        break;
                    default:
                        showReceiptDialog();
                        break;
                }
                break;
        }
    }

    /**
     * load trip detail
     */
    private void loadTripDetail(String tripId) {
        // The callback is attached before execute so that no response is missed. The params map
        // carries only the trip id.
        ApiRequest apiRequest = new ApiRequest(this, "trip/detail");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showLoading();
            }

            @Override
            public void onErrorMessage(int errorCode, String error) {
                // Shows the server's error text as a message anchored on the date view. Nothing
                // else on the screen is filled on this path.
                hideLoading();
                messageHelper.showMessage(binding.tvDate, error);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideLoading();
                try {
                    Gson gson = new GsonBuilder().create();
                    // Parses the JSON response into the trip field. An empty serialization leaves
                    // it null, which skips all the view filling below and keeps fare taps inert.
                    trip = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), TripDetailResponse.class);
                    if (trip != null) {
                        // Only status 3 reveals the status layout. Any other status leaves it as
                        // the layout declares it.
                        if (trip.getTrip().getStatus() == 3) {
                            binding.layoutStatus.setVisibility(View.VISIBLE);
                        }
                        // A guest flag of "Y", in any letter case, shows the guest label and skips
                        // the rider photo and name. Otherwise a null profile image is passed to
                        // the loader as an empty string.
                        if ("Y".equalsIgnoreCase(trip.getTrip().getGuestFlag())) {
                            binding.tvRiderName.setText(R.string.guest);
                        } else {
                            ImageLoader.loadImage(Glide.with(PaymentInfoActivity.this), trip.getRider().getProfileImage() == null ? "" : trip.getRider().getProfileImage(), binding.ivRiderImage);
                            // Joins the first name, the space resource and the last name. For
                            // example, "Ana" and "Lee" give "Ana Lee" when that resource is a
                            // single space.
                            binding.tvRiderName.setText(MessageFormat.format("{0}{1}{2}", trip.getRider().getFirstName(), getString(R.string.space), trip.getRider().getLastName()));
                        }
                        binding.tvPickupTime.setText(DateUtils.formatDate(trip.getTrip().getStartTime(), "hh:mm aa"));
                        binding.tvPickupAddress.setText(trip.getTrip().getLocation().getPickup().getAddress());
                        binding.tvDropTime.setText(DateUtils.formatDate(trip.getTrip().getEndTime(), "hh:mm aa"));
                        binding.tvDropAddress.setText(trip.getTrip().getLocation().getDrop().getAddress());
                        binding.tvRideId.setText(getString(R.string.ride_id).concat(String.valueOf(trip.getTrip().getId())));
                        binding.tvDate.setText(DateUtils.formatDate(trip.getTrip().getDate(), "MMM dd, yyyy"));
                        // Payment type 1 selects the cash text, icon and message. Every other
                        // value is shown as a card payment.
                        if (trip.getTrip().getPaymentType() == 1) {
                            binding.tvPaymentType.setText(getString(R.string.cash));
                            binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                            binding.tvPaymentMessage.setText(getString(R.string.payment_made_by_cash_));
                        } else {
                            binding.tvPaymentType.setText(getString(R.string.credit));
                            binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
                            binding.tvPaymentMessage.setText(R.string.payment_made_by_card);
                        }
                        // The currency symbol from preferences is placed in front of the format
                        // pattern. A total of 1234.5 with symbol "$" reads "$ 1,234.50" under an
                        // English default locale, because grouping and decimal marks follow the
                        // device locale here.
                        binding.tvFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", trip.getTrip().getFare().getTotal()));
                        binding.tvCategory.setText(trip.getCategory().getName());
                        binding.tvDuration.setText(DateUtils.getDuration(trip.getTrip().getStartTime(), trip.getTrip().getEndTime()));
                        // Locale.ENGLISH fixes a dot as the decimal mark for the distance, unlike
                        // the fare above.
                        binding.tvDistance.setText(String.format(Locale.ENGLISH, getString(R.string.km_decimal), trip.getTrip().getDistance()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    /**
     * show receipt dialog
     */
    private void showReceiptDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
        dialog.requestWindowFeature(1);
        FareBreakdownBinding binding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_receipt, null, false);
        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content.
        if (window != null)
            window.setLayout(-1, -2);
        // A hide-breakdown flag of "Y" hides the itemised section. The views below are still
        // filled either way.
        if ("Y".equalsIgnoreCase(trip.getTrip().getHideBreakdown())) {
            binding.layoutBreakdown.setVisibility(View.GONE);
        }
        // Builds the distance rate label as distance times the per-distance rate. For example,
        // 12.345 and 1.5 give "(12.35  x 1.50)" after the label and space; the pattern's trailing
        // space puts two spaces before the x.
        String distance = getString(R.string.distance) + getString(R.string.space) + "(" + String.format(Locale.ENGLISH, "%,.2f ", trip.getTrip().getDistance()) + " x " + String.format(Locale.ENGLISH, "%,.2f", trip.getCategory().getDistanceRate()) + ")";
        // The time label pairs the formatted trip duration with the category's time rate in the
        // same shape.
        String time = getString(R.string.time) + getString(R.string.space) + "(" + DateUtils.getDuration(trip.getTrip().getStartTime(), trip.getTrip().getEndTime()) + " x " + String.format(Locale.ENGLISH, "%,.2f", trip.getCategory().getTimeRate()) + ")";
        binding.tvDistanceLabel.setText(distance);
        binding.tvTimeLabel.setText(time);
        TripDetailResponse.Trip.Fare fare = trip.getTrip().getFare();
        binding.tvBaseFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getBaseFare()));
        binding.tvBookingFee.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getBookingFee()));
        binding.tvDistanceFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getDistanceFare()));
        binding.tvTimeFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getTimeFare()));
        binding.tvWaitingFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getWaitingFare()));
        binding.tvTollsAmount.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getTollFare()));
        binding.tvDiscount.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getDiscount()));
        // Tax and service tax are added into one shown amount. For example, 1.50 plus 0.25 shows
        // as 1.75 after the symbol.
        Double taxTotal = fare.getTax() + fare.getServiceTax();
        binding.tvTax.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", taxTotal));
        binding.tvTotal.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getTotal()));

        // Closing only dismisses the dialog. The trip field and the screen stay unchanged, so the
        // dialog can be opened again.
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receipt for pricing type 2. It uses the same setup, hide flag and rate labels as
     * showReceiptDialog, but a single chart fare replaces the base, booking, distance and time
     * fare lines, and this layout has a close icon and its own discount field.
     */
    private void showReceiptChartDialog() {

        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(1);

        FareBreakdownSecondaryBinding fareBreakdownChartBinding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_receipt_chart_price, null, false);
        dialog.setContentView(fareBreakdownChartBinding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -2);
        }
        if ("Y".equalsIgnoreCase(trip.getTrip().getHideBreakdown())) {
            fareBreakdownChartBinding.layoutBreakdown.setVisibility(View.GONE);
        }
        String distance = getString(R.string.distance) + getString(R.string.space) + "(" + String.format(Locale.ENGLISH, "%,.2f ", trip.getTrip().getDistance()) + " x " + String.format(Locale.ENGLISH, "%,.2f", trip.getCategory().getDistanceRate()) + ")";
        String time = getString(R.string.time) + getString(R.string.space) + "(" + DateUtils.getDuration(trip.getTrip().getStartTime(), trip.getTrip().getEndTime()) + " x " + String.format(Locale.ENGLISH, "%,.2f", trip.getCategory().getTimeRate()) + ")";
        fareBreakdownChartBinding.tvDistanceLabel.setText(distance);
        fareBreakdownChartBinding.tvTimeLabel.setText(time);
        TripDetailResponse.Trip.Fare fare = trip.getTrip().getFare();
        fareBreakdownChartBinding.tvTripFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getChartFare()));
        fareBreakdownChartBinding.tvWaitingFare.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getWaitingFare()));
        fareBreakdownChartBinding.tvTollsAmount.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getTollFare()));
        fareBreakdownChartBinding.tvDiscountAmount.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getDiscount()));
        // Tax and service tax are added as in the standard receipt.
        Double taxTotal = fare.getTax() + fare.getServiceTax();
        fareBreakdownChartBinding.tvTax.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", taxTotal));
        fareBreakdownChartBinding.tvTotal.setText(String.format(CurrencyUtils.getCurrencySymbol(preferences) + " %,.2f", fare.getTotal()));

        fareBreakdownChartBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
