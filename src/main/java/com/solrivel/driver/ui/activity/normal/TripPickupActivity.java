/*
 * Runs the driver's screen between accepting a trip and starting it: it loads the trip detail,
 * marks the pickup point on a map, tracks the driver's position to show an ETA, and lets the
 * driver mark arrival, start the trip (with an OTP check when the trip carries one) or cancel it.
 * Control starts in onCreate, which binds the layout and calls initMap; once the map is ready,
 * fetchTripDetail runs, and its success handler parses the response, fills the views, starts the
 * location-permission chain and reads the OTP. Arrive, start and cancel are posted on the event
 * bus when PingService is running and sent as REST calls otherwise. The @Subscribe handlers react
 * to the replies and to error events, which they retry through REST. Callbacks fill shared fields
 * such as tripInfo, userInfo, otp, dropoffLat/Lng and mapCentered, so the click and menu actions
 * first check that tripInfo is loaded.
 */
package com.solrivel.driver.ui.activity.normal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.AppLogger;
import com.common.util.Constants;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.ui.IconGenerator;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.ProgressRecyclerDialogBinding;
import com.solrivel.driver.binding.TripStartBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.ReasonsResponse;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.ImageLoader;
import com.solrivel.driver.utils.PasswordValidator;
import com.solrivel.driver.ui.adapter.CancelReasonsAdapter;

