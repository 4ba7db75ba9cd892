/*
 * Runs the driver's screen for the trip to an outstation pickup. It loads the trip, marks the
 * pickup on a map, tracks the driver's position and moves the trip to arrived and then started, or
 * cancels it. Setup in onCreate builds the layout, map and ping service. Once the map is ready the
 * trip detail is fetched, and showing it starts a chain: location permission, then location
 * settings, then the last known position. While PingService is running, driver actions are posted
 * on the event bus and socket replies come back to the @Subscribe methods; otherwise the matching
 * REST endpoint is called. Shared state is the stored trip status and id in prefs plus the parsed
 * trip, passenger and OTP fields.
 */
package com.solrivel.driver.ui.activity.outstation;

import base.BaseActivity;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.common.util.AppUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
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
import com.solrivel.driver.ui.activity.normal.ChatActivity;
import com.solrivel.driver.ui.adapter.CancelReasonsAdapter;
import com.solrivel.driver.ui.model.ReasonsResponse;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.ImageLoader;
import com.solrivel.driver.utils.PasswordValidator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the call button, the pickup row and the start button, all routed
 * through onClick. It receives bus events only between onStart and onDestroy.
 */
public class OutStationTripPickupActivity extends BaseActivity implements View.OnClickListener {

    private TripStartBinding binding;
    private FusedLocationProviderClient locationClient;
    /**
     * The same instance goes to requestLocationUpdates in fetchCurrentLocation and to
     * removeLocationUpdates in onDestroy, so it must stay one final object for the updates to be
     * stopped.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Stays null until onMapReady assigns it. Marker drawing and camera moves depend on it being
     * set.
     */
    private GoogleMap googleMap;
    private TripDetailResponse tripDetail;
    private TripDetailResponse.Trip trip;
    private TripDetailResponse.Passenger passenger;
    /**
     * An empty value means the trip detail had no option with id 1, and handleStartTrip then
     * starts the ride without asking for an OTP.
     */
    private String otp = "";
    private LatLng currentLatLng;
    /**
     * Both values are filled from the route's pickup coordinates in showTripDetail and stay 0.0
     * until the detail loads. They serve as a camera bound and as the dropoff parameters of the
     * travel-time request.
     */
    private double dropoffLatitude;
    private double dropoffLongitude;
    /**
     * Set only after a successful camera move, so the view is fitted to the trip once and later
     * position results leave the user's panning alone.
     */
    private boolean cameraAdjusted;
    private ProgressRecyclerDialogBinding cancelReasonBinding;
    private AppCompatDialog cancelReasonDialog;
    /**
     * Stays null until the reason list has parsed, and showCancelReasonDialog fetches again on
     * each opening while it is null.
     */
    private ReasonsResponse cancelReasonResponse;
    private CancelReasonsAdapter cancelReasonAdapter;
    /**
     * Holds the id of the reason chosen in the dialog. cancelTripByDriver sends this field rather
     * than its own argument.
     */
    private String cancelReason = "";

