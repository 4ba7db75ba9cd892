/*
 * Runs the pickup screen of a rental trip. Once the map is ready it loads the trip from the
 * server, marks the pickup point, centres the camera on the pickup point and the device position,
 * and shows the passenger and an arrival estimate. The driver can call, text, chat, navigate, mark
 * arrival, start the trip (with an OTP check when one is set) or cancel with a reason. When
 * PingService is running, arrival and start go out as event-bus payloads, and cancellation always
 * does; otherwise arrival and start use direct ApiRequest calls. @Subscribe handlers and request
 * callbacks then refresh the button, open RentalDropOffActivity or go back to MainActivity. Trip
 * id, trip status and trip flags are shared with other screens through prefs.
 */
package com.solrivel.driver.ui.activity.rental;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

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
import com.google.android.gms.maps.CameraUpdate;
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
 * Implements View.OnClickListener so the call button, the pickup row and the start button
 * registered in initViews all route through one onClick.
 */
public class RentalTripPickupActivity extends BaseActivity implements View.OnClickListener {
    private TripStartBinding binding;

    private FusedLocationProviderClient fusedLocationClient;
    /**
     * The same instance is passed to requestLocationUpdates and to removeLocationUpdates in
     * onDestroy, so the removal matches the subscription.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Stays null until the MapFragment's onMapReady callback runs; initMap uses that null check so
     * the map is requested only once.
     */
    private GoogleMap googleMap;

    /**
     * Set after the first successful camera fit so later location results do not move the camera
     * again.
     */
    private boolean cameraMoved;
    /**
     * Pickup coordinates parsed in populateTripDetails; they stay 0.0 until then, and they are
     * sent as the dropoff end of the arrival-estimate request.
     */
    private double destLatitude;
    private double destLongitude;
    /**
     * Device position from the last known location; it is added to the camera bounds and sent as
     * the start point of the estimate.
     */
    private LatLng currentLocation;

    /**
     * Parsed trip detail response; loadTripOtp reads its status items.
     */
    private TripDetailResponse tripDetailResponse;
    /**
     * Trip record taken from the detail response; while it is null, onClick refetches the detail
     * instead of running any action.
     */
    private TripDetailResponse.Trip tripInfo;
    /**
     * Passenger record from the detail response; its phone, image, names and id feed the call,
     * SMS, chat and header views.
     */
    private TripDetailResponse.Passenger openChat;
    /**
     * Cached cancel-reason response; it is set only when a fetch parses, and a non-null value
     * stops showCancelReasonDialog from fetching again.
     */
    private ReasonsResponse cancelReasonResponse;
    /**
     * Built lazily on the first call to showCancelReasonDialog and reused for every later opening.
     */
    private AppCompatDialog cancelReasonDialog;
    private ProgressRecyclerDialogBinding cancelReasonBinding;

    /**
     * Value the driver must type in the OTP dialog, taken from the status item of type 1; an empty
     * value makes handleStartTrip skip the dialog.
     */
    private String callPassenger = "";
    /**
     * Id of the chosen cancel reason as a string; cancelTripByDriver also reads it, and it is
     * empty if no reason was chosen.
     */
    private String cancelReason = "";
    private CancelReasonsAdapter cancelReasonAdapter;

