/*
 * Shows the payment summary of one finished trip in a pool and, once the driver confirms it, moves
 * on to the pool's next trip or closes the pool. onCreate reads the trip id and posts it to
 * "trip/detail". The JSON object delivered to onErrorResponse is parsed into tripDetail and copied
 * into the views, and the fare dialog later reads that same field. Confirming or pressing back
 * reads the local pool order table, then either routes by the next trip's stored status or posts
 * "pool/complete" and wipes the local pool data.
 */
package com.solrivel.driver.ui.activity.pool;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bumptech.glide.Glide;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.FareBreakdownBinding;
import com.solrivel.driver.binding.PaymentDoneBinding;
import com.solrivel.driver.database.YelowTaxiDBProvider;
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

/**
 * Serves as its own click listener so that both tappable views are handled by one switch in
 * onClick.
 */
public class PoolPaymentInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until the trip detail response has been parsed; showReceiptDialog relies on that
     * to do nothing before data arrives.
     */
    private TripDetailResponse tripDetail;
    /**
     * Set in onCreate before any request is sent, so both request callbacks can use its views as
     * message anchors.
     */
    private PaymentDoneBinding binding;

    /**
     * The id goes in as a String extra under "trip_id", which is the first form onCreate tries to
     * read.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, PoolPaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);
        initViews();
        setClickListeners();
        // start() passes the trip id as a String extra; other launches may pass an int
        String tripId = getIntent().getStringExtra("trip_id");
        // When there is no String extra, the int extra is used with a default of 0, so an int
        // extra of 42 is sent as "42" and an intent with neither sends "0".
        loadTripDetail(tripId != null ? tripId : String.valueOf(getIntent().getIntExtra("trip_id", 0)));
    }

    private void initViews() {

    }

    /**
     * Both listeners point at this activity; onClick tells the views apart by id.
     */
    private void setClickListeners() {
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);

    }

    private void loadTripDetail(String tripId) {
        // The response is handled only in the callback below; the params are attached and sent
        // after it is registered.
        final ApiRequest apiRequest = new ApiRequest(this, "trip/detail");

        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // The progress indicator shown here is hidden again by both error callbacks.
                showProgress();
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideProgress();
                // tvDate only serves as the anchor view for the message.
                messageHelper.showMessage(binding.tvDate, message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject errorResponse) {
                hideProgress();
                try {
                    Gson gson = new GsonBuilder().create();
                    // An empty JSON string leaves tripDetail null and skips every view update.
                    // Otherwise Gson maps it, and any exception thrown while filling the views,
                    // such as a missing nested object, is caught below, leaving the views set so
                    // far in place.
                    tripDetail = TextUtils.isEmpty(errorResponse.toString()) ? null : gson.fromJson(errorResponse.toString(), TripDetailResponse.class);

                    if (tripDetail != null) {
                        // A case-insensitive "Y" shows the guest label and loads no profile image.
                        if ("Y".equalsIgnoreCase(tripDetail.getTrip().getIsGuest())) {
                            binding.tvName.setText(R.string.guest);
                        } else {
                            // A null image path is swapped for an empty string before it reaches
                            // ImageLoader.
                            ImageLoader.load(Glide.with(PoolPaymentInfoActivity.this), tripDetail.getUser().getProfileImage() == null ? "" : tripDetail.getUser().getProfileImage(), binding.ivProfile);
                            // Joins first name, the space resource and last name, for example
                            // "Ana", " ", "Ruiz" gives "Ana Ruiz".
                            binding.tvName.setText(MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(), getString(R.string.space), tripDetail.getUser().getLastName()));
                        }
                        binding.tvPickupTime.setText(DateUtils.formatDate(tripDetail.getTrip().getPickupTime(), "hh:mm aa"));
                        binding.tvPickupAddress.setText(tripDetail.getTrip().getLocations().getPickup().getAddress());
                        binding.tvDropTime.setText(DateUtils.formatDate(tripDetail.getTrip().getDropTime(), "hh:mm aa"));
                        binding.tvDropAddress.setText(tripDetail.getTrip().getLocations().getDrop().getAddress());
                        binding.tvRideId.setText(getString(R.string.ride_id).concat(String.valueOf(tripDetail.getTrip().getId())));
                        binding.tvDate.setText(DateUtils.formatDate(tripDetail.getTrip().getDate(), "MMM dd, yyyy"));
                        // Only payment type 1 counts as cash; every other value, 0 included, shows
                        // the card label, icon and message.
                        if (tripDetail.getTrip().getPaymentType() == 1) {
                            binding.tvPaymentType.setText(getString(R.string.cash));
                            binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                            binding.tvPaymentMessage.setText(getString(R.string.payment_made_by_cash_));
                        } else {
                            binding.tvPaymentType.setText(getString(R.string.credit));
                            binding.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_card, 0, 0, 0);
                            binding.tvPaymentMessage.setText(R.string.payment_made_by_card);
                        }
                        // The currency symbol is placed in front of a grouped two-decimal amount,
                        // so a total of 1234.5 becomes the symbol followed by " 1,234.50" in an
                        // English locale.
                        binding.tvFare.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", tripDetail.getTrip().getFare().getTotal()));
                        binding.tvCategory.setText(tripDetail.getCategory().getName());
                        binding.tvDuration.setText(DateUtils.formatDuration(tripDetail.getTrip().getPickupTime(), tripDetail.getTrip().getDropTime()));
                        // Locale.ENGLISH keeps the decimal point a dot whatever the device locale
                        // is.
                        binding.tvDistance.setText(String.format(Locale.ENGLISH, getString(R.string.km_decimal), tripDetail.getTrip().getDistance()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    private void showReceiptDialog() {
        // Tapping the fare before the detail has loaded does nothing.
        if (tripDetail == null) return;
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated without a parent, so the window width is set explicitly below to
        // fill the screen.
        FareBreakdownBinding fareBinding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_receipt, null, false);
        dialog.setContentView(fareBinding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Hiding the breakdown section still leaves the total filled in below.
        if ("Y".equalsIgnoreCase(tripDetail.getTrip().getHideFareDetails()))
            fareBinding.layoutBreakdown.setVisibility(View.GONE);

        TripDetailResponse.Trip.Fare fare = tripDetail.getTrip().getFare();
        // Each amount uses the same symbol-and-format rule as tvFare on the main screen.
        fareBinding.tvBaseFare.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getBaseFare()));
        fareBinding.tvDistanceFare.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getDistanceFare()));
        fareBinding.tvTimeFare.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getTimeFare()));
        fareBinding.tvWaitingFare.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getWaitingCharge()));
        fareBinding.tvTollsAmount.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getTollCharge()));
        fareBinding.tvTax.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getTax()));
        fareBinding.tvDiscount.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getDiscount()));
        fareBinding.tvTotal.setText(String.format(CurrencyUtils.getCurrencySymbol(session) + " %,.2f", fare.getTotal()));

        fareBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the trip's status in the local pool detail table and opens the matching screen.
     * When no row is found the status stays 0 and the session status is left unchanged.
     */
    private void routeByTripStatus(String tripId) {
        int status = 0;
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.poolDetailUri, null, "trip_id=?", new String[]{String.valueOf(tripId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            status = cursor.getInt(cursor.getColumnIndex("status"));
            session.setTripStatus(status);
        }
        // The cursor is closed before navigating, whether or not it held a row.
        if (cursor != null) cursor.close();

        // 3 and 4 continue at pickup, 5 at drop-off, anything else goes home
        switch (status) {
            case 3:
            case 4:
                PoolTripPickupActivity.start(this);
                break;
            case 5:
                PoolDropOffActivity.start(this);
                break;
            default:
                MainActivity.start(this);
                break;
        }
        // Finishing removes this screen, so the driver cannot come back to it from the next one.
        finish();
    }

    private void completePool(String poolId) {
        // Called only when no uncompleted trip is left in the local pool order table.
        final ApiRequest apiRequest = new ApiRequest(this, "pool/complete");

        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideProgress();
                // tvCategory only serves as the anchor view for the message.
                messageHelper.showMessage(binding.tvCategory, message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject errorResponse) {
                hideProgress();
                try {
                    // The session pool data is cleared first; the null selections then delete
                    // every row of the three local tables before returning to the main screen.
                    session.clearPool();
                    getContentResolver().delete(YelowTaxiDBProvider.poolOrderUri, null, null);
                    getContentResolver().delete(YelowTaxiDBProvider.poolDetailUri, null, null);
                    getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
                    MainActivity.start(PoolPaymentInfoActivity.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final HashMap<String, String> params = new HashMap<>();
        params.put("pool_id", poolId);
        // An empty pool path is sent together with the pool id.
        params.put("pool_path", "");
        apiRequest.execute(params);
    }

    // Moves on to the next uncompleted trip of the pool, or completes the pool when none is left
    private void proceedToNextTrip() {
        // Appending "LIMIT 1" to the sort clause returns only the lowest sort_order trip still
        // marked "N".
        Cursor pool = getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?", new String[]{"N"}, "sort_order LIMIT 1");
        if (pool != null && pool.getCount() > 0) {
            pool.moveToFirst();
            String activeTrip = pool.getString(pool.getColumnIndex("trip_id"));
            // The trip id is stored in the session first, and routeByTripStatus reads it back from
            // there.
            session.setTripId(activeTrip);
            pool.close();
            routeByTripStatus(session.getTripId());
        } else {
            if (pool != null) pool.close();
            // The pool id comes from the session, turned into a String for the request params.
            completePool(String.valueOf(session.getPoolId()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never just closes this screen; it always advances the pool, exactly like the
        // payment-done button.
        proceedToNextTrip();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPaymentDone:
                // Goes through onBackPressed so the button and the back key share one path.
                onBackPressed();
                break;
            case R.id.tvFare:
                // Opens the full fare breakdown, which needs tripDetail to be loaded.
                showReceiptDialog();
                break;
        }
    }
}