    /**
     * The clear-task and new-task flags make this activity the only one in a fresh task, so back
     * navigation cannot return to the previous screen.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OutStationTripPickupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch from a notification opens the chat first, using the trip_id and passengerID
        // extras, and this screen still finishes its setup underneath.
        if (getIntent().getBooleanExtra("is_from_notification", false))
            openChat();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        // binding must be assigned before this call. initListeners also creates locationClient,
        // which fetchCurrentLocation and onDestroy rely on.
        initListeners();
        setupToolbar();
        initMap();
        // Sets the button from the stored trip status, so its label is right before the trip
        // detail arrives.
        updateActionButton();
        ensurePingService();
    }

    private void initListeners() {
        // The client is created once here and reused for location updates, the last-location query
        // and removal of updates.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.btnCall.setOnClickListener(this);
        binding.linPickup.setOnClickListener(this);
        binding.btnStartTrip.setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.transparentToolbar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    // 20: arrived at pickup, 22: on the way to pickup
    private void updateActionButton() {
        switch (prefs.getTripStatus()) {
            case 20:
                binding.btnStartTrip.setText(getString(R.string.start));
                binding.btnStartTrip.setEnabled(true);
                break;
            // Status 21 shows the arrived label but disables the button, so handleStartTrip cannot
            // be reached from it. Any other unlisted status leaves the button as the layout
            // defines it.
            case 21:
                binding.btnStartTrip.setText(getString(R.string.arrived_));
                binding.btnStartTrip.setEnabled(false);
                break;
            case 22:
                binding.btnStartTrip.setText(getString(R.string.arrived_));
                binding.btnStartTrip.setEnabled(true);
                break;
            default:
                //do nothing
        }
    }

    /**
     * Reached only after the location settings check succeeds. It starts high-accuracy updates and
     * then reads the last known position. A non-null result sets currentLatLng, fits the camera
     * and requests the travel time. The permission check only writes a log entry; a
     * SecurityException from the location calls is caught at the end.
     */
    private void fetchCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            AppLogger.logErrorIfEnabled("Permission Check");
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            Task<Location> locationTask = locationClient.getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // A null location hides the progress and leaves currentLatLng, the camera and
                    // the duration label unchanged.
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location != null) {
                            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            moveCameraToBounds();
                            // Sends the current position as the pickup point of the travel-time
                            // request.
                            fetchPickupDuration(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                        }
                    }
                }
            });
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        // Only a network error shows a toast; every other failure just ends the
                        // progress indicator.
                        if (statusCode == CommonStatusCodes.NETWORK_ERROR)
                            Toast.makeText(OutStationTripPickupActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException unlikely) {
            hideProgress();
            Log.e("Exception: %s", unlikely.getMessage());
        }
    }

    /**
     * Gives an interval of 10 s with a 5 s floor at high accuracy. checkLocationSettings uses the
     * same request, so the settings it checks match the updates started later.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Fits the camera around the pickup point and, when known, the driver's position. The padding
     * is 20% of the screen width, for example 216 px on a 1080 px wide display. Any exception,
     * such as googleMap still being null, is printed and leaves cameraAdjusted false, so a later
     * call can try again.
     */
    private void moveCameraToBounds() {
        if (cameraAdjusted)
            return;
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(dropoffLatitude, dropoffLongitude));
            if (currentLatLng != null)
                builder.include(currentLatLng);
            int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.2);
            LatLngBounds bounds = builder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            googleMap.moveCamera(cameraUpdate);
            cameraAdjusted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts trip_id to outstation/detail. onSuccess shows the progress indicator and
     * onErrorMessage shows the message in a snackbar. onErrorResponse parses the body into the
     * trip and passenger, draws them and reads the OTP. It is called once the map is ready, and
     * from clicks or menu actions while the trip is still missing.
     */
    private void fetchTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "outstation/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                alerts.showSnackbar(binding.tvPickupAddress, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                // Does nothing once googleMap is set, because initMap only requests the map while
                // it is null.
                initMap();
                try {
                    Gson gson = new GsonBuilder().create();
                    // An empty or unparsable body ends in an exception caught below. trip then
                    // stays null, so the next click or menu action fetches again.
                    tripDetail = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), TripDetailResponse.class);
                    assert tripDetail != null;
                    trip = tripDetail.getTrip();
                    passenger = tripDetail.getPassenger();
                    showTripDetail();
                    extractOtp();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.execute(params);
    }

    /**
     * Parses the pickup latitude and longitude into the coordinate fields; a bad number throws
     * into the caller's catch. It then adds a labelled marker and fills the passenger views.
     * Location permission is requested only from here, so the camera and travel-time work always
     * has the pickup coordinates to use.
     */
    private void showTripDetail() {
        dropoffLatitude = Double.parseDouble(trip.getRoute().getPickup().getLatitude());
        dropoffLongitude = Double.parseDouble(trip.getRoute().getPickup().getLongitude());
        LatLng dropOffLatLng = new LatLng(dropoffLatitude, dropoffLongitude);
        IconGenerator iconFactory = new IconGenerator(this);
        iconFactory.setStyle(4);
        MarkerOptions marker = new MarkerOptions();
        // The label puts the passenger's first name, the space string and the last name into the
        // pick_up_passenger format. The name text view below uses the same pattern.
        marker.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(String.format(getString(R.string.pick_up_passenger), MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space), passenger.getLastName())))));
        marker.position(dropOffLatLng);
        marker.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        if (googleMap != null) {
            // If the map is not ready yet, no marker is added and nothing here retries later.
            googleMap.addMarker(marker);
        } else
            AppLogger.logErrorIfEnabled("Google Map Not Initialized Yet.");
        // Starts the chain of permission, then settings check, then fetchCurrentLocation.
        requestLocationPermission();
        //load image
        ImageLoader.load(com.bumptech.glide.Glide.with(this), passenger.getProfileImage() == null ? "" : passenger.getProfileImage(), binding.ivPassenger);
        binding.tvPickupAddress.setText(trip.getRoute().getPickup() == null ? "" : trip.getRoute().getPickup().getAddress());
        binding.tvPassengerName.setText(MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space), passenger.getLastName()));
        binding.tvTripType.setBackgroundResource(R.drawable.shape_rect_round_purple);
        binding.tvTripType.setText(R.string.trip_type_outstation);

        // The call button is hidden when the passenger has no mobile number. The SMS menu item has
        // no such check.
        if (TextUtils.isEmpty(passenger.getMobile())) binding.btnCall.setVisibility(View.GONE);
    }

    /**
     * Takes the value of the first option whose id is 1 as the OTP text and stops there. A null
     * detail or option list, or no match, leaves otp as it was.
     */
    private void extractOtp() {
        if (tripDetail == null || tripDetail.getOptions() == null)
            return;
        for (TripDetailResponse.Option op : tripDetail.getOptions()) {
            if (op.getId() == 1) {
                otp = String.valueOf(op.getValue());
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any click before the trip has loaded only starts a fetch, so the driver must click again
        // once it arrives.
        if (trip == null) {
            fetchTripDetail(String.valueOf(prefs.getTripId()));
            return;
        }
        switch (view.getId()) {
            case R.id.linPickup:
                // Opens turn-by-turn navigation to the pickup coordinates exactly as the server
                // sent them.
                openNavigation(trip.getRoute().getPickup().getLatitude(), trip.getRoute().getPickup().getLongitude());
                break;
            case R.id.btnCall:
                requestCallPermission();
                break;
            case R.id.btnStartTrip:
                handleStartTrip();
                break;
            default:
                //do nothing
        }
    }

    /**
     * The dialog, binding and adapter are built on the first call and reused. The OK and cancel
     * listeners are set again each time it opens. The dialog cannot be cancelled, so only its two
     * buttons close it. Reasons are fetched only while no list has parsed.
     */
    private void showCancelReasonDialog() {
        if (cancelReasonDialog == null) {
            cancelReasonDialog = new AppCompatDialog(this);
            cancelReasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelReasonDialog.setCancelable(false);
            cancelReasonBinding = DataBindingUtil.inflate(cancelReasonDialog.getLayoutInflater(), R.layout.dialog_for_cancel_reasons, null, false);
            cancelReasonDialog.setContentView(cancelReasonBinding.getRoot());
            cancelReasonBinding.recycler.setLayoutManager(new LinearLayoutManager(this));
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<>(), this);
            cancelReasonBinding.recycler.setAdapter(cancelReasonAdapter);
        }
        cancelReasonBinding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the id of the first selected reason. If none is selected a toast is shown
                // and the dialog stays open.
                cancelReason = "";
                for (ReasonsResponse.Reason reason : cancelReasonAdapter.getItems()) {
                    if (reason.isSelected()) {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }
                if (TextUtils.isEmpty(cancelReason)) {
                    alerts.showToast(getString(R.string.select_cancel_reason));
                } else {
                    cancelReasonDialog.dismiss();
                    // The dialog is dismissed before the cancel is sent, so a failed cancel needs
                    // the dialog reopened.
                    emitCancelTrip(cancelReason);
                }
            }
        });
        cancelReasonBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReasonDialog.dismiss();
            }
        });
        cancelReasonDialog.show();
        if (cancelReasonResponse == null) {
            fetchCancelReasons();
        }
    }

    /**
     * Sends an empty parameter map to driver/cancelreason and toggles the dialog's spinner around
     * the call. A parsed list is added to the adapter; a failure leaves cancelReasonResponse null,
     * so the next opening fetches again.
     */
    private void fetchCancelReasons() {
        ApiRequest request = new ApiRequest(this, "driver/cancelreason");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                cancelReasonBinding.pbProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                cancelReasonBinding.pbProgress.setVisibility(View.GONE);
                alerts.showSnackbar(binding.tvPickupAddress, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                cancelReasonBinding.pbProgress.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    cancelReasonResponse = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), ReasonsResponse.class);
                    assert cancelReasonResponse != null;
                    cancelReasonAdapter.addItems(cancelReasonResponse.getReasons());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        request.execute(params);
    }

    /**
     * Dials only when CALL_PHONE is granted. When Dexter reports that a rationale should be shown,
     * the request is cancelled and the settings dialog is offered instead. A plain denial does
     * nothing.
     */
    private void requestCallPermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.CALL_PHONE).
                withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted())
                            dialPassenger();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }
                }).check();
    }

    private void dialPassenger() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + passenger.getMobile()));
        // The permission is checked again right before the call intent, and the method returns
        // quietly if it is missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            return;
        startActivity(intent);
    }

    /**
     * ride carries the trip_id and company_id built in handleStartTrip. OK compares the entry to
     * otp ignoring case. A match closes the dialog and starts the ride over the bus or REST. An
     * empty or wrong entry sets an error on the field and keeps the dialog open.
     */
    private void showOtpDialog(final JSONObject ride) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_otp);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            // Opens the keyboard with the dialog and stretches the window to full width while
            // keeping its natural height.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.otp_start_title);
        final EditText etOTP = (EditText) dialog.findViewById(R.id.etOTP);
        final TextInputLayout tilOTP = (TextInputLayout) dialog.findViewById(R.id.tilOTP);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strOTP = etOTP.getText().toString();
                if (TextUtils.isEmpty(strOTP)) {
                    tilOTP.setError(getString(R.string.val_otp));
                    tilOTP.requestFocus();
                } else if (strOTP.equalsIgnoreCase(otp)) {
                    // Runs before dismiss so the dialog window still has the focused view that the
                    // keyboard is attached to.
                    hideKeyboard(dialog);
                    dialog.dismiss();
                    if (PasswordValidator.isServiceRunning(OutStationTripPickupActivity.this, PingService.class)) {
                        // The ride JSON is posted as a Subtitle payload. The outcome returns as
                        // onRideStarted, or as a socket error of type 3 that retries through
                        // startTrip.
                        Payloads.Subtitle action = new Payloads.Subtitle(ride.toString());
                        EventBusHolder.getBus().post(action);
                        showProgress();
                    } else
                        startTrip(String.valueOf(trip.getId()));
                } else {
                    tilOTP.setError(getString(R.string.val_otp_match));
                    tilOTP.requestFocus();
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

    /**
     * Hides the keyboard using the view focused in the dialog window, and does nothing if the
     * window, the focused view or the input service is missing.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = dialog.getWindow();
        if (window == null) return;
        View view = window.getCurrentFocus();
        if (view == null || imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Chooses one of three actions. Status 22 marks the driver as arrived. Otherwise an empty OTP
     * starts the ride at once and a known OTP opens the OTP dialog first. For example, with status
     * 20 and an empty OTP the ride starts straight away. The bus payload is used whenever
     * PingService is running, and the REST call otherwise.
     */
    private void handleStartTrip() {
        try {
            JSONObject action = new JSONObject();
            action.put("trip_id", String.valueOf(trip.getId()));
            // The stored company_id is used, with AppUtils.appVersion as the fallback when none is
            // stored.
            action.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
            if (prefs.getTripStatus() == 22) {
                if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                    showProgress();
                    // The arrived action goes out as a City payload. The reply comes back as
                    // onDriverArriving or onReceiveDriverArrived, or as a socket error of type 2
                    // that falls back to markArrived.
                    Payloads.City startTrip = new Payloads.City(action.toString());
                    EventBusHolder.getBus().post(startTrip);
                } else
                    markArrived(String.valueOf(trip.getId()));
            } else if (TextUtils.isEmpty(otp)) {
                if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                    Payloads.Subtitle startRide = new Payloads.Subtitle(action.toString());
                    EventBusHolder.getBus().post(startRide);
                    showProgress();
                } else
                    startTrip(String.valueOf(trip.getId()));
            } else
                showOtpDialog(action);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts trip_id and company_id to outstation/start. The response handler ignores the body,
     * records the trip as started, opens the drop-off screen and finishes this one.
     */
    private void startTrip(String tripId) {
        ApiRequest request = new ApiRequest(this, "outstation/start");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                alerts.showSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                prefs.setTripStarted(true);
                OutStationDropOffActivity.start(OutStationTripPickupActivity.this);
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
        request.execute(params);
    }

    /**
     * Posts to outstation/arrived. On a response it stores status 20 locally and redraws the
     * button, which turns it into the enabled start button.
     */
    private void markArrived(String tripId) {
        ApiRequest request = new ApiRequest(this, "outstation/arrived");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                alerts.showSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                prefs.setTripStatus(20);
                updateActionButton();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
        request.execute(params);
    }

    /**
     * The stored trip is cleared before the cancel is sent. While PingService runs, the cancel
     * goes over the event bus and the REST path runs when a socket error of type 8 comes back.
     * Otherwise the REST endpoint is called directly.
     */
    private void emitCancelTrip(String reason) {
        try {
            // The stored trip is cleared, but the in-memory trip field still supplies the id for
            // both the bus and REST paths.
            prefs.clearTrip();
            JSONObject action = new JSONObject();
            action.put("trip_id", String.valueOf(trip.getId()));
            action.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
            action.put("reason_for_cancel", reason);
            if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                Payloads.CancelTrip cancelTrip = new Payloads.CancelTrip(action.toString());
                EventBusHolder.getBus().post(cancelTrip);
                showProgress();
            } else
                cancelTripByDriver(String.valueOf(trip.getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends trip_id, company_id and the cancelReason field. On a response it resets the stored
     * trip id to 0, returns to MainActivity, leaves outstation mode and finishes.
     */
    private void cancelTripByDriver(String tripId) {
        ApiRequest request = new ApiRequest(this, "outstation/cancelbydriver");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                alerts.showSnackbar(binding.ivPassenger, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                try {
                    prefs.setTripId(0L);
                    MainActivity.start(OutStationTripPickupActivity.this);
                    prefs.setOutstationMode(false);
                    finish();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("reason_for_cancel", cancelReason);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
        request.execute(params);
    }

    /**
     * Expects "Ride" and "User" objects. A missing Ride saves nothing, while a missing User throws
     * after the ride has already been stored.
     */
    private void saveRideAndUser(JSONObject ride) throws JSONException {
        prefs.setRideJson(ride.getJSONObject("Ride").toString());
        prefs.setUserJson(ride.getJSONObject("User").toString());
    }

    /**
     * Reads the trip and passenger ids from the launching intent's extras and passes them to
     * ChatActivity.
     */
    private void openChat() {
        Intent intent = getIntent();
        String tripId = intent.getStringExtra("trip_id");
        String passengerId = intent.getStringExtra("passengerID");
        ChatActivity.start(this, tripId, passengerId);
    }

    private void openNavigation(String latitude, String longitude) {
        try {
            // Builds a navigation URI in driving mode and limits it to the Google Maps package. If
            // that app is missing, the ActivityNotFoundException is caught and printed, and
            // nothing is shown to the driver.
            Uri location = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, location);
            navigationIntent.setPackage("com.google.android.apps.maps");
            startActivity(navigationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed except by OK, which clears the trip id and the active ride
     * flag, leaves outstation mode and returns to MainActivity.
     */
    private void showRideCancelledAlert(String message) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.ride_cancelled).setMessage(message).
                setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        prefs.setTripId(0L);
                        prefs.setRideActive(false);
                        MainActivity.start(OutStationTripPickupActivity.this);
                        prefs.setOutstationMode(false);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Sends the driver's position as the pickup point and the stored pickup coordinates as the
     * dropoff point, with alerts turned off. Only onErrorResponse acts: the duration field is
     * divided by 60 with integer division, so 754 shows "12 min away". A missing or non-numeric
     * duration shows "0 min away".
     */
    private void fetchPickupDuration(String latitude, String longitude) {
        ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setShowAlerts(false);
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                if (response == null) return;
                int duration = 0;
                try {
                    duration = Integer.parseInt(response.optString("duration"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                binding.tvDuration.setText(String.valueOf(duration / 60).concat(" min away"));
                binding.tvDuration.setVisibility(View.VISIBLE);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", latitude);
        params.put("pickup_longitude", longitude);
        params.put("dropoff_latitude", String.valueOf(dropoffLatitude));
        params.put("dropoff_longitude", String.valueOf(dropoffLongitude));
        request.execute(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activate and deactivate are paired with resume and pause, so each pause undoes the
        // matching resume.
        YelowTaxiApp.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YelowTaxiApp.deactivate();
    }

    @Override
    public void onBackPressed() {
        // Back opens the cancel dialog instead of leaving, so this screen can only be left through
        // a cancel or a trip state change.
        showCancelReasonDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_pickup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionChat:
                // Chat needs both the trip and the passenger. If either is missing, a fetch starts
                // and the driver has to choose the item again.
                if (trip == null || passenger == null) {
                    fetchTripDetail(String.valueOf(prefs.getTripId()));
                    break;
                }
                String tripId = trip.getId();
                String passengerId = passenger.getId();
                ChatActivity.start(this, tripId, passengerId);
                break;
            case R.id.actionMessage:
                if (passenger == null) {
                    fetchTripDetail(String.valueOf(prefs.getTripId()));
                    break;
                }
                try {
                    // Opens an SMS composer for the passenger's number. If no messaging app
                    // handles the intent, an error snackbar is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getMobile(), null)));
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                    alerts.showErrorSnackbar(binding.tvPickupAddress, getString(R.string.message_app_not_found));
                }
                break;
            case R.id.actionCancelRide:
                showCancelReasonDialog();
                break;
            default:
                //do nothing
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the progress shown when the arrived action was posted and redraws the button from the
     * stored trip status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Payloads.Receiver driverArriving) {
        AppLogger.logErrorIfEnabled("Socket DriverArriving Event Bus");
        hideProgress();
        updateActionButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Payloads.Message receiveDriverArrived) {
        AppLogger.logErrorIfEnabled("Socket ReceiveDriverArrived Event Bus");
        hideProgress();
        updateActionButton();
    }

    /**
     * Declares no thread mode, so it runs on the thread that posted the event. It parses the
     * payload, records the trip as started, stores the Ride and User objects and moves to the
     * drop-off screen. A JSON error leaves the driver on this screen.
     */
    @Subscribe
    public void onRideStarted(Payloads.Reason userRideStartedSocketData) {
        hideProgress();
        try {
            JSONObject ride = new JSONObject(userRideStartedSocketData.getReason());
            prefs.setTripStarted(true);
            saveRideAndUser(ride);
            OutStationDropOffActivity.start(this);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country requestCancelledByUserSocketData) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        prefs.setTripId(0L);
        showRequestCancelledDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Payloads.Language requestCancelledByDriverSocketData) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By Driver Event Bus");
        hideProgress();
        prefs.setTripId(0L);
        MainActivity.start(this);
        prefs.setOutstationMode(false);
        finish();
    }

    // when the socket call fails, the same action is sent over the REST API
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent errorSocketData) {
        AppLogger.logErrorIfEnabled("Socket On SocketError Event Bus");
        String error = errorSocketData.toJson();
        if (error == null) return;
        try {
            JSONObject errorObject = new JSONObject(error);
            // Reads the numeric type. Type 2 retries arrival, type 3 retries the start and type 8
            // retries the cancel over REST; other types are ignored. A missing type throws a
            // JSONException, which is caught below.
            int errorCode = errorObject.getInt("type");
            switch (errorCode) {
                case 2:
                    markArrived(String.valueOf(trip.getId()));
                    break;
                case 3:
                    startTrip(String.valueOf(trip.getId()));
                    break;
                case 8:
                    cancelTripByDriver(String.valueOf(trip.getId()));
                    break;
                default:
                    //do nothing
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Payloads.Fare errorSocketData) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (isFinishing()) return;
        showRideCancelledAlert(errorSocketData.getFare());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, while unregistering happens
        // only in onDestroy. The check stops a second registration, which EventBus rejects.
        if (!EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            // Stops the updates started in fetchCurrentLocation so they do not keep running after
            // this screen is gone.
            locationClient.removeLocationUpdates(locationCallback);
        }
        if (EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Clears the ride flag and stored trip as soon as the dialog opens. OK then only navigates
     * back to MainActivity and leaves outstation mode.
     */
    private void showRequestCancelledDialog() {
        prefs.setRideActive(false);
        prefs.clearTrip();
        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.request_cancelled).setMessage(R.string.user_cancel_request_text).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.start(OutStationTripPickupActivity.this);
                prefs.setOutstationMode(false);
                finish();
            }
        }).create().show();
    }

    /**
     * Requests the map asynchronously, only while none is held. The ready callback applies the raw
     * style, turns off traffic and most map controls, and then fetches the trip detail. So every
     * fetch started here happens after googleMap is set and the pickup marker can be drawn.
     */
    public void initMap() {
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap gMap) {
                    boolean success = gMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(OutStationTripPickupActivity.this, R.raw.map_style));
                    if (!success)
                        AppLogger.logError("Style parsing failed.");
                    googleMap = gMap;
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setCompassEnabled(false);
                    uiSettings.setRotateGesturesEnabled(false);
                    uiSettings.setIndoorLevelPickerEnabled(false);
                    uiSettings.setTiltGesturesEnabled(false);

                    fetchTripDetail(String.valueOf(prefs.getTripId()));
                    // show the my-location layer only when a location permission is held
                    if (ActivityCompat.checkSelfPermission(OutStationTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OutStationTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        return;
                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Asks for fine and coarse location together. Only when both are granted does the settings
     * check run. The rationale case cancels the request and offers the settings dialog.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).
                withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted())
                            checkLocationSettings();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }
                }).check();
    }

    /**
     * Offers to open the app's system settings so the driver can grant the permission there.
     */
    public void showPermissionSettingsDialog() {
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
                })
                .show();
    }

    /**
     * Checks that device settings satisfy the same location request used for updates. Success goes
     * on to fetchCurrentLocation. RESOLUTION_REQUIRED shows the system prompt with request code
     * 1000, which onActivityResult handles. Other status codes end the chain.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse touchGoResponse) {
                fetchCurrentLocation();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(OutStationTripPickupActivity.this, 1000);
                        } catch (IntentSender.SendIntentException sendEx) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the driver accepts the settings prompt, permission is requested again. That reruns
        // the settings check, which now succeeds and leads to fetchCurrentLocation. The
        // my-location layer is also turned on.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            requestLocationPermission();
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Starts PingService when it is not already running, so that later driver actions can use the
     * bus path.
     */
    public void ensurePingService() {
        boolean running = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logErrorIfEnabled("Server Running : " + running);
        if (running)
            return;
        startService(new Intent(this, PingService.class));
    }
}
