/*
 * Runs the drop-off leg of an out-station trip for the driver: it shows the passenger and drop-off
 * on a map, counts down an arrival estimate, records tolls and ends the trip. Startup is a chain
 * of callbacks. onCreate asks for the map, the map-ready callback fetches the trip detail, and the
 * parsed detail fills the views and asks for location permission; a passing location-settings
 * check then moves the camera and requests the estimate. The fields trip, passenger, googleMap and
 * currentLatLng are filled along that chain and read by later clicks. Ending a trip goes through
 * an event-bus message while PingService runs and through a REST call otherwise; the REST end
 * calls and the onRideCompleted event both lead to finishTripAndOpenPayment.
 */
package com.solrivel.driver.ui.activity.outstation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;
import com.common.ui.LocationAddressFetcher;
import com.common.util.AppConstants;
import com.common.util.AppLogger;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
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
import com.solrivel.driver.binding.ActiveTripBinding;
import com.solrivel.driver.binding.NavigationAppsBinding;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.normal.ChatActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;
import com.solrivel.driver.utils.PasswordValidator;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-trip state in fields and implements View.OnClickListener, so one onClick serves the
 * call, toll, complete-trip and drop-off views. Bus events reach it only between onStart and
 * onStop, while it is registered.
 */
@SuppressWarnings({"TryFinallyCanBeTryWithResources", "WeakerAccess", "unused"})
public class OutStationDropOffActivity extends BaseActivity implements View.OnClickListener {

    // Bound in onCreate before any other setup; every view access in callbacks goes through it.
    private ActiveTripBinding binding;
    // tripDetail, trip and passenger stay null until the detail response is parsed, which is why
    // onClick and onOptionsItemSelected test them before acting.
    private TripDetailResponse tripDetail;
    private TripDetailResponse.Trip trip;
    private TripDetailResponse.Passenger passenger;
    // Set after the first successful fitMapBounds, so later location results don't pull the camera
    // back to the overview framing.
    private boolean boundsFitted;
    // Kept so showUserCancelledDialog can see whether its dialog is already on screen and not
    // stack a second one.
    private Dialog cancelDialog;
    private FusedLocationProviderClient locationClient;
    // The same instance is passed to requestLocationUpdates and to removeLocationUpdates in
    // onDestroy; removal matches by instance, so this must stay one final object.
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    // handler and countdownRunnable are replaced on each startEtaCountdown and kept so the earlier
    // loop, and onDestroy, can remove the posted runnable.
    private Handler handler;
    private Runnable countdownRunnable;
    // Pickup coordinates, set in populateTripDetails; fetchEtaAndDistance uses them as the
    // destination when the trip has no drop-off address.
    private double originLatitude;
    private double originLongitude;
    // Parsed only when the drop-off address is non-null and left at 0.0 otherwise; each reader
    // here tests the same address condition before using them.
    private double dropOffLatitude;
    private double dropOffLongitude;
    // Null until onMapReady runs; it is also the guard that stops createLocationRequestAndInitMap
    // from asking for the map again once it exists.
    private GoogleMap googleMap;
    // Last known device position, overwritten by each getLastLocation result in the toll, camera
    // and end-trip flows.
    private LatLng currentLatLng;