    /**
     * The three flags start this screen in a fresh task with the previous activities cleared, so
     * back navigation cannot reach the screen that launched it.
     */
    public static void start(Activity activity) {
        Intent starter = new Intent(activity, RentalTripPickupActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When launched from a notification, the chat screen opens first; this activity still
        // builds its layout and map behind it.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
        // Binding must exist before initViews and setupToolbar touch its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        initViews();
        setupToolbar();
        // Map setup is asynchronous; its ready callback is what requests the trip detail.
        initMap();
        // Sets the button from the trip status already stored in prefs, before any server reply
        // arrives.
        updateActionButton();
        // Starts PingService if it is not running; later actions check again whether the service
        // runs to choose between the bus and direct requests.
        ensurePingServiceRunning();
    }

    private void openChatFromNotification() {
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_trip_pickup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, so the superclass result is returned
        // for all items.
        switch (item.getItemId()) {
            case R.id.actionMessage:
                // Does nothing until the trip detail has loaded the passenger.
                if (openChat == null) break;
                try {
                    // Builds an "sms" URI with the phone as its scheme-specific part, so an SMS
                    // app opens addressed to the passenger.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", openChat.getPhone(), null));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    messageHelper.showAlertMessage(binding.tvPickupAddress, getString(R.string.message_app_not_found));
                }
                break;
            case R.id.actionChat:
                // Chat needs both ids, so it is ignored until the trip detail has loaded.
                if (tripInfo != null && openChat != null) {
                    ChatActivity.start(RentalTripPickupActivity.this, tripInfo.getId(), openChat.getId());
                }
                break;
            case R.id.actionCancelRide:
                showCancelReasonDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Scans the status items and keeps only the first of type 1. For example, items [{type 0,
     * value 7}, {type 1, value 4821}] set callPassenger to "4821". If no item matches or the list
     * is missing, callPassenger keeps its previous value, which starts empty.
     */
    private void loadTripOtp() {
        if (tripDetailResponse == null || tripDetailResponse.getStatusItems() == null) {
            return;
        }
        for (TripDetailResponse.StatusItem item : tripDetailResponse.getStatusItems()) {
            if (item.getType() == 1) {
                callPassenger = String.valueOf(item.getValue());
                return;
            }
        }
    }

    /**
     * Needs googleMap, tripInfo and openChat to be set; fetchTripDetail calls it only from the
     * map-ready path. A malformed coordinate makes parseDouble throw, and the caller's catch
     * absorbs it, leaving the header and the OTP unset.
     */
    private void populateTripDetails() {
        destLatitude = Double.parseDouble(tripInfo.getLocations().getPickup().getLatitude());
        destLongitude = Double.parseDouble(tripInfo.getLocations().getPickup().getLongitude());

        LatLng location = new LatLng(destLatitude, destLongitude);
        // The pickup marker is added once per successful detail load.
        googleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pickup)));
        // Location permission is requested only after the destination fields are set, because the
        // chain ends in fitCameraToBounds and loadEstimatedArrival, which both read them.
        requestLocationPermission();
        ImageLoader.loadImage(com.bumptech.glide.Glide.with(this), (openChat.getImage() == null ? "" : openChat.getImage()), binding.ivPassenger);
        binding.tvPickupAddress.setText((tripInfo.getLocations().getPickup() == null ? "" : tripInfo.getLocations().getPickup().getAddress()));
        // Joins first name, the space string resource and last name, e.g. "Ana" + " " + "Ruiz".
        binding.tvPassengerName.setText(MessageFormat.format("{0}{1}{2}", openChat.getFirstName(), getString(R.string.space), openChat.getLastName()));
        binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
        binding.tvTripType.setText(R.string.trip_type_rental);
        // The call button is only ever hidden here, never shown again, so it stays hidden for the
        // life of the screen once a passenger without a phone is loaded.
        if (TextUtils.isEmpty(openChat.getPhone())) {
            binding.btnCall.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the reason dialog once, attaches fresh click listeners on each opening, shows it, and
     * fetches the reasons only if none are cached yet.
     */
    private void showCancelReasonDialog() {
        if (cancelReasonDialog == null) {
            cancelReasonDialog = new AppCompatDialog(this);
            cancelReasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog closes only through its OK or Cancel buttons.
            cancelReasonDialog.setCancelable(false);
            cancelReasonBinding = (ProgressRecyclerDialogBinding) DataBindingUtil.inflate(cancelReasonDialog.getLayoutInflater(), R.layout.dialog_for_cancel_reasons, null, false);
            cancelReasonDialog.setContentView(cancelReasonBinding.getRoot());
            cancelReasonBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Starts empty; fetchCancelReasons adds the items when its response arrives.
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<ReasonsResponse.Reason>(), this);
            cancelReasonBinding.recyclerView.setAdapter(cancelReasonAdapter);
        }

        cancelReasonBinding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReason = "";
                // Takes the id of the first selected reason; cancelReason is reset first so a
                // reason from an earlier opening is never reused.
                for (ReasonsResponse.Reason result : cancelReasonAdapter.getItems()) {
                    if (result.isSelected()) {
                        cancelReason = String.valueOf(result.getId());
                        break;
                    }
                }
                // With nothing selected the dialog stays open and a prompt is shown.
                if (TextUtils.isEmpty(cancelReason)) {
                    messageHelper.showMessage(getString(R.string.select_cancel_reason));
                    return;
                }
                // The dialog closes before the request goes out, so the progress indicator shown
                // by sendCancelRequest is not hidden behind it.
                cancelReasonDialog.dismiss();
                sendCancelRequest(cancelReason);
            }
        });
        cancelReasonBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReasonDialog.dismiss();
            }
        });

        cancelReasonDialog.show();

        // If an earlier fetch failed, the cache is still null, so the next opening tries again.
        if (cancelReasonResponse == null) {
            fetchCancelReasons();
        }
    }

    /**
     * In every ApiRequest in this file, the JSON passed to onErrorResponse is parsed as the
     * result, while onSuccess only changes the progress display.
     */
    private void fetchCancelReasons() {
        ApiRequest request = new ApiRequest(this, "driver/cancelreason");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                cancelReasonBinding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                cancelReasonBinding.progressBar.setVisibility(View.GONE);
                messageHelper.showErrorMessage(binding.tvPickupAddress, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                cancelReasonBinding.progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    // An empty body leaves the response null; getReasons then throws, the catch
                    // absorbs it, the list stays empty and the cache stays null.
                    cancelReasonResponse = TextUtils.isEmpty(errorResponse.toString())
                            ? null : gson.fromJson(errorResponse.toString(), ReasonsResponse.class);
                    assert cancelReasonResponse != null;
                    cancelReasonAdapter.addItems(cancelReasonResponse.getReasons());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // setParams is the last call on every ApiRequest here, after setCallback, so the callback
        // is in place before parameters are supplied.
        request.setParams(new HashMap<String, String>());
    }

    @Override
    public void overridePendingTransition(int animationType, int animationType2) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * Handles the Payloads.Country bus event on the main thread: it resets the stored trip id to
     * 0, then shows the cancellation dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country event) {
        AppLogger.logDebug("Socket Cancelled Request By User Event Bus");

        prefs.setTripId(0L);

        showRequestCancelledDialog();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. It marks the ride
     * started, stores the Ride and User objects, then opens the drop-off screen.
     */
    @Subscribe
    public void onRideStarted(Payloads.Reason event) {
        hideProgress();
        try {
            JSONObject object = new JSONObject(event.getPayload());
            // The flag is written before saveRideData, so if "Ride" or "User" is missing, the flag
            // is already true while the screen stays open.
            prefs.setRideStarted(true);
            saveRideData(object);

            RentalDropOffActivity.start(this);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the trip flags and data before showing the dialog; because the dialog cannot be
     * cancelled, OK is the only way out, and it leads to MainActivity.
     */
    private void showRequestCancelledDialog() {
        prefs.setTripActive(false);
        prefs.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(RentalTripPickupActivity.this);
                        prefs.setTripScreenOpen(false);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Posts the cancellation as a bus payload only, whether or not PingService runs, and shows
     * progress until a bus reply arrives.
     */
    private void sendCancelRequest(String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the loaded trip's id, or the id stored in prefs when the detail never loaded.
            jsonObject.put("trip_id", String.valueOf(tripInfo != null ? tripInfo.getId() : prefs.getTripId()));
            // company_id falls back to AppUtils.appVersion when prefs hold no value.
            jsonObject.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
            jsonObject.put("reason_for_cancel", reason);
            // Trip data is cleared as soon as the payload is built, before any reply arrives.
            prefs.clearTripData();
            Payloads.Phone cancelPayload = new Payloads.Phone(jsonObject.toString());
            EventBusHolder.getBus().post(cancelPayload);
            showProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any click before the trip has loaded only triggers a fresh detail request, so a tap after a
     * failed load acts as a retry.
     */
    @Override
    public void onClick(View v) {
        if (tripInfo == null) {
            fetchTripDetail(String.valueOf(prefs.getTripId()));
            return;
        }
        switch (v.getId()) {
            case R.id.btnCall:
                requestCallPermission();
                break;
            case R.id.linPickup:
                // Passes the pickup coordinate strings unchanged to the navigation URI.
                openNavigation(tripInfo.getLocations().getPickup().getLatitude(), tripInfo.getLocations().getPickup().getLongitude());
                break;
            case R.id.btnStartTrip:
                handleStartTrip();
                break;
            default:
        }
    }

    /**
     * Requests the trip detail for the given id. On response it parses the trip and passenger,
     * populates the views and loads the OTP value.
     */
    private void fetchTripDetail(String tripID) {
        ApiRequest request = new ApiRequest(this, "rental/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                messageHelper.showErrorMessage(binding.tvPickupAddress, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                hideProgress();
                // initMap does nothing here once googleMap is set; its ready callback is what
                // first calls this method.
                initMap();
                try {
                    Gson gson = new GsonBuilder().create();
                    tripDetailResponse = TextUtils.isEmpty(errorResponse.toString())
                            ? null : gson.fromJson(errorResponse.toString(), TripDetailResponse.class);
                    assert tripDetailResponse != null;
                    tripInfo = tripDetailResponse.getTrip();
                    openChat = tripDetailResponse.getPassenger();
                    populateTripDetails();
                    // Runs after populateTripDetails inside the same try, so a failure there also
                    // leaves callPassenger unset.
                    loadTripOtp();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripID);
        request.setParams(params);
    }

    /**
     * Direct start request used when PingService is not running or after a bus error of type 3. On
     * response it marks the ride started and opens the drop-off screen without reading the body,
     * unlike onRideStarted, which also stores ride data.
     */
    private void startTrip(String tripID) {
        ApiRequest request = new ApiRequest(this, "rental/start");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                messageHelper.showErrorMessage(binding.getRoot(), errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                hideProgress();
                prefs.setRideStarted(true);

                RentalDropOffActivity.start(RentalTripPickupActivity.this);
                finish();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripID);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
        request.setParams(params);
    }

    /**
     * Direct arrival request used when PingService is not running or after a bus error of type 2.
     */
    private void markArrived(String tripID) {
        ApiRequest request = new ApiRequest(this, "rental/arrived");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                messageHelper.showErrorMessage(binding.getRoot(), errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                hideProgress();
                // Storing 16 makes updateActionButton relabel the button to Start and enable it,
                // so the next tap goes down the start path.
                prefs.setTripStatus(16);
                updateActionButton();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripID);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
        request.setParams(params);
    }

    /**
     * tripInfo is non-null here because onClick returns early otherwise. With stored status 18 the
     * tap reports arrival. Otherwise, an empty OTP starts the trip at once, and a set OTP opens
     * the dialog first. For example, status 16 with callPassenger "4821" opens the OTP dialog.
     */
    private void handleStartTrip() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", String.valueOf(tripInfo.getId()));
            jsonObject.put("company_id", prefs.getString("company_id", AppUtils.appVersion));

            if (prefs.getTripStatus() == 18) {
                // With PingService running, arrival goes out as a bus payload and progress waits
                // for a bus reply; otherwise the direct request runs.
                if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                    showProgress();
                    Payloads.RentalArrived arrivingPayload = new Payloads.RentalArrived(jsonObject.toString());
                    EventBusHolder.getBus().post(arrivingPayload);
                } else {
                    markArrived(String.valueOf(tripInfo.getId()));
                }
                // Returns so that a tap in the arrival state never starts the trip.
                return;
            }

            if (TextUtils.isEmpty(callPassenger)) {
                if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                    // Same payload type and routing as the OTP dialog's confirm path.
                    Payloads.Email otpPayload = new Payloads.Email(jsonObject.toString());
                    EventBusHolder.getBus().post(otpPayload);
                    showProgress();
                } else {
                    startTrip(String.valueOf(tripInfo.getId()));
                }
            } else {
                showOtpDialog(jsonObject);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct cancellation, reached only from onSocketError with type 8. It sends cancelReason as
     * it stands, which is empty if the driver never picked a reason on this screen. On response it
     * resets the trip id and returns to MainActivity.
     */
    private void cancelTripByDriver(String tripID) {
        ApiRequest request = new ApiRequest(this, "rental/cancelbydriver");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                messageHelper.showErrorMessage(binding.ivPassenger, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                hideProgress();
                try {
                    prefs.setTripId(0L);

                    MainActivity.start(RentalTripPickupActivity.this);
                    prefs.setTripScreenOpen(false);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripID);
        params.put("reason_for_cancel", cancelReason);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
        request.setParams(params);
    }

    /**
     * Maps the stored status to the button: 16 gives Start, enabled; 17 gives Arrived, disabled;
     * 18 gives Arrived, enabled. Any other value leaves the button as it was.
     */
    private void updateActionButton() {
        switch (prefs.getTripStatus()) {
            case 16:
                binding.btnStartTrip.setText(R.string.start);
                binding.btnStartTrip.setEnabled(true);
                break;

            case 17:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(false);
                break;

            case 18:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(true);
                break;

            default:
                break;
        }
    }

    /**
     * Dials only when the call permission is granted. When a rationale is due, it cancels the
     * request and offers app settings. A plain denial does nothing.
     */
    private void requestCallPermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            dialPassenger();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }
                })
                .check();
    }

    /**
     * The permission is checked again because ACTION_CALL fails without CALL_PHONE; the intent is
     * built first but started only when the permission is held.
     */
    private void dialPassenger() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + openChat.getPhone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * First step of the location chain: granted permissions lead to checkLocationSettings, then to
     * requestCurrentLocation.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkLocationSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }
                })
                .check();
    }

    /**
     * Offers a way to app settings after a rationale; the negative button only closes the dialog.
     */
    public void showPermissionSettingsDialog() {
        new AlertDialog.Builder(RentalTripPickupActivity.this).setMessage(R.string.go_permission_settings)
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

    /**
     * Requests the map only while googleMap is null. The ready callback styles the map, turns off
     * its controls and gestures, fetches the trip detail, and turns on the my-location layer when
     * the permission allows.
     */
    public void initMap() {
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // A style that fails to parse is only logged; the map is still used with its
                    // default look.
                    boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(RentalTripPickupActivity.this, R.raw.map_style));

                    if (!success) {
                        AppLogger.logError("Style parsing failed.");
                    }
                    googleMap = map;
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);
                    // Fetching only after googleMap is assigned ensures populateTripDetails has a
                    // map to add the marker to.
                    fetchTripDetail(String.valueOf(prefs.getTripId()));
                    // Returns only when both the fine and the coarse permission are missing;
                    // either one is enough for the my-location layer.
                    if (ActivityCompat.checkSelfPermission(RentalTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(RentalTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * The location client is created here so that requestCurrentLocation and onDestroy can use it.
     */
    private void initViews() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        binding.btnCall.setOnClickListener(this);
        binding.linPickup.setOnClickListener(this);
        binding.btnStartTrip.setOnClickListener(this);
    }

    /**
     * Updates every 10 s, no faster than every 5 s, at high accuracy; the same request is used for
     * the settings check and for the updates.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Success moves on to requestCurrentLocation. A failure with status 6 is treated as resolvable
     * and opens the system dialog with request code 1000, which onActivityResult handles. Other
     * statuses end the chain silently.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(RentalTripPickupActivity.this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestCurrentLocation();
            }
        });
        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast assumes every failure here is an ApiException.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case 6:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(RentalTripPickupActivity.this, 1000);
                        } catch (IntentSender.SendIntentException sie) {
                            // The settings dialog could not be shown; nothing else to do.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles only request code 1000 and does not call the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                // Once the settings dialog is accepted and fine location is granted, the
                // permission chain runs again, which checks the settings and requests the position
                // this time.
                if (resultCode == Activity.RESULT_OK && ContextCompat.checkSelfPermission(RentalTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                    googleMap.setMyLocationEnabled(true);
                }
                break;
        }
    }

    /**
     * The permission check above only logs; a missing permission shows up as a SecurityException
     * caught below. Location updates are started, but the result used comes from getLastLocation.
     */
    private void requestCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logDebug("Permission Check");
        }
        try {
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> locationResponse) {
                    hideProgress();
                    if (locationResponse.isSuccessful()) {
                        Location location = locationResponse.getResult();
                        // No cached fix means no camera fit and no estimate until the chain runs
                        // again.
                        if (location == null) {
                            return;
                        }
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        // Fits the camera before the estimate request; both read destLatitude and
                        // destLongitude set by populateTripDetails.
                        fitCameraToBounds();
                        loadEstimatedArrival(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(RentalTripPickupActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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

    /**
     * Frames the pickup point and, when known, the device position. Padding is 20% of the screen
     * width: a 1080 px wide screen gives 216 px. Any exception leaves cameraMoved false, so a
     * later call can try again.
     */
    private void fitCameraToBounds() {
        if (cameraMoved) {
            return;
        }
        try {
            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            LatLng destLatLng = new LatLng(destLatitude, destLongitude);
            latLngBuilder.include(destLatLng);
            if (currentLocation != null) {
                latLngBuilder.include(currentLocation);
            }
            int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.20);
            CameraUpdate location = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), padding);
            googleMap.moveCamera(location);
            cameraMoved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests travel time without a progress indicator. The device position is sent as the pickup
     * pair and the trip's pickup as the dropoff pair. An empty error message or success callback
     * leaves the label hidden.
     */
    private void loadEstimatedArrival(String pickupLat, String pickupLng) {
        ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setProgressEnabled(false);
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {

            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                if (errorResponse == null) {
                    return;
                }
                int time = 0;
                try {
                    // optString returns an empty string for a missing key, so parseInt throws and
                    // time stays 0.
                    time = Integer.parseInt(errorResponse.optString("duration"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Integer division drops partial minutes: a duration of "754" gives 12, shown as
                // "12 min away", and 0 shows "0 min away".
                binding.tvEta.setText(String.valueOf(time / 60).concat(" min away"));
                binding.tvEta.setVisibility(View.VISIBLE);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", pickupLat);
        params.put("pickup_longitude", pickupLng);
        params.put("dropoff_latitude", String.valueOf(destLatitude));
        params.put("dropoff_longitude", String.valueOf(destLongitude));
        request.setParams(params);
    }

    /**
     * Both keys are required; a missing one throws JSONException before the later value is stored.
     */
    private void saveRideData(JSONObject response) throws JSONException {
        prefs.setRideData(response.getJSONObject("Ride").toString());
        prefs.setUserData(response.getJSONObject("User").toString());
    }

    /**
     * Opens turn-by-turn driving navigation in the Google Maps app; if that app cannot handle it,
     * the exception is swallowed and nothing happens.
     */
    private void openNavigation(String latitude, String longitude) {
        try {
            Uri navigation = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
            navigationIntent.setPackage("com.google.android.apps.maps");
            startActivity(navigationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-width, non-cancelable dialog with the keyboard raised. A matching OTP sends the
     * prepared trip JSON on the bus when PingService runs, or starts the trip directly otherwise.
     */
    private void showOtpDialog(final JSONObject tripJson) {
        final Dialog otpDialog = new Dialog(RentalTripPickupActivity.this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.dialog_otp);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Window attributes are changed only when the dialog has a window.
        if (otpDialog.getWindow() != null) {
            otpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            lp.copyFrom(otpDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            otpDialog.getWindow().setAttributes(lp);
        }
        otpDialog.setCancelable(false);

        final TextView tvTitle = (TextView) otpDialog.findViewById(R.id.tvTitle);
        final EditText etOTP = (EditText) otpDialog.findViewById(R.id.etOTP);
        final TextInputLayout tilOTP = (TextInputLayout) otpDialog.findViewById(R.id.tilOTP);
        final View btnOk = otpDialog.findViewById(R.id.btnOk);
        View btnCancel = otpDialog.findViewById(R.id.btnCancel);

        tvTitle.setText(R.string.otp_start_title);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = etOTP.getText().toString();
                // Empty input and a wrong code show different errors and keep the dialog open.
                if (TextUtils.isEmpty(otp)) {
                    tilOTP.setError(getString(R.string.val_otp));
                    tilOTP.requestFocus();
                } else if (!otp.equalsIgnoreCase(callPassenger)) {
                    tilOTP.setError(getString(R.string.val_otp_match));
                    tilOTP.requestFocus();
                } else {
                    // The keyboard is hidden before dismissing, while the dialog window still owns
                    // the focused view and its token.
                    hideKeyboard(otpDialog);
                    otpDialog.dismiss();
                    if (PasswordValidator.isServiceRunning(RentalTripPickupActivity.this, PingService.class)) {
                        Payloads.Email otpPayload = new Payloads.Email(tripJson.toString());
                        EventBusHolder.getBus().post(otpPayload);
                        showProgress();
                    } else {
                        startTrip(String.valueOf(tripInfo.getId()));
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(otpDialog);
                otpDialog.dismiss();
            }
        });
        otpDialog.setCancelable(false);
        otpDialog.show();
    }

    /**
     * Needs the dialog's focused view for a window token; without a window, a focused view or the
     * input manager, it returns without doing anything.
     */
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(RentalTripPickupActivity.this.INPUT_METHOD_SERVICE);
        Window window = dialog.getWindow();
        if (window == null)
            return;
        View v = window.getCurrentFocus();
        if (v == null || inputMethodManager == null)
            return;
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Parses the bus error as JSON and falls back to the direct request for the failed action:
     * type 2 repeats arrival, type 3 repeats start, type 8 repeats the cancellation. Other types
     * are ignored, and a missing "type" is caught as JSONException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent event) {
        AppLogger.logDebug("Socket On SocketError Event Bus");
        String message = event.getData();
        if (message != null) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                switch (jsonObject.getInt("type")) {
                    case 2:
                        markArrived(String.valueOf(tripInfo.getId()));
                        break;
                    case 3:
                        startTrip(String.valueOf(tripInfo.getId()));
                        break;
                    case 8:
                        cancelTripByDriver(String.valueOf(tripInfo.getId()));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply to a cancellation: it resets the stored trip id and returns to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Payloads.Language event) {
        AppLogger.logDebug("Socket Cancelled Request By Driver Event Bus");
        hideProgress();

        prefs.setTripId(0L);

        MainActivity.start(this);
        prefs.setTripScreenOpen(false);
        finish();
    }

    /**
     * Writes no status itself; it relabels the button from whatever status prefs hold when the
     * event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Payloads.Receiver event) {
        AppLogger.logDebug("Socket DriverArriving Event Bus");
        hideProgress();

        updateActionButton();
    }

    /**
     * Same refresh as onDriverArriving for the Payloads.Message event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Payloads.Message event) {
        AppLogger.logDebug("Socket ReceiveDriverArrived Event Bus");
        hideProgress();

        updateActionButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Payloads.Fare event) {
        AppLogger.logDebug("Socket Cancelled Request By User Event Bus");
        hideProgress();
        // The dialog is skipped once the activity is finishing, because it could no longer be
        // attached to a live window.
        if (!isFinishing()) {
            showRideCancelledDialog(event.getMessage());
        }
    }

    /**
     * Clears the trip id and active flag only when OK is pressed; the dialog cannot be dismissed
     * any other way.
     */
    private void showRideCancelledDialog(String message) {
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(message)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        prefs.setTripId(0L);
                        prefs.setTripActive(false);
                        MainActivity.start(RentalTripPickupActivity.this);
                        prefs.setTripScreenOpen(false);
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Back never leaves the screen; it opens the cancel-reason dialog instead.
     */
    @Override
    public void onBackPressed() {
        showCancelReasonDialog();
    }

    /**
     * Registering in onStart and unregistering only in onDestroy keeps events arriving while the
     * screen is stopped; the isRegistered check prevents a second registration on restart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the updates started in requestCurrentLocation, using the same callback instance.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * deactivate here is paired with activate in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        YelowTaxiApp.deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YelowTaxiApp.activate();
    }

    /**
     * Starts PingService only when it is not already running, so repeated calls do not issue a
     * second start.
     */
    public void ensurePingServiceRunning() {
        boolean bool = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logDebug("Server Running : " + bool);
        if (bool) {
            return;
        }
        startService(new Intent(this, PingService.class));
    }
}