import base.BaseActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TripPickupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the driver's own last known position from requestCurrentLocation, not the trip's
     * pickup. It stays null until a fix arrives, and fitMapToBounds then frames only the pickup
     * point.
     */
    private LatLng pickupLatLng;
    /**
     * Set once fitMapToBounds has moved the camera. After that, later calls return at once, so the
     * map is framed at most once per activity instance.
     */
    private boolean mapCentered;
    /**
     * Created in initClickListeners. requestCurrentLocation and onDestroy use it, so it must exist
     * before the location chain runs.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Overrides no method, so the updates it receives change nothing on screen. Keeping one final
     * instance lets onDestroy remove exactly the registration made in requestCurrentLocation.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Google Map
     */
    private GoogleMap googleMap;

    /**
     * Created together with the cancel dialog the first time it is shown, and reused on every
     * later show.
     */
    private CancelReasonsAdapter cancelReasonAdapter;

    /**
     * Stays empty when the trip detail has no type-1 code. handleStartTrip then starts the trip
     * without asking for an OTP.
     */
    private String otp = "";
    /**
     * Cached result of fetchCancelReasons. While it is non-null, reopening the cancel dialog does
     * not fetch the list again.
     */
    private ReasonsResponse cancelReasonResponse;
    /**
     * Id of the reason selected in the cancel dialog. cancelTripByDriver reads this field rather
     * than a parameter, so it needs a selection to have been made first.
     */
    private String cancelReason = "";

    /**
     * Built once by showCancelReasonDialog. The binding below belongs to it, and the
     * fetchCancelReasons callbacks use that binding.
     */
    private AppCompatDialog cancelDialog;
    private ProgressRecyclerDialogBinding cancelDialogBinding;
    private TripStartBinding binding;
    /**
     * Despite the names, these hold the pickup coordinates parsed in populateTripDetails. They
     * place the marker, anchor the map bounds and are sent as the destination of the ETA request.
     * Both are 0.0 until the detail loads.
     */
    private double dropoffLat, dropoffLng;

    /**
     * These three are null until fetchTripDetail succeeds. They are set together, so a non-null
     * tripInfo also means userInfo was read from the same response.
     */
    private TripDetailResponse tripDetail;
    private TripDetailResponse.Trip tripInfo;
    private TripDetailResponse.Passenger userInfo;

    /**
     * open trip pick up screen
     *
     * @param mActivity current activity
     */
    public static void start(Activity mActivity) {
        // CLEAR_TASK together with NEW_TASK clears the current task and makes this screen its
        // root, so no earlier screen sits behind it.
        Intent intent = new Intent(mActivity, TripPickupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    private void showCancelByUserDialog() {
        // Session trip state is cleared before the dialog is built. It is already gone even if the
        // driver never taps OK.
        session.setHasActiveTrip(false);
        session.clearTrip();
        // The dialog cannot be cancelled, so OK is the only way out. It opens MainActivity and
        // finishes this screen.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.start(TripPickupActivity.this);
                        finish();
                    }
                }).create().show();
    }

    private void showCancelByAdminDialog() {
        // Same flow as showCancelByUserDialog with the admin texts. It is reached from the
        // Payloads.Zone handler and from populateTripDetails when the trip status is 12.
        session.setHasActiveTrip(false);
        session.clearTrip();
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled_admin)
                .setMessage(R.string.user_cancel_request_text_admin)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.start(TripPickupActivity.this);
                        finish();
                    }
                }).create().show();
    }

    private void requestCurrentLocation() {
        // A missing permission is only logged here. The SecurityException catch below handles the
        // case where the calls are refused.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            // Registers continuous updates on the main looper with the same request used for the
            // settings check, then reads the last known location separately.
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, Looper.getMainLooper());
            // The last-location task supplies the single position used for framing and the ETA.
            // The periodic updates do not feed back into this screen.
            final Task<Location> locationTask = locationClient.getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        // no last known location available yet
                        if (location == null) {
                            return;
                        }
                        // Example: a fix at 10.5, 20.25 becomes pickupLatLng (10.5, 20.25). The
                        // map is framed around it and the pickup point, and the ETA request is
                        // sent with "10.5" and "20.25" as its start.
                        pickupLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        fitMapToBounds();
                        fetchEtaToPickup(String.valueOf(pickupLatLng.latitude), String.valueOf(pickupLatLng.longitude));

                    }

                }
            });
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();

                    // status code 7: network error
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getStatusCode() == 7) {
                            Toast.makeText(TripPickupActivity.this, TripPickupActivity.this.getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });

        } catch (SecurityException e) {
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }

    private void fitMapToBounds() {
        // Returns after the first successful framing, so later location fixes do not move the
        // camera again.
        if (mapCentered) return;

        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The pickup point is always included. The driver's position is added only once known,
            // so the bounds hold one or two points.
            builder.include(new LatLng(dropoffLat, dropoffLng));
            if (pickupLatLng != null) {
                builder.include(pickupLatLng);
            }

            // padding around the bounds in percent
            final double PERCENT = 0.20;
            // Padding is 20% of the screen width, truncated. For example, 1080 px wide gives
            // (int)(1080 × 0.20) = 216 px on each side.
            int padding = (int) (getResources().getDisplayMetrics()
                    .widthPixels * PERCENT);
            LatLngBounds bounds = builder.build();
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                            bounds, padding));

            // Set only after moveCamera returns. If any exception is thrown here, including one
            // from a null googleMap, mapCentered stays false and the next call tries again.
            mapCentered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateActionButton() {
        // Reads the trip status stored in session, not a field. Any value other than 2, 3 or 4
        // leaves the button's text and enabled state unchanged.
        switch (session.getTripStatus()) {
            // markArrived stores status 2 before calling this method, so a confirmed arrival turns
            // the button into an enabled Start.
            case 2:
                binding.btnStartTrip.setText(R.string.start);
                binding.btnStartTrip.setEnabled(true);
                break;
            case 3:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(false);
                break;
            case 4:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(true);
                break;
        }
    }

    /**
     * One request definition serves both the settings check in startLocationUpdates and the actual
     * updates, so the settings that were checked match the updates that are requested. Updates
     * arrive every 10 s, and no faster than every 5 s.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    private void setupToolbar() {
        // Must run after binding is set in onCreate, because it reads the toolbar from the
        // binding.
        setSupportActionBar(binding.toolbarLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void loadOtpFromDetail() {
        // With no detail or no code list, otp keeps its current value, which is empty at first.
        if (TripPickupActivity.this.tripDetail == null || TripPickupActivity.this.tripDetail.getTripCodes() == null) {
            return;
        }
        // the code of type 1 is the OTP the passenger has to give
        for (TripDetailResponse.TripCode event : TripPickupActivity.this.tripDetail.getTripCodes()) {
            // The first code of type 1 wins. For example, codes [{type 2, code 55}, {type 1, code
            // 4821}] give otp "4821". Any later type-1 codes are ignored.
            if (event.getType() == 1) {
                otp = String.valueOf(event.getCode());
                break;
            }
        }
    }

    /**
     * Requires tripInfo and userInfo to be set. It runs inside fetchTripDetail's try block, so a
     * parse failure here, for example a null or non-numeric latitude, also skips
     * loadOtpFromDetail.
     */
    private void populateTripDetails() {
        // status 12: trip cancelled by admin
        if (tripInfo.getStatus() == 12) {
            showCancelByAdminDialog();
        }
        // The pickup location's coordinates are parsed from strings into dropoffLat/Lng. These
        // fields are then reused by fitMapToBounds and fetchEtaToPickup.
        dropoffLat = Double.parseDouble(tripInfo.getLocations().getPickup().getLatitude());
        dropoffLng = Double.parseDouble(tripInfo.getLocations().getPickup().getLongitude());

        LatLng position = new LatLng(dropoffLat, dropoffLng);

        IconGenerator iconFactory = new IconGenerator(this);

        iconFactory.setStyle(4);
        // The marker label is pick_up_passenger formatted with "First Last". The generator's
        // anchor is used so the bubble's pointer sits on the pickup position rather than the
        // bitmap's default anchor.
        MarkerOptions markerOptions = new MarkerOptions().icon(
                BitmapDescriptorFactory.fromBitmap(
                        iconFactory.makeIcon(
                                String.format(
                                        getString(R.string.pick_up_passenger),
                                        MessageFormat.format(
                                                "{0}{1}{2}",
                                                userInfo.getFirstName(),
                                                getString(R.string.space),
                                                userInfo.getLastName()
                                        )
                                )
                        )
                )
        ).position(position).anchor(
                iconFactory.getAnchorU(),
                iconFactory.getAnchorV()
        );
        // If the map is not ready yet, the marker is only logged and dropped. Nothing adds it
        // later.
        if (googleMap != null) {
            googleMap.addMarker(markerOptions);
        } else {
            AppLogger.logErrorIfEnabled("Google Map Not Initialized Yet.");
        }

        // The location chain starts only here, after dropoffLat/Lng are set. Framing and the ETA
        // request both need the pickup coordinates.
        requestLocationPermission();
        ImageLoader.loadImage(
                com.bumptech.glide.Glide.with(this),
                userInfo.getProfileImage() == null ? "" :
                        userInfo.getProfileImage(),
                binding.ivPassenger);
        binding.tvPickupAddress.setText(tripInfo.getLocations().getPickup() == null ? "" : tripInfo.getLocations().getPickup().getAddress());
        binding.tvPassengerName.setText(
                MessageFormat.format(
                        "{0}{1}{2}",
                        userInfo.getFirstName(),
                        getString(R.string.space),
                        userInfo.getLastName()
                )
        );
        // Trip types 1, 2 and 3 pick a badge color and label. Any other value leaves the badge as
        // the layout defines it.
        switch (tripInfo.getTripType()) {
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
        // The call button is only ever hidden, never shown again by this class.
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            binding.btnCall.setVisibility(View.GONE);
        }
    }

    private void showCancelReasonDialog() {
        // The dialog, its binding and its adapter are created only on the first show and kept for
        // reuse.
        if (cancelDialog == null) {
            cancelDialog = new AppCompatDialog(
                    this
            );
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            cancelDialogBinding = DataBindingUtil.inflate(
                    cancelDialog.getLayoutInflater(),
                    R.layout.dialog_for_cancel_reasons,
                    null,
                    false
            );
            cancelDialog.setContentView(cancelDialogBinding.getRoot());
            cancelDialogBinding.recycler.setLayoutManager(new LinearLayoutManager(this));
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<ReasonsResponse.Reason>(), this);
            cancelDialogBinding.recycler.setAdapter(cancelReasonAdapter);
        }
        // Listeners are set again on every show. They capture nothing from a single show, so
        // replacing them is harmless.
        cancelDialogBinding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelReason = "";
                // The first selected reason wins. With no selection, cancelReason stays empty, a
                // toast asks for one, and the dialog stays open.
                for (ReasonsResponse.Reason reason : cancelReasonAdapter.getItems()) {
                    if (reason.isSelected()) {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }
                if (TextUtils.isEmpty(cancelReason)) {
                    messageHelper.showToast(getString(R.string.select_cancel_reason));
                    return;
                }
                cancelDialog.dismiss();
                submitCancellation(cancelReason);
            }
        });
        cancelDialogBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
        // The fetch starts after the dialog exists, because its callbacks toggle the dialog's
        // progress bar through cancelDialogBinding. A failed fetch leaves the cache null, so the
        // next show tries again.
        if (cancelReasonResponse == null) {
            fetchCancelReasons();
        }
    }

    private void fetchCancelReasons() {
        ApiRequest apiRequest = new ApiRequest(
                this,
                "driver/cancelreason"
        );
        apiRequest.setCallback(new ApiCallback() {

            @Override
            public void onStart() {
                // The progress bar belongs to the cancel dialog, not the activity, so the screen
                // behind the dialog stays usable.
                cancelDialogBinding.pbProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int code, String message) {
                cancelDialogBinding.pbProgress.setVisibility(View.GONE);
                messageHelper.showError(binding.tvPickupAddress, message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                cancelDialogBinding.pbProgress.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    // An empty response body yields null. The adapter call then throws and is
                    // caught below, leaving the list empty.
                    cancelReasonResponse = TextUtils.isEmpty(response.toString())
                            ? null : gson.fromJson(response.toString(), ReasonsResponse.class);
                    assert cancelReasonResponse != null;
                    // Items are appended, not replaced. They are added only once because the
                    // response is cached right after parsing.
                    cancelReasonAdapter.addItems(cancelReasonResponse.getReasons());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The reason list endpoint takes no parameters.
        HashMap<String, String> params = new HashMap<>();
        apiRequest.execute(params);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // The arguments are ignored. Every transition from this activity uses the slide-in-top /
        // slide-out-bottom pair.
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the dialog's focused view. With no window, no focused
        // view or no input manager, nothing happens.
        Window window = dialog.getWindow();
        if (window != null) {
            View view = window.getCurrentFocus();
            if (view == null || imm == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void cancelTripByDriver(String tripId) {
        ApiRequest apiRequest = new ApiRequest(
                this,
                "trip/cancelbydriver"
        );
        // Shared REST path for cancellation. It is used directly when PingService is not running,
        // and from onSocketError for type 8.
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                messageHelper.showError(binding.ivPassenger, message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                try {
                    // Success clears the trip id and trip data before leaving for MainActivity.
                    session.setTripId(0L);
                    session.clearTrip();
                    MainActivity.start(TripPickupActivity.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        // Uses the cancelReason field, so the reason chosen last in the dialog is sent, including
        // when this call comes from the error handler.
        params.put("reason_for_cancel", cancelReason);
        apiRequest.execute(params);
    }

    private void fetchEtaToPickup(String startLat, String startLong) {
        ApiRequest apiRequest = new ApiRequest(
                this,
                "user/timedistance"
        );
        // Runs silently. No progress is shown and onError does nothing, so a failed request just
        // leaves tvEta as it was.
        apiRequest.setShowProgress(false);
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                if (response != null) {
                    int duration;
                    try {
                        // A missing "duration" gives an empty string. parseInt then throws, and
                        // the value falls back to 0.
                        duration = Integer.parseInt(response.optString("duration"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        duration = 0;
                    }
                    // Integer division gives whole minutes. For example, 754 becomes 12 and shows
                    // "12 min away", while any value under 60 shows "0 min away".
                    binding.tvEta.setText(String.valueOf(duration / 60).concat(" min away"));
                    binding.tvEta.setVisibility(View.VISIBLE);
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        // The driver's position is sent as the start, and the trip's pickup point (dropoffLat/Lng)
        // as the destination.
        params.put("pickup_latitude", startLat);
        params.put("pickup_longitude", startLong);
        params.put("dropoff_latitude", String.valueOf(dropoffLat));
        params.put("dropoff_longitude", String.valueOf(dropoffLng));
        apiRequest.execute(params);
    }

    private void storeRideDetails(JSONObject data)
            throws JSONException {
        // Both "Ride" and "User" must be present. If "User" is missing, the ride JSON is already
        // stored when the JSONException is thrown.
        session.setRideJson(data.getJSONObject("Ride").toString());
        session.setUserJson(data.getJSONObject("User").toString());
    }

    private void openNavigation(String latitude, String longitude) {
        try {
            // Builds a navigation URI in driving mode. For example, 10.5 and 20.25 give
            // "google.navigation:q=10.5,20.25&mode=d".
            Uri navigation = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
            // Pinned to the Google Maps package. If that app cannot handle the intent,
            // startActivity throws, the exception is printed, and the driver sees nothing.
            navigationIntent.setPackage("com.google.android.apps.maps");
            startActivity(navigationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOtpDialog(final JSONObject data) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_otp);
        // Copies the window's current attributes so that only width and height change. This makes
        // the dialog span the screen width.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.otp_start_title);
        final EditText etOtp;
        final TextInputLayout tilOtp;
        etOtp = (EditText) dialog.findViewById(R.id.etOTP);
        tilOtp = (TextInputLayout) dialog.findViewById(R.id.tilOTP);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local value shadows the otp field. The field is reached through
                // TripPickupActivity.this.
                String otp = etOtp.getText().toString();
                if (TextUtils.isEmpty(otp)) {
                    tilOtp.setError(getString(R.string.val_otp));
                    tilOtp.requestFocus();
                } else if (!otp.equalsIgnoreCase(TripPickupActivity.this.otp)) {
                    tilOtp.setError(getString(R.string.val_otp_match));
                    tilOtp.requestFocus();
                } else {
                    // The keyboard is hidden before dismiss, while the dialog's window still holds
                    // the focused field that hideKeyboard needs.
                    hideKeyboard(dialog);
                    dialog.dismiss();
                    // With PingService running, the same trip_id/company_id payload goes on the
                    // bus and progress stays up until a reply handler hides it. Otherwise the REST
                    // startTrip is used.
                    if (PasswordValidator.isServiceRunning(TripPickupActivity.this, PingService.class)) {
                        Payloads.Status status = new Payloads.Status(data.toString());
                        EventBusHolder.getBus().post(status);
                        showProgress();
                    } else {
                        startTrip(String.valueOf(tripInfo.getId()));
                    }
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(dialog);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void startTrip(String tripId) {
        ApiRequest apiRequest = new ApiRequest(
                this,
                "trip/start"
        );
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                messageHelper.showError(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // The started flag is stored before leaving, so DropOffActivity opens with the
                // session already marked as started.
                session.setTripStarted(true);
                DropOffActivity.start(TripPickupActivity.this);
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    private void markArrived(String tripId) {
        ApiRequest apiRequest = new ApiRequest(
                this,
                "trip/arrived"
        );
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                messageHelper.showError(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // Sets status 2 locally on success. updateActionButton then shows an enabled
                // Start.
                session.setTripStatus(2);
                updateActionButton();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    /**
     * Submit cancellation request
     *
     * @param reason cancellation reason
     */
    private void submitCancellation(String reason) {
        // The session trip is cleared before the event is posted, so it is gone even if the socket
        // call fails. Without PingService the REST API is used directly. A socket
        // error of type 8 then falls back to cancelTripByDriver.
        try {
            if (!PasswordValidator.isServiceRunning(this, PingService.class)) {
                cancelTripByDriver(String.valueOf(tripInfo.getId()));
                return;
            }
            session.clearTrip();
            JSONObject sendParams = new JSONObject();
            sendParams.put("trip_id", String.valueOf(tripInfo.getId()));
            // The company id comes from session, with Constants.APP_VERSION as the fallback value.
            sendParams.put("company_id", session.getString("company_id", Constants.APP_VERSION));
            sendParams.put("reason_for_cancel", reason);
            Payloads.Timezone message = new Payloads.Timezone(sendParams.toString());
            EventBusHolder.getBus().post(message);
            // The spinner stays up until a bus handler hides it, such as the Payloads.Language,
            // Payloads.Fare or error handlers.
            showProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchTripDetail(String tripId) {
        ApiRequest apiRequest = new ApiRequest(
                this,
                "trip/detail"
        );
        // Called from onMapReady, and from onClick and the chat menu item when tripInfo is still
        // null.
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                messageHelper.showError(binding.tvPickupAddress, message);
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideProgress();
                // initMap does nothing when a map is already held. If the detail was fetched
                // before the map existed, this requests it, and its onMapReady fetches the detail
                // once more.
                initMap();
                try {
                    Gson gson = new GsonBuilder().create();
                    tripDetail = TextUtils.isEmpty(response.toString())
                            ? null : gson.fromJson(response.toString(), TripDetailResponse.class);
                    assert tripDetail != null;
                    // tripInfo and userInfo are assigned before populateTripDetails so it can read
                    // them. If that method throws, they stay set while the views remain partly
                    // filled.
                    tripInfo = tripDetail.getTrip();
                    userInfo = tripDetail.getPassenger();
                    populateTripDetails();
                    loadOtpFromDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    private void showRideCancelledDialog(String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(message)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clears the trip id and the active-trip flag, but not the stored trip
                        // data, before returning to MainActivity.
                        session.setTripId(0L);
                        session.setHasActiveTrip(false);
                        MainActivity.start(TripPickupActivity.this);
                        finish();
                    }
                }).create().show();
    }

    private void initClickListeners() {
        // The location client is created here, so onCreate must call this method before any
        // location request can run.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.btnCall.setOnClickListener(this);
        binding.linPickup.setOnClickListener(this);
        // All three views route to onClick, which dispatches by view id.
        binding.btnStartTrip.setOnClickListener(this);
    }

    private void handleStartTrip() {
        try {
            // One payload with trip_id and company_id serves the arrive, start and OTP paths.
            JSONObject sendParams = new JSONObject();
            sendParams.put("trip_id", String.valueOf(tripInfo.getId()));
            sendParams.put("company_id", session.getString("company_id", Constants.APP_VERSION));
            // Status 4 means the button shows Arrived and is enabled. Tapping it reports arrival
            // through the bus (Payloads.Sender) or through REST markArrived.
            if (session.getTripStatus() == 4) {
                if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                    showProgress();
                    Payloads.Sender message = new Payloads.Sender(sendParams.toString());
                    EventBusHolder.getBus().post(message);
                } else {
                    markArrived(String.valueOf(tripInfo.getId()));
                }
            } else {
                // In every other status, the trip starts directly when there is no OTP, or after
                // the OTP dialog accepts the code. The dialog receives this same payload for the
                // bus path.
                if (TextUtils.isEmpty(otp)) {
                    if (PasswordValidator.isServiceRunning(TripPickupActivity.this, PingService.class)) {
                        Payloads.Status statusEvent = new Payloads.Status(sendParams.toString());
                        EventBusHolder.getBus().post(statusEvent);
                        showProgress();
                    } else {
                        startTrip(String.valueOf(tripInfo.getId()));
                    }
                } else {
                    showOtpDialog(sendParams);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the rationale case the request is cancelled and the settings dialog opens. Updates
     * start only when all permissions are granted.
     */
    private void requestLocationPermission() {
        // Chain: granted → startLocationUpdates → settings check → requestCurrentLocation. Called
        // from populateTripDetails and again from onActivityResult once the settings are resolved.
        Dexter.withActivity(this)
                .withPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If permission is denied without a rationale, nothing happens, so no
                        // position or ETA is shown.
                        if (report.areAllPermissionsGranted()) {
                            startLocationUpdates();
                        }
                    }
                })
                .check();
    }

    private void requestCallPermission() {
        // Same pattern as the location request, for CALL_PHONE. Only a full grant leads to
        // placeCall.
        Dexter.withActivity(this)
                .withPermissions("android.permission.CALL_PHONE")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            placeCall();
                        }
                    }
                })
                .check();
    }

    private void placeCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The URI is built from the passenger's phone. For example, "5550100" gives "tel:5550100".
        Uri number = Uri.parse("tel:" + userInfo.getPhone());
        callIntent.setData(number);
        // ACTION_CALL needs CALL_PHONE at the time of the call. Without it, the method returns
        // silently instead of throwing.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != 0) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Init google map
     */
    public void initMap() {
        // Only requests a map when none is held. Once onMapReady has stored it, further calls do
        // nothing.
        if (googleMap == null) {
            MapFragment fm = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // The style comes from a raw resource. If parsing fails, this is only logged
                    // and the map keeps its default look.
                    boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(TripPickupActivity.this, R.raw.map_style));

                    if (!success) {
                        AppLogger.logError("Style parsing failed.");
                    }
                    googleMap = map;
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // turn off the map's UI controls
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);

                    // The detail is fetched after googleMap is assigned, so populateTripDetails
                    // can add the pickup marker to a ready map.
                    fetchTripDetail(String.valueOf(session.getTripId()));

                    // The my-location layer needs fine or coarse location. Returning here avoids
                    // the SecurityException, and onActivityResult enables the layer later.
                    if (ActivityCompat.checkSelfPermission(
                            TripPickupActivity.this,
                            "android.permission.ACCESS_FINE_LOCATION"
                    ) != 0 && ActivityCompat.checkSelfPermission(
                            TripPickupActivity.this,
                            "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Permission
     */
    public void showPermissionSettingsDialog() {
        // Shared by both permission flows for the rationale case. Neither button returns control
        // to the permission request, so the driver must trigger it again.
        new AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void startLocationUpdates() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // The settings are checked against the same request that requestCurrentLocation will
        // register.
        builder.addLocationRequest(createLocationRequest());
        final Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        // Location settings are satisfied: get the current location
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestCurrentLocation();
            }
        });

        // Location settings are not satisfied: let the user resolve them
        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // status code 6: resolution required
                if (((ApiException) e).getStatusCode() == 6) {
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ((ResolvableApiException) e).startResolutionForResult(
                                TripPickupActivity.this, 1000);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                // Only a successful resolution with fine location granted continues. A refused or
                // cancelled dialog ends the location chain.
                if (resultCode == RESULT_OK) {
                    //Permission granted and location turned on
                    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        // The permission chain is run again. The settings check now passes and
                        // reaches requestCurrentLocation, and the my-location layer is turned on
                        // directly.
                        requestLocationPermission();
                        googleMap.setMyLocationEnabled(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action is replaced. Back opens the cancel-reason dialog instead of
        // closing the screen.
        showCancelReasonDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Payloads.Zone message) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By Admin Event Bus");
        // Clears the trip id here. The dialog then also clears the active flag and the trip data.
        session.setTripId(0L);
        showCancelByAdminDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country message) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        // Same as the admin handler, but for a Payloads.Country event and with the user-cancel
        // texts.
        session.setTripId(0L);
        showCancelByUserDialog();
    }

    @Override
    public void onClick(View view) {
        // While the detail is missing, any click only starts a fetch. The driver has to tap again
        // once it has loaded.
        if (tripInfo == null) {
            fetchTripDetail(String.valueOf(session.getTripId()));
        } else {
            switch (view.getId()) {
                case R.id.btnCall:
                    requestCallPermission();
                    break;
                case R.id.btnStartTrip:
                    handleStartTrip();
                    break;
                case R.id.linPickup:
                    // The pickup coordinates are passed as the raw strings from the detail, with
                    // no parsing.
                    openNavigation(tripInfo.getLocations().getPickup().getLatitude(), tripInfo.getLocations().getPickup().getLongitude());
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched from a notification, chat opens on top right away, using the trip_id and
        // passengerID extras.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChat();
        }

        // The binding must exist before the listeners and toolbar are set, since both read views
        // from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        initClickListeners();
        setupToolbar();

        initMap();

        // Sets the button from the trip status already stored in session, before any detail has
        // loaded.
        updateActionButton();

        startPingServiceIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_pickup, menu);
        // Inflates the chat, message and cancel actions handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            // Removes the same callback registered in requestCurrentLocation. If no updates were
            // ever requested, this only stops nothing.
            locationClient.removeLocationUpdates(locationCallback);
        }
        // Registration happens in onStart, but unregistering happens only here. While stopped but
        // not yet destroyed, the handlers still receive events.
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Payloads.Receiver message) {
        AppLogger.logErrorIfEnabled("Socket DriverArriving Event Bus");
        // Hides the spinner from the arrive post and refreshes the button from whatever status
        // session holds at that moment.
        hideProgress();
        updateActionButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionChat:
                if (tripInfo == null) {
                    fetchTripDetail(String.valueOf(session.getTripId()));
                } else {
                    // userInfo is read here without a check, relying on it being set in the same
                    // step as tripInfo.
                    ChatActivity.start(this, tripInfo.getId(), userInfo.getId());
                }
                break;
            case R.id.actionMessage:
                if (userInfo == null) break;
                try {
                    // Opens an sms: URI for the passenger's number. If no app handles it, a
                    // message is shown instead.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts(
                            "sms", userInfo.getPhone(), null));
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    messageHelper.showMessage(binding.tvPickupAddress, getString(R.string.message_app_not_found));
                }
                break;
            case R.id.actionCancelRide:
                showCancelReasonDialog();
                break;
        }
        // Returns the superclass result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with YelowTaxiApp.activate in onResume.
        YelowTaxiApp.deactivate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Payloads.Message message) {
        AppLogger.logErrorIfEnabled("Socket ReceiveDriverArrived Event Bus");
        // Same handling as onDriverArriving, for a Payloads.Message event.
        hideProgress();
        updateActionButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Payloads.Language message) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By Driver Event Bus");
        hideProgress();
        // Ends the bus cancel path started in submitCancellation, which has already cleared the
        // trip data. Only the trip id is reset here.
        session.setTripId(0L);
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YelowTaxiApp.activate();
    }

    /**
     * No threadMode is given, so EventBus delivers this event on the posting thread, and the UI
     * calls below run there.
     */
    @Subscribe
    public void onRideStarted(Payloads.Reason message) {
        hideProgress();
        try {
            JSONObject trip = new JSONObject(message.getReason());
            // tripStarted is set before parsing the payload. If storeRideDetails throws, the flag
            // stays true but the screen does not move to DropOffActivity.
            session.setTripStarted(true);
            storeRideDetails(
                    trip
            );
            DropOffActivity.start(this);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent message) {
        AppLogger.logErrorIfEnabled("Socket On SocketError Event Bus");
        // A null body is ignored. A body without "type" throws JSONException, which is printed.
        String errorMsg = message.toJson();
        if (errorMsg != null) {
            try {
                JSONObject errorObj = new JSONObject(errorMsg);
                // the socket call failed, repeat it through the API
                switch (errorObj.getInt("type")) {
                    case 2:
                        markArrived(String.valueOf(tripInfo.getId()));
                        break;
                    case 3:
                        startTrip(String.valueOf(tripInfo.getId()));
                        break;
                    case 8:
                        // Sends the cancelReason field chosen in the dialog, because
                        // cancelTripByDriver reads it directly.
                        cancelTripByDriver(String.valueOf(tripInfo.getId()));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Payloads.Fare message) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        hideProgress();
        // Skips the dialog when the activity is already finishing, since it cannot be shown on a
        // closing window.
        if (!isFinishing()) {
            showRideCancelledDialog(message.getFare());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids a second register call, which EventBus rejects with an exception, when
        // onStart runs again after onStop.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    public void startPingServiceIfNeeded() {
        // Uses PasswordValidator.isServiceRunning, the same check that chooses between the bus and
        // REST paths elsewhere in this class.
        boolean isRunning = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logErrorIfEnabled("Server Running : " + isRunning);
        if (isRunning){
            return;
        }
        // Starts the service only when it is not running. Actions taken before it is up use the
        // REST paths.
        startService(new Intent(this, PingService.class));
    }

    private void openChat() {
        // Absent extras are passed on as null.
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }
}