    // Starts with no extras, so onCreate skips the chat shortcut and the trip id is taken from the
    // session.
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OutStationDropOffActivity.class);
        activity.startActivity(intent);
    }

    // Hides the soft keyboard using the token of the view focused in the dialog's window; when
    // nothing there has focus the call is skipped.
    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (getWindow() != null && dialog.getWindow().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
    }

    // Posts a toll tagged with the driver's position. It starts location updates with the shared
    // request, then reads the last known location and, on success, calls postTollRequest. When the
    // provider has no last location the toll is dropped with no message. Each outcome closes the
    // progress dialog.
    private void addToll(String amount) {
        // This test only logs; the location calls below still run, and a missing permission shows
        // up as the SecurityException caught at the end.
        if (ActivityCompat.checkSelfPermission(OutStationDropOffActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            LocationRequest request = createLocationRequest();
            // A null looper delivers updates on the calling thread's looper, here the main thread.
            locationClient.requestLocationUpdates(request, locationCallback, null);
            Task<Location> groundOverlayTask =
                    locationClient.getLastLocation();
            groundOverlayTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgressDialog();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) return;
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        postTollRequest(String.valueOf(session.getTripId()), amount, currentLatLng);
                    }
                }
            });
            groundOverlayTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    hideProgressDialog();
                    // Only a NETWORK_ERROR status gets a toast; other failures just close the
                    // progress dialog.
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.NETWORK_ERROR:
                                Toast.makeText(OutStationDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    hideProgressDialog();
                }
            });
        } catch (SecurityException ex) {
            hideProgressDialog();
            Log.e("Exception: %s", ex.getMessage());
        }
    }

    // Runs once the location settings check passes. Manual trips center on the driver at zoom 16;
    // other trips frame driver and drop-off together and ask for an arrival estimate from the
    // current position.
    private void moveCameraToCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(OutStationDropOffActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            LocationRequest request = createLocationRequest();
            locationClient.requestLocationUpdates(request, locationCallback, null);
            Task<Location> groundOverlayTask =
                    locationClient.getLastLocation();
            groundOverlayTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgressDialog();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) return;
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                        // Manual trips get no drop-off marker or estimate in populateTripDetails,
                        // so the camera only centers on the driver.
                        if (trip != null && trip.getIsManual().equalsIgnoreCase("Y")) {
                            googleMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(currentLatLng, 16f));
                        } else {
                            // fitMapBounds acts only the first time, while fetchEtaAndDistance
                            // runs on each pass and restarts the countdown.
                            fitMapBounds();
                            fetchEtaAndDistance(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                        }
                    }
                }
            });
            groundOverlayTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    hideProgressDialog();
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.NETWORK_ERROR:
                                Toast.makeText(OutStationDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    hideProgressDialog();
                }
            });
        } catch (SecurityException ex) {
            hideProgressDialog();
            Log.e("Exception: %s", ex.getMessage());
        }
    }

    // Asks user/timedistance for travel time from the given point to the drop-off, or to the
    // pickup when there is no drop-off address. The reply is read in onErrorResponse, which treats
    // "duration" as seconds, shows whole minutes and starts the countdown. onSuccess and
    // onErrorMessage do nothing, so a failed call leaves the label invisible.
    private void fetchEtaAndDistance(String pickUpLatitude, String pickupLongitude) {
        ApiRequest apiRequest = new ApiRequest(this, "user/timedistance");
        apiRequest.setShowLoader(false);
        apiRequest.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(int statusCode, String message) {

            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject errorResponse) {
                if (errorResponse != null) {
                    int estTime = 0;
                    try {
                        // A missing or non-integer duration leaves estTime at 0, so the label
                        // reads 0 and the countdown starts from zero.
                        estTime = Integer.parseInt(errorResponse.optString("duration"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Integer division drops the remainder: a duration of 754 shows 12, and
                    // anything under 60 shows 0.
                    binding.timeAwayText.setText(MessageFormat.format("{0}{1}{2}", String.valueOf((estTime / 60)), getString(R.string.space), getString(R.string.mins_away)));
                    binding.timeAwayText.setVisibility(View.VISIBLE);
                    // The countdown's first tick replaces this text with the
                    // DateUtils.formatDuration form, so this one shows only until that tick runs.
                    startEtaCountdown(estTime, System.currentTimeMillis());
                }
            }
        });
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pickup_latitude", pickUpLatitude);
        hashMap.put("pickup_longitude", pickupLongitude);
        // trip must already be loaded; the presence of a drop-off address decides between drop-off
        // and pickup coordinates as the destination.
        if (trip.getRoute().getDropOff().getAddress() != null) {
            hashMap.put("dropoff_latitude", String.valueOf(dropOffLatitude));
            hashMap.put("dropoff_longitude", String.valueOf(dropOffLongitude));
        } else {
            hashMap.put("dropoff_latitude", String.valueOf(originLatitude));
            hashMap.put("dropoff_longitude", String.valueOf(originLongitude));
        }
        apiRequest.execute(hashMap);
    }

    // Rewrites the time-away label every 30 seconds with the time left from totalSeconds, measured
    // from startTime in milliseconds.
    private void startEtaCountdown(long totalSeconds, long startTime) {
        // Removing the earlier runnable keeps a single loop; otherwise each estimate fetch would
        // add another 30-second loop writing the same label.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Remaining time comes from the wall clock rather than a decrement: total 600 with
                // 95 seconds elapsed gives 505, so late ticks don't drift. Values below zero are
                // shown as 0 and the loop keeps running until removed.
                long elapsed = (now - startTime) / 1000;
                long remaining = totalSeconds - elapsed;
                binding.timeAwayText.setText(MessageFormat.format("{0}{1}{2}", DateUtils.formatDuration(remaining > 0 ? remaining : 0), getString(R.string.space), getString(R.string.mins_away)));
                handler.postDelayed(this, 30_000); // Update every 30 seconds
            }
        };
        // A zero delay runs the first tick once the main looper is free, after this method has
        // returned.
        handler.postDelayed(countdownRunnable, 0);
    }

    @SuppressLint("SetTextI18n")
    private void populateTripDetails() {
        // Status 12 shows the admin-cancel dialog, which clears the session's trip data, but the
        // views below are still filled behind it.
        if (trip.getStatus() == 12) {
            showAdminCancelledDialog();

        }
        binding.timeAwayText.setVisibility(View.INVISIBLE);
        session.setTripStatus(5);
        // Parsed unconditionally; a null or non-numeric value throws, the catch in fetchTripDetail
        // absorbs it, and the rest of the screen stays unfilled.
        originLatitude = Double.parseDouble(trip.getRoute().getPickup().getLatitude());
        originLongitude = Double.parseDouble(trip.getRoute().getPickup().getLongitude());
        binding.tripTypeText.setBackgroundResource(R.drawable.shape_rect_round_purple);
        binding.tripTypeText.setText(R.string.trip_type_outstation);
        // Manual trips show a guest label and hide the drop-off row and call button; clearing the
        // toolbar menu removes the chat and message actions.
        if (trip.getIsManual().equalsIgnoreCase("Y")) {
            binding.nameText.setText(R.string.guest);
            binding.dropOffLayout.setVisibility(View.GONE);
            binding.callButton.setVisibility(View.GONE);
            binding.mapLayout.toolbar.getMenu().clear();
        } else {
            binding.dropOffLayout.setVisibility(View.VISIBLE);
            if (trip.getRoute().getDropOff().getAddress() != null) {
                dropOffLatitude = Double.parseDouble(trip.getRoute().getDropOff().getLatitude());
                dropOffLongitude = Double.parseDouble(trip.getRoute().getDropOff().getLongitude());
            }
            // The marker is added only when the map is ready; if it is not, the marker is skipped
            // rather than queued for later.
            if (trip.getRoute().getDropOff().getAddress() != null) {
                LatLng dropOffLatLng = new LatLng(dropOffLatitude, dropOffLongitude);
                IconGenerator iconGenerator = new IconGenerator(this);
                iconGenerator.setStyle(5);
                // Builds "first last" from the passenger's names and puts it into the
                // drop_off_passenger string shown on the marker icon.
                String fullAddress = MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space), passenger.getLastName());
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.format(getString(R.string.drop_off_passenger), fullAddress)))).position(dropOffLatLng)
                        .anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                if (googleMap != null) {
                    googleMap.addMarker(markerOptions);
                } else {
                    AppLogger.logErrorIfEnabled("Google Map Not Initialized Yet.");
                }
            }
            // An empty address passes the null checks above but is treated here as unset: no click
            // handler, no direction icon and the not-set text.
            if (trip.getRoute().getDropOff() != null && !TextUtils.isEmpty(trip.getRoute().getDropOff().getAddress())) {
                binding.dropOffLayout.setOnClickListener(this);
                binding.directionPickupImage.setVisibility(View.VISIBLE);
                binding.dropOffText.setText(trip.getRoute().getDropOff().getAddress());
            } else {
                binding.dropOffLayout.setOnClickListener(null);
                binding.directionPickupImage.setVisibility(View.GONE);
                binding.dropOffText.setText(R.string.drop_off_not_set);
            }
            // A null profile image is passed as an empty string.
            ImageLoader.load(com.bumptech.glide.Glide.with(this), null == passenger.getProfileImage() ? "" : passenger.getProfileImage(), binding.userImage);
            binding.nameText.setText(MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space), passenger.getLastName()));
        }
        // The permission grant starts the rest of the chain: settings check, then camera move and
        // estimate.
        requestLocationPermission();
    }

    // Posts the trip id to outstation/detail. The progress dialog is shown in onSuccess and hidden
    // in the other two callbacks, and the detail JSON is parsed in onErrorResponse.
    private void fetchTripDetail(String tripId) {
        ApiRequest apiRequest = new ApiRequest(this, "outstation/detail");
        apiRequest.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgressDialog();
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideProgressDialog();
                snackbarHelper.showError(binding.dropOffText, message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject errorResponse) {
                hideProgressDialog();
                try {
                    // Does nothing when the map already exists; otherwise it asks for the map
                    // again.
                    createLocationRequestAndInitMap();
                    Gson gson = new GsonBuilder().create();
                    // Empty JSON text yields a null tripDetail; that or any parse error lands in
                    // the catch and leaves trip null, so the next click refetches.
                    tripDetail = TextUtils.isEmpty(errorResponse.toString()) ? null : gson.fromJson(errorResponse.toString(),
                            TripDetailResponse.class);
                    assert tripDetail != null;
                    trip = tripDetail.getTrip();
                    passenger = tripDetail.getPassenger();
                    populateTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("trip_id", tripId);
        apiRequest.execute(hashMap);
    }

    // Requests the map only while googleMap is null. The ready callback styles it, turns off
    // traffic, zoom controls, toolbar, my-location button, compass, rotate, indoor picker and
    // tilt, stores it, then fetches the trip detail. The fetch comes before the permission test,
    // so it runs even without location permission; the my-location layer is enabled when fine or
    // coarse location is granted.
    public void createLocationRequestAndInitMap() {
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {
                    // setMapStyle returns false when the style can't be parsed; the map keeps
                    // working with its default look and only an error is logged.
                    boolean success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(OutStationDropOffActivity.this, R.raw.map_style));
                    if (!success) {
                        AppLogger.logError("Style parsing failed.");
                    }
                    OutStationDropOffActivity.this.googleMap = googleMap;
                    OutStationDropOffActivity.this.googleMap.setTrafficEnabled(false);
                    OutStationDropOffActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    OutStationDropOffActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                    OutStationDropOffActivity.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                    OutStationDropOffActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    OutStationDropOffActivity.this.googleMap.getUiSettings().setCompassEnabled(false);
                    OutStationDropOffActivity.this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    OutStationDropOffActivity.this.googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    OutStationDropOffActivity.this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
                    fetchTripDetail(String.valueOf(session.getTripId()));
                    if (ActivityCompat.checkSelfPermission(OutStationDropOffActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OutStationDropOffActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    OutStationDropOffActivity.this.googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    // Builds a fresh request each call: 10-second interval, 5-second fastest interval, high
    // accuracy. The settings check uses the same request, so it tests exactly what the location
    // updates ask for.
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10 * 1000L);
        mLocationRequest.setFastestInterval(5 * 1000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    // Sends the trip id, the amount as typed and the coordinates to outstation/addtolls. The
    // confirmation snackbar comes from onErrorResponse; onErrorMessage shows the server's message
    // near the complete-trip button.
    private void postTollRequest(String tripId, String amount, LatLng latLng) {
        ApiRequest apiRequest = new ApiRequest(this, "outstation/addtolls");
        apiRequest.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgressDialog();
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideProgressDialog();
                snackbarHelper.showError(binding.completeTripButton, message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject errorResponse) {
                hideProgressDialog();
                snackbarHelper.showMessage(binding.dropOffText, getString(R.string.toll_success_message));
            }

        });
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("trip_id", tripId);
        hashMap.put("amount", amount);
        hashMap.put("latitude", String.valueOf(latLng.latitude));
        hashMap.put("longitude", String.valueOf(latLng.longitude));
        apiRequest.execute(hashMap);
    }

    // Moves the camera to cover the drop-off and the driver's position, only once per activity.
    private void fitMapBounds() {
        if (boundsFitted) {
            return;
        }

        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (trip.getRoute().getDropOff().getAddress() != null) {
                builder.include(new LatLng(dropOffLatitude, dropOffLongitude));
            }

            if (currentLatLng != null) {
                builder.include(currentLatLng);
            }

            // build throws IllegalStateException when no point was added (no drop-off address and
            // no position); the catch leaves boundsFitted false so a later call can try again.
            LatLngBounds bounds = builder.build();

            // Padding is 20% of the screen width on each side: a 1080-pixel-wide screen gives 216.
            int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.2);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));

            boundsFitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Dials the passenger's number directly with ACTION_CALL; without CALL_PHONE it returns
    // without any message.
    private void callPassenger() {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + passenger.getPhone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    // If a rationale is needed, the settings dialog is shown and the request is cancelled, so no
    // system prompt appears.
    private void requestCallPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only a full grant places the call; a plain denial does nothing.
                        if (report.areAllPermissionsGranted()) {
                            callPassenger();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }
                }).check();
    }

    // Uses the layout's toolbar as the action bar, with no title and no up arrow; its items come
    // from onCreateOptionsMenu.
    private void setupToolbar() {
        setSupportActionBar(binding.mapLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void setupViews() {
        // Every location call here uses this client, so setupViews must run before the map and
        // location chain starts, as onCreate does.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.callButton.setOnClickListener(this);
        // populateTripDetails may later clear this listener when the trip has no drop-off address.
        binding.dropOffLayout.setOnClickListener(this);
        binding.completeTripButton.setOnClickListener(this);
        binding.tollButton.setOnClickListener(this);
    }

    private void requestLocationPermission() {
        // Fine and coarse are asked together, and checkLocationSettings runs only when both are
        // granted; the rationale case cancels the prompt and offers app settings.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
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
                }).check();
    }

    // Shared by both permission flows; the positive button opens app settings and cancel only
    // closes the dialog.
    public void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, (dialog, which) -> openAppSettings())
                .setNegativeButton(R.string.str_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // Clears the on-trip flag and trip data before the dialog appears, so the state is reset even
    // if OK is never tapped. The dialog can't be dismissed by back; OK opens MainActivity and
    // closes this screen.
    private void showAdminCancelledDialog() {
        session.setOnTrip(false);
        session.clearTripData();

        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.request_cancelled_admin).setMessage(R.string.user_cancel_request_text_admin)
                .setPositiveButton(R.string.str_Ok, (dialogInterface, id) -> {
                    dialogInterface.dismiss();
                    MainActivity.start(this);
                    finish();
                })
                .create().show();
    }

    // The session is cleared on each call, even when the dialog is already showing; the guard only
    // stops a second dialog. OK closes this screen without opening another.
    private void showUserCancelledDialog() {
        session.setOnTrip(false);
        session.clearTripData();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        cancelDialog = new Dialog(this);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_booking_cancel);

        View view = cancelDialog.findViewById(R.id.btnOk);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelDialog.dismiss();
                finish();


            }
        });

        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Until the trip is loaded, any click triggers a refetch and the click itself is not acted
        // on.
        if (trip == null) {
            fetchTripDetail(String.valueOf(session.getTripId()));
            return;
        }
        switch (v.getId()) {
            case R.id.btnCall:
                requestCallPermission();
                break;
            case R.id.ivToll:
                showAddTollDialog();
                break;
            case R.id.btnCompleteTrip:
                endTripWithCurrentLocation();
                break;
            case R.id.linDropOff:
                // The drop-off coordinates are passed on as the strings stored in the trip.
                showNavigationChooser(trip.getRoute().getDropOff().getLatitude(), trip.getRoute().getDropOff().getLongitude());
                break;
        }
    }

    // Shows a bottom sheet with two navigation choices; each one dismisses the sheet and launches
    // with the same coordinates.
    private void showNavigationChooser(String latitude, String longitude) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        NavigationAppsBinding view = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.layout_bottom_sheet_navigate, null, false);
        bottomSheetDialog.setContentView(view.getRoot());

        view.wazeLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            openWaze(latitude, longitude);
        });

        view.googleMapLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            openGoogleMapsNavigation(latitude, longitude);
        });
        bottomSheetDialog.show();
    }

    // Shows a full-width toll dialog with the keyboard up; it can't be cancelled by back or
    // outside taps, so only OK or Cancel close it.
    private void showAddTollDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_toll);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }

        dialog.setCancelable(false);
        TextInputLayout tilFare = dialog.findViewById(R.id.tilFare);
        EditText etFare = dialog.findViewById(R.id.etFare);
        // Limits input to at most 6 integer digits and 2 decimals.
        etFare.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});
        View button = dialog.findViewById(R.id.btnOk);
        button.setOnClickListener(v -> {
            String fare = etFare.getText().toString();
            // An empty field shows the error and keeps the dialog open.
            if (TextUtils.isEmpty(fare)) {
                tilFare.setError(getString(R.string.val_add_toll));
                tilFare.requestFocus();
                return;
            }
            // The dialog closes before the location lookup, so it is gone while the toll is being
            // posted.
            dialog.dismiss();
            hideKeyboard(dialog);
            addToll(fare);

        });

        View cancelButton = dialog.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.show();
    }

    // Receives the result of the location-settings dialog launched from checkLocationSettings.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == 1000) {
            // On OK with fine location granted, the permission flow runs again, which checks
            // settings once more and moves the camera; any other result leaves the map as it is.
            if (resultCode == Activity.RESULT_OK && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    // Checks that device settings meet createLocationRequest; on success the camera moves to the
    // current location.
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                moveCameraToCurrentLocation();
            }
        });

        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull final Exception exception) {
                int statusCode = ((ApiException) exception).getStatusCode();
                switch (statusCode) {
                    // Only RESOLUTION_REQUIRED is handled: the system dialog opens and reports to
                    // onActivityResult with request code 1000. Other codes, and a failed launch of
                    // that dialog, are ignored.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult(OutStationDropOffActivity.this,
                                    1000);
                        } catch (IntentSender.SendIntentException sendEx) {
                        }
                        break;
                }
            }
        });
    }


    // Order matters: the chat shortcut opens on top first, the layout is bound before setupViews
    // and setupToolbar use the binding, and setupViews creates the location client before the map
    // chain can reach any location call.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChat();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);
        setupViews();
        setupToolbar();
        createLocationRequestAndInitMap();
        ensurePingService();
    }

    // The trip and passenger ids come from the notification extras, since the trip detail is not
    // loaded yet when onCreate runs.
    private void openChat() {
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_drop_off, menu);
        // Its chat and message items are handled in onOptionsItemSelected; manual trips clear them
        // in populateTripDetails.
        return super.onCreateOptionsMenu(menu);
    }

    // Stops location updates and the countdown so neither keeps running against this activity
    // after it is destroyed.
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the trip detail is loaded, every item just falls through to the superclass.
        if (trip == null || passenger == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.actionMessage:
                try {
                    // Opens an SMS app addressed to the passenger's phone; with no app to handle
                    // it, a snackbar reports it.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getPhone(), null));
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    snackbarHelper.showMessage(binding.dropOffText, getString(R.string.message_app_not_found));
                }
                break;
            case R.id.actionChat:
                ChatActivity.start(this, trip.getId(), passenger.getId());
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    // Ignores the requested animations and always uses slide-in-top and slide-out-bottom for any
    // transition that goes through this method.
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard matters because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        YelowTaxiApp.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YelowTaxiApp.deactivate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
    }

    // With no thread mode it runs on the posting thread, unlike the other subscribers here, which
    // run on the main thread. It hides the progress dialog and finishes the trip.
    @SuppressWarnings("unused")
    @Subscribe
    public void onRideCompleted(Payloads.Currency event) {
        hideProgressDialog();
        try {
            finishTripAndOpenPayment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        // The session trip id is zeroed before the dialog so the session no longer points at this
        // trip.
        session.setTripId(0L);
        showUserCancelledDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByAdmin(Payloads.Zone event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By Admin Event Bus");
        session.setTripId(0L);
        showAdminCancelledDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent event) {
        AppLogger.logErrorIfEnabled("Socket On SocketError Event Bus");
        // A payload whose type is not 4 is shown raw as an error. For type 4, the "message" field
        // holds JSON text with the trip id and drop-off fields, and the trip is ended through
        // outstation/end instead. JSON errors are only printed, and the progress dialog stays up.
        String data = event.toJson();
        if (data != null) {
            try {
                JSONObject object = new JSONObject(data);
                if (object.getInt("type") != 4) {
                    hideProgressDialog();
                    snackbarHelper.showError(binding.getRoot(), data);
                } else {
                    JSONObject jsonObject = new JSONObject(event.toJson());
                    // "message" is a string holding JSON, so it is parsed a second time to reach
                    // the fields.
                    JSONObject body = new JSONObject(jsonObject.getString("message"));
                    String tripId = body.getString("trip_id");
                    String address = body.getString("dropoff_location");
                    double latitude = Double.parseDouble(body.getString("dropoff_latitude"));
                    double longitude = Double.parseDouble(body.getString("dropoff_longitude"));
                    endOutstationTrip(tripId, address, new LatLng(latitude, longitude));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Deletes every row in the trip-location table (no selection is given), clears the session
    // trip flags, opens the payment screen for this trip and closes this one. Distance and path
    // must be read before this runs, since they come from those rows, and trip must be non-null.
    private void finishTripAndOpenPayment() {
        getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
        session.clearTripData();
        session.setTripStarted(false);
        OutStationPaymentInfoActivity.start(this, trip.getId());
        finish();
    }

    // Starts PingService only if it is not already running; the same running test decides in
    // finishTripViaSocket which way a trip is ended.
    public void ensurePingService() {
        boolean isRunning = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logErrorIfEnabled("Server Running : " + isRunning);
        if (isRunning) return;
        startService(new Intent(this, PingService.class));
    }

    // Ends the trip at the driver's current spot: last known location, then address lookup, then
    // the manual or normal end call. onFinished sends an empty address and onAddressResolved sends
    // its first string as the drop-off address. A null location ends nothing and shows no message.
    private void endTripWithCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(OutStationDropOffActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            Task<Location> groundOverlayTask =
                    locationClient.getLastLocation();
            groundOverlayTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgressDialog();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) return;
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        LocationAddressFetcher addressFetcher = new LocationAddressFetcher(getApplicationContext(), currentLatLng.latitude, currentLatLng.longitude);
                        showProgressDialog(getString(R.string.str_finding_location));
                        addressFetcher.setCallback(new LocationAddressFetcher.Callback() {
                            @Override
                            public void onFinished() {
                                hideProgressDialog();
                                if (trip != null) {
                                    // Manual trips end through manualtrip/end directly; other
                                    // trips go through finishTripViaSocket.
                                    if ("Y".equalsIgnoreCase(trip.getIsManual())) {
                                        endManualTrip(String.valueOf(trip.getId()), "", currentLatLng);
                                    } else {
                                        finishTripViaSocket(String.valueOf(trip.getId()), "", currentLatLng);
                                    }
                                }
                            }

                            @Override
                            public void onAddressResolved(String pickupAddress, String dropOffAddress) {
                                hideProgressDialog();
                                if (trip != null) {
                                    if ("Y".equalsIgnoreCase(trip.getIsManual())) {
                                        endManualTrip(String.valueOf(trip.getId()), pickupAddress, currentLatLng);
                                    } else {
                                        finishTripViaSocket(String.valueOf(trip.getId()), pickupAddress, currentLatLng);
                                    }
                                }
                            }
                        });
                        addressFetcher.execute();
                    }
                }
            });
            groundOverlayTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    hideProgressDialog();
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.NETWORK_ERROR:
                                Toast.makeText(OutStationDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    hideProgressDialog();
                }
            });
        } catch (SecurityException ex) {
            hideProgressDialog();
            Log.e("Exception: %s", ex.getMessage());
        }
    }

    // Sums the distance column of this trip's stored location rows and divides by 1000: rows of
    // 400, 800 and 300 give 1.5. The cursor is closed in both paths.
    private double getTripDistanceKm() {
        String[] projection = {"sum(distance)"};
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, projection, "trip_id=?", new String[]{String.valueOf(trip.getId())}, null);
        if (cursor == null || cursor.getCount() <= 0) {
            assert cursor != null;
            cursor.close();
            return 0;
        }
        try {
            cursor.moveToFirst();
            return cursor.getDouble(0) / 1000;
        } finally {
            cursor.close();
        }
    }

    // Joins this trip's stored points as "lat,lng" pairs split by "|", in cursor order: rows (1.5,
    // 2.5) and (3.0, 4.0) give "1.5,2.5|3.0,4.0". With no rows it returns an empty string.
    private String getTripPath() {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null, "trip_id=?", new String[]{String.valueOf(trip.getId())}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                // moveToFirst is already called, so the first row is read before advancing.
                do {
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    sb.append(latitude);
                    sb.append(",");
                    sb.append(longitude);
                    sb.append("|");
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // Drops the trailing separator the loop leaves, so "1.5,2.5|" becomes "1.5,2.5".
        if (!TextUtils.isEmpty(sb.toString()) && sb.length() > 0 && sb.charAt(sb.length() - 1) == '|') {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return sb.toString();
    }

    // Builds the end-trip JSON with the company id (a default constant when the session has none),
    // distance, path, address and coordinates. While PingService runs, it is posted on the bus as
    // Payloads.Address; otherwise the trip ends through outstation/end.
    private void finishTripViaSocket(String tripId, String address, LatLng latLng) {
        try {
            final JSONObject json = new JSONObject();
            json.put("company_id", session.getString("company_id", AppConstants.DEFAULT_COMPANY_ID));
            json.put("trip_id", tripId);
            json.put("distance", String.valueOf(getTripDistanceKm()));
            json.put("trip_path", getTripPath());
            json.put("dropoff_location", address);
            json.put("dropoff_latitude", String.valueOf(latLng.latitude));
            json.put("dropoff_longitude", String.valueOf(latLng.longitude));
            if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                Payloads.Address addressObject = new Payloads.Address(json.toString());
                EventBusHolder.getBus().post(addressObject);
            } else {
                endOutstationTrip(tripId, address, latLng);
            }
            // Shown once the request is out; the REST callbacks, onRideCompleted or onSocketError
            // hide it.
            showProgressDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Ends an out-station trip through outstation/end. onErrorMessage shows the server's message,
    // and onErrorResponse is the completion path that opens the payment screen. Distance and path
    // are read while building the parameters, before any rows are deleted.
    private void endOutstationTrip(
            String tripId,
            String address,
            LatLng latLng
    ) {
        ApiRequest apiRequest = new ApiRequest(this, "outstation/end");
        apiRequest.setCallback(
                new ApiCallback() {

                    @Override
                    public void onSuccess() {
                        showProgressDialog();
                    }

                    @Override
                    public void onErrorMessage(int statusCode, String message) {
                        hideProgressDialog();
                        snackbarHelper.showError(binding.completeTripButton, message);
                    }

                    @Override
                    public void onErrorResponse(int statusCode, JSONObject errorResponse) {
                        hideProgressDialog();
                        try {
                            finishTripAndOpenPayment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("trip_id", tripId);
        hashMap.put("distance", String.valueOf(getTripDistanceKm()));
        hashMap.put("trip_path", getTripPath());
        hashMap.put("dropoff_location", address);
        hashMap.put("dropoff_latitude", String.valueOf(latLng.latitude));
        hashMap.put("dropoff_longitude", String.valueOf(latLng.longitude));
        apiRequest.execute(hashMap);
    }

    // Same parameters and callbacks as endOutstationTrip, sent to manualtrip/end for manual trips.
    private void endManualTrip(
            String tripId,
            String address,
            LatLng latLng
    ) {
        ApiRequest apiRequest = new ApiRequest(this, "manualtrip/end");
        apiRequest.setCallback(
                new ApiCallback() {

                    @Override
                    public void onSuccess() {
                        showProgressDialog();
                    }

                    @Override
                    public void onErrorMessage(int statusCode, String message) {
                        hideProgressDialog();
                        snackbarHelper.showError(binding.completeTripButton, message);
                    }

                    @Override
                    public void onErrorResponse(int statusCode, JSONObject errorResponse) {
                        hideProgressDialog();
                        try {
                            finishTripAndOpenPayment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("trip_id", tripId);
        hashMap.put("distance", String.valueOf(getTripDistanceKm()));
        hashMap.put("trip_path", getTripPath());
        hashMap.put("dropoff_location", address);
        hashMap.put("dropoff_latitude", String.valueOf(latLng.latitude));
        hashMap.put("dropoff_longitude", String.valueOf(latLng.longitude));
        apiRequest.execute(hashMap);
    }

    private void openWaze(String latitude, String longitude) {
        try {
            String uri = "waze://?ll=" + latitude + ", " + longitude + "&navigate=yes";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze")));
        }
    }

    // Limited to the Google Maps package; when it is not installed the exception is printed and
    // nothing opens.
    private void openGoogleMapsNavigation(String latitude, String longitude) {
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Input filter for the toll amount. It accepts or rejects each edit by testing the text the
    // edit would produce against a digits/decimals pattern built from the two limits.
    class DecimalInputFilter implements InputFilter {

        /**
         * Built once per filter from the two limits and reused for every keystroke.
         */
        Pattern pattern;

        /**
         * filter() checks the text as it would read after the keystroke. For (6, 2) the pattern is
         * "[0-9]{0,6}+((\.[0-9]{0,2})?)||(\.)?". An edit is allowed while the resulting text has
         * at most 6 integer digits and at most 2 decimal digits.
         */
        DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero
                    + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // The text as it would read after the edit is matched. Returning null keeps the typed
            // text and "" drops it. The empty alternative after "||" lets an empty field match.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            // Example with (6, 2): the field holds "123.4" and "5" is typed at the end, so
            // "123.45" matches and is kept; typing "6" next gives "123.456", which fails, and the
            // keystroke is dropped. Pasted text is checked the same way against the whole result.
            Matcher matcher = pattern.matcher(result);
            return !matcher.matches() ? "" : null;

        }

    }
}
