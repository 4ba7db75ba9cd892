/*
 * Shows the summary of a finished rental trip and lets the driver open a fare breakdown. onCreate
 * reads the trip id extra and requests rental/detail. The callback's onErrorResponse receives the
 * trip JSON, parses it with Gson into paymentDetails and fills the views. Tapping the fare opens a
 * breakdown dialog built from that cached response, or requests the details again while it is
 * still null. The Done button and back both return to MainActivity.
 */
package com.solrivel.driver.ui.activity.rental;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.FareBreakdownCompactBinding;
import com.solrivel.driver.binding.PaymentDoneBinding2;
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

import base.BaseActivity;

public class RentalPaymentInfoActivity extends BaseActivity implements View.OnClickListener {

  private PaymentDoneBinding2 binding;
  private String tripId;
  /**
   * Stays null until a detail response parses. onClick checks it before calling showReceiptDialog,
   * which reads it without a check.
   */
  private TripDetailResponse paymentDetails;

  /**
   * The trip id travels in the "trip_id" extra, which bindExtrasAndListeners reads back.
   */
  public static void start(Activity activity, String rideId) {
    Intent intent = new Intent(activity, RentalPaymentInfoActivity.class);
    intent.putExtra("trip_id", rideId);
    activity.startActivity(intent);
  }

  /**
   * Progress is shown in onSuccess and hidden by both error callbacks. onErrorMessage shows the
   * message anchored to tvDateTime; onErrorResponse fills the screen.
   */
  private void fetchTripDetails(String tripId) {
    final ApiRequest apiRequest = new ApiRequest(this, "rental/detail");
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {
        showProgress();
      }

      @Override
      public void onErrorMessage(int errorCode, String errorMsg) {
        hideProgress();
        messageHelper.showMessage(binding.tvDateTime, errorMsg);
      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject jsonObject) {
        hideProgress();
        try {
          Gson gson = new GsonBuilder().create();
          paymentDetails = TextUtils.isEmpty(jsonObject.toString()) ? null : gson.fromJson(jsonObject.toString(), TripDetailResponse.class);
          if (paymentDetails != null) {
            // A guest flag of "Y", in any case, shows the guest label and skips the user's image
            // and name.
            if ("Y".equalsIgnoreCase(paymentDetails.getTrip().getGuestFlag())) {
              binding.tvDriverName.setText(R.string.guest);
            } else {
              // A null profile image is passed to ImageLoader as an empty string.
              ImageLoader.load(Glide.with(RentalPaymentInfoActivity.this), paymentDetails.getUser().getProfileImage() == null ? "" : paymentDetails.getUser().getProfileImage(), binding.ivDriverImage);
              binding.tvDriverName.setText
                      (MessageFormat.format("{0}{1}{2}", paymentDetails.getUser().getFirstName(), getString(R.string.space), paymentDetails.getUser().getLastName()));
            }

            // The pickup, dropoff and trip date values are narrowed to int before formatting.
            binding.tvTimePickUpLocation.setText(DateUtils.formatTimestamp(paymentDetails.getTrip().getPickupTime().intValue(), "hh:mm aa"));
            binding.tvPickUpLocation.setText(paymentDetails.getTrip().getRoute().getPickup().getAddress());
            binding.tvTimeDropOffLocation.setText(DateUtils.formatTimestamp(paymentDetails.getTrip().getDropoffTime().intValue(), "hh:mm aa"));
            binding.tvDropOffLocation.setText(paymentDetails.getTrip().getRoute().getDropoff().getAddress());
            binding.tvTripId.setText(getString(R.string.ride_id).concat(String.valueOf(paymentDetails.getTrip().getId())));
            binding.tvDateTime.setText(DateUtils.formatTimestamp(paymentDetails.getTrip().getDate().intValue(), "MMM dd, yyyy"));

            // Payment type 1 shows cash; any other value shows card.
            if (paymentDetails.getTrip().getPaymentType() == 1) {
              binding.tvPayment.setText(getString(R.string.cash));
              binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
              binding.tvPaymentMadeBy.setText(getString(R.string.payment_made_by_cash_));
            } else {
              binding.tvPayment.setText(getString(R.string.credit));
              binding.tvPayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
              binding.tvPaymentMadeBy.setText(R.string.payment_made_by_card);
            }
            // The currency symbol comes first, then "%,.2f" in the default locale; a total of
            // 1234.5 shows as the symbol followed by " 1,234.50".
            binding.tvFare.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", paymentDetails.getTrip().getFare().getTotal()));
            binding.tvCabType.setText(paymentDetails.getVehicleType().getName());
            binding.tvDuration.setText(DateUtils.formatDuration(paymentDetails.getTrip().getPickupTime().intValue(),
                    paymentDetails.getTrip().getDropoffTime().intValue()));
            // Locale.ENGLISH keeps a period as the decimal separator in the distance.
            binding.tvDistance.setText(String.format(Locale.ENGLISH, getString(R.string.km_decimal), paymentDetails.getTrip().getDistance()));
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

  private void init() {

  }

  private void bindExtrasAndListeners() {
    // When the extra is absent this is null, and the String.valueOf calls in onCreate and onClick
    // then send the text "null".
    tripId = getIntent().getStringExtra("trip_id");
    binding.btnPaymentDone.setOnClickListener(this);
    binding.tvFare.setOnClickListener(this);
  }

  /**
   * Builds a full-width dialog with one currency-formatted line per fare component. It must be
   * called only after paymentDetails is set.
   */
  private void showReceiptDialog() {
    final AppCompatDialog dialog = new AppCompatDialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    FareBreakdownCompactBinding fareBinding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_rental_receipt, null, false);
    dialog.setContentView(fareBinding.getRoot());

    Window window = dialog.getWindow();
    if (window != null) {
      window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    TripDetailResponse.Trip.Fare fareDetails = paymentDetails.getTrip().getFare();

    fareBinding.tvTripFare.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", fareDetails.getTripFare()));
    fareBinding.tvDistance.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", fareDetails.getDistanceFare()));
    fareBinding.tvTime.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", fareDetails.getTimeFare()));
    fareBinding.tvTollsAmount.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", fareDetails.getTolls()));
    fareBinding.tvExtraCharges.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", fareDetails.getExtraCharges()));
    fareBinding.tvTax.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", fareDetails.getTax()));
    // The promo line combines the promo amount and the discount; 2.00 and 3.50 show as 5.50.
    Double promoCode = fareDetails.getPromoAmount() + fareDetails.getDiscount();
    fareBinding.tvPromoCode.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", promoCode));
    fareBinding.tvTotal.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f", fareDetails.getTotal()));
    fareBinding.ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_rental_payment_info);
    init();
    bindExtrasAndListeners();
    fetchTripDetails(String.valueOf(tripId));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_dummy, menu);
    return true;
  }

  @Override
  public void onBackPressed() {
    // Done also routes here, so both buttons open MainActivity, finish this screen and clear the
    // ride-screen flag.
    MainActivity.start(this);
    finish();
    prefs.setRideScreenOpen(false);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnPaymentDone:
        onBackPressed();
        break;

      case R.id.tvFare:
        // A tap before the details have loaded starts a new request instead of opening the dialog.
        if (paymentDetails == null) {
          fetchTripDetails(String.valueOf(tripId));
        } else {
          showReceiptDialog();
        }
        break;
    }
  }
}
