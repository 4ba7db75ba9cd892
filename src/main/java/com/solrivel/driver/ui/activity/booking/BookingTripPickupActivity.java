/*
 * Shows a driver's trip before pickup. It loads the trip detail for the id passed in the intent,
 * fills in the rider's photo, name, phone controls and drop-off address, and marks the drop-off on
 * a map. Once the map is ready, a chain of location permission and location settings checks leads
 * to the last known location. That location frames the camera together with the drop-off and
 * drives a travel-time request. The call, pickup-row and start-trip taps act only once a trip is
 * loaded and otherwise reload it. Starting moves to the drop-off screen, while cancellation paths
 * clear the stored ride and close this screen.
 */
package com.solrivel.driver.ui.activity.booking;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import base.BaseActivity;

import com.common.util.AppLogger;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.TripStartBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.normal.ChatActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingTripPickupActivity extends BaseActivity implements View.OnClickListener {
    private TripStartBinding binding;
    private com.google.android.gms.location.FusedLocationProviderClient locationClient;
    /**
     * Kept as one final instance so that onDestroy can pass the same object to
     * removeLocationUpdates that fetchCurrentLocation registered.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Set only by the onMapReady callback in initMap. fitCamera and onActivityResult dereference
     * it, so they must run after the map is ready.
     */
    private GoogleMap map;
    private TripDetailResponse tripDetail;
    private TripDetailResponse.Trip trip;
    private TripDetailResponse.Passenger rider;
    /**
     * Holds the cancel dialog so showCancelDialog can skip building a second one while this one is
     * still showing.
     */
    private Dialog dialog;
    /**
     * Read from the "ride_id" extra that start puts in. If the extra is missing,
     * String.valueOf(rideId) sends the text "null" as trip_id.
     */
    private String rideId;
    /**
     * Cached by bindTripDetails from the drop-off strings and read by fitCamera and fetchEta. They
     * stay 0.0 until a trip has been bound.
     */
    private double dropoffLatitude;
    private double dropoffLongitude;

    /**
     * Shared by fetchCurrentLocation and checkLocationSettings, so the settings check tests the
     * same 10 s interval, 5 s fastest interval and high-accuracy priority that the updates then
     * use.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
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
     * Requires trip and rider to be set. parseDouble throws on a null or non-numeric coordinate,
     * and the catch in loadTripDetail then shows the generic error. Any throw here also stops the
     * binding steps that follow it.
     */
    private void bindTripDetails() {
        dropoffLatitude = Double.parseDouble(trip.getDropoff().getLocation().getLatitude());
        dropoffLongitude = Double.parseDouble(trip.getDropoff().getLocation().getLongitude());

        // A null profile image is passed to the loader as an empty string rather than as null.
        ImageLoader.loadImage(com.bumptech.glide.Glide.with(this), rider.getProfileImage() == null ? "" : rider.getProfileImage(), binding.imgProfile);
        binding.txtAddress.setText(trip.getDropoff().getLocation() == null ? "" : trip.getDropoff().getLocation().getAddress());
        // The first name, the space string resource and the last name are joined. For example,
        // "Ana" and "Reyes" give "Ana Reyes".
        binding.tvName.setText(MessageFormat.format("{0}{1}{2}", rider.getFirstName(), getString(R.string.space), rider.getLastName()));
        // Trip types 1, 2 and 3 each get their own background and label.
        switch (trip.getTripType()) {
            case 1:
                binding.txtTripType.setBackgroundResource(R.drawable.shape_rec_round_blue_bg);
                binding.txtTripType.setText(R.string.trip_type_normal);
                break;
            case 2:
                binding.txtTripType.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
                binding.txtTripType.setText(R.string.trip_type_rental);
                break;
            case 3:
                binding.txtTripType.setBackgroundResource(R.drawable.shape_rect_round_purple);
                binding.txtTripType.setText(R.string.trip_type_corporate);
                break;
            // Any other trip type leaves the label as the layout defines it.
            default:
                break;
        }

        // With no phone number, the call button is removed. onCreateOptionsMenu applies the same
        // test to the message menu item.
        if (TextUtils.isEmpty(rider.getPhone())) {
            binding.btnCall.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the trip id under "ride_id", the key initViews reads back.
     */
    public static void start(Activity activity, String tripId) {
        Intent intent = new Intent(activity, BookingTripPickupActivity.class);
        intent.putExtra("ride_id", tripId);
        activity.startActivity(intent);
    }

    private void fitCamera(LatLng myLocation) {
        // Pan to see all markers in view.
        // To fit the marker inside the screen's area converting to 10%
        // of the screen size.
        int density = (int) (getResources().getDisplayMetrics().widthPixels * 0.10);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng dropoffLoc = new LatLng(dropoffLatitude, dropoffLongitude);
        builder.include(dropoffLoc);
        // With no current location, the bounds hold only the drop-off point, so the camera centres
        // on it.
        if (myLocation != null) {
            builder.include(myLocation);
        }
        LatLngBounds bounds = builder.build();
        // The padding is 10% of the screen width in pixels, so a 1080 px wide screen keeps 108 px
        // between the bounds and each edge.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, density));
    }

    /**
     * The callback handles each outcome. onSuccess shows the progress indicator, onErrorMessage
     * hides it and shows the message, and onErrorResponse takes the reply body and moves on to the
     * drop-off screen.
     */
    private void startTrip(final String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/start");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                alerts.showError(binding.getRoot(), errorMessage);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                hideProgress();
                // The ride-active flag is written first. If "Ride" or "User" is missing, the
                // JSONException is only printed, that flag stays true, and the screen still moves
                // on.
                try {
                    prefs.setRideActive(true);
                    prefs.setRideJson(response.getJSONObject("Ride").toString());
                    prefs.setUserJson(response.getJSONObject("User").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // finish() follows so that going back from the drop-off screen does not return to
                // this pickup screen.
                BookingDropOffActivity.start(BookingTripPickupActivity.this, trip.getId());
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.setParams(params);
    }

    /**
     * Builds a turn-by-turn navigation URI in driving mode and limits the intent to the Google
     * Maps app package. If that app cannot handle it, the exception is printed and nothing else
     * happens.
     */
    private void openNavigation(String latitude, String longitude) {
        try {
            Uri uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.setPackage("com.google.android.apps.maps");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current position as the pickup and the cached drop-off as the destination. It runs
     * with the loader turned off and fills the ETA label from the reply.
     */
    private void fetchEta(String lat, String lng) {
        ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setShowLoader(false);
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject data) {
                // If "duration" is missing or not an integer, the parse throws and the value stays
                // 0, so the label reads "0 min away".
                int duration = 0;
                if (data != null) {
                    try {
                        duration = Integer.parseInt(data.optString("duration"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The duration is divided by 60 with integer division, so a duration of 125
                    // shows "2 min away" and 59 shows "0 min away".
                    binding.txtEta.setText(String.valueOf(duration / 60).concat(" min away"));
                    binding.txtEta.setVisibility(View.VISIBLE);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", lat);
        params.put("pickup_longitude", lng);
        params.put("dropoff_latitude", String.valueOf(dropoffLatitude));
        params.put("dropoff_longitude", String.valueOf(dropoffLongitude));
        request.setParams(params);
    }

    /**
     * Sent together with startTrip when start trip is tapped. Only status 6 or 7 in the reply
     * changes anything here.
     */
    private void checkTripStatus(final String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/status");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject jsonObject) {
                try {
                    // optInt returns 0 when "status" is absent, and 0 matches no case, so such a
                    // reply is ignored.
                    int tripStatus = jsonObject.optInt("status");
                    switch (tripStatus) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        // These statuses leave the screen as it is.
                        case 8:
                            break;
                        // These statuses end the pickup with the cancel dialog
                        case 6:
                        case 7:
                            onRideCancelled();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.setParams(params);
    }

    /**
     * Nothing is sent until the driver confirms. The negative button only closes the dialog.
     */
    private void confirmCancel(String tripId) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.cancel_request_title)
                .setMessage(R.string.are_you_sure_you_want_to_cancel_this_request)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelByDriver(tripId);
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Asks the server to cancel the trip on the driver's side. Both replies that end the ride
     * finish this screen and open MainActivity.
     */
    private void cancelByDriver(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/cancelbydriver");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                // The message is compared, ignoring case, with a string resource. On a match the
                // user must acknowledge a dialog before the screen closes. Any other message is
                // shown as an error and the screen stays open.
                if (errorMessage.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    AlertDialog alertDialog = new AlertDialog.Builder(BookingTripPickupActivity.this)
                            .setTitle(R.string.ride_cancelled)
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    MainActivity.start(BookingTripPickupActivity.this);
                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    alerts.showError(binding.getRoot(), errorMessage);
                }
            }

            // The cancel went through, so the requested flag and the stored ride are cleared
            // before leaving for MainActivity.
            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                hideProgress();
                prefs.setRideRequested(false);
                prefs.clearRide();
                finish();
                MainActivity.start(BookingTripPickupActivity.this);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("reason_for_cancel", "test");
        request.setParams(params);
    }

    /**
     * Called from onCreate and again from onClick while trip is still null, so a failed load can
     * be retried by tapping.
     */
    private void loadTripDetail(String tripId) {
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                alerts.showError(binding.txtAddress, errorMessage);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject data) {
                hideProgress();
                // initMap runs before the parse below. Its onMapReady reads trip, so trip must be
                // set by the time the map is ready.
                initMap();
                try {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    // An empty body leaves tripDetail null. A parse or bind failure is shown below
                    // like an error reply; until a trip is set, a tap fetches it again.
                    tripDetail = TextUtils.isEmpty(data.toString()) ? null : gson.fromJson(data.toString(), TripDetailResponse.class);
                    assert tripDetail != null;
                    trip = tripDetail.getTrip();
                    rider = tripDetail.getPassenger();
                    bindTripDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                    alerts.showError(binding.txtAddress, getString(R.string.str_something_went_wrong));
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.setParams(params);
    }

    /**
     * Stores the ride id, creates the fused location client and routes the three buttons to
     * onClick. onCreate calls it before loading the trip detail.
     */
    private void initViews() {
        rideId = getIntent().getStringExtra("ride_id");

        locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);

        binding.btnCall.setOnClickListener(this);
        binding.linPickup.setOnClickListener(this);
        binding.btnStartTrip.setOnClickListener(this);
    }

    /**
     * Asks for both fine and coarse location.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.cancelPermissionRequest();
                showPermissionSettingsDialog();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Continues to checkLocationSettings only when both permissions are granted. A
                // partial grant or a denial ends the chain here without a message.
                if (report.areAllPermissionsGranted()) {
                    checkLocationSettings();
                }
            }
        }).check();
    }

    /**
     * Any rationale case drops the request and sends the user to the settings dialog. The call is
     * placed only when CALL_PHONE is granted.
     */
    private void requestCallPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            callRider();
                        }
                    }
                }).check();
    }

    /**
     * Checks the permission again right before starting ACTION_CALL and returns without a call if
     * it is not granted.
     */
    private void callRider() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rider.getPhone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * fetch current location
     */
    private void fetchCurrentLocation() {
        // The permission check only logs. A missing permission shows up as the SecurityException
        // caught below, which hides progress and logs the message.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            // Starts continuous updates with the shared request. onDestroy stops them. The framing
            // and the ETA below come only from the one last-known fix.
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            Task<Location> task = locationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    // getLastLocation can complete successfully with a null result, for example
                    // when no fix is cached yet. In that case neither the camera nor the ETA
                    // changes.
                    if (task.isSuccessful() && task.getResult() != null) {
                        Location location = task.getResult();
                        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        fitCamera(currentLocation);
                        fetchEta(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
                    }
                }
            });
            // Only ApiException status 7 produces a toast. Every other failure just hides the
            // progress indicator.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        switch (apiException.getStatusCode()) {
                            // network error
                            case 7:
                                Toast.makeText(BookingTripPickupActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    hideProgress();
                }
            });

        } catch (SecurityException securityException) {
            hideProgress();
            Log.e("Exception: %s", securityException.getMessage());
        }
    }


    /**
     * The trip-status path uses this to show the shared cancel dialog.
     */
    private void onRideCancelled() {
        showCancelDialog();
    }

    private void showCancelDialog() {
        // The stored ride is cleared on every call, even when the dialog is already showing and
        // the method returns early.
        prefs.setRideRequested(false);
        prefs.clearRide();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_booking_cancel);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Not cancelable, so the OK button, which also finishes the activity, is the only way to
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Binds the map fragment once. The null check stops a repeated trip load from binding it
     * again.
     */
    public void initMap() {
        if (map == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.setTrafficEnabled(false);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(false);
                    map.getUiSettings().setIndoorLevelPickerEnabled(false);
                    map.getUiSettings().setTiltGesturesEnabled(false);

                    // Parses the drop-off coordinates again from trip rather than reading the
                    // cached fields, and places the black marker there.
                    LatLng dropoffLoc = new LatLng(Double.parseDouble(trip.getDropoff().getLocation().getLatitude()),
                            (Double.parseDouble(trip.getDropoff().getLocation().getLongitude())));
                    googleMap.addMarker(new MarkerOptions()
                            .position(dropoffLoc)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_black)));
                    // Without either location permission, the permission request is made and the
                    // location layer is not enabled here.
                    if (ActivityCompat.checkSelfPermission(BookingTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BookingTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestLocationPermission();
                        return;
                    }
                    // At least one location permission is held here. The location layer is turned
                    // on, and requestLocationPermission still runs so that a full grant goes on to
                    // the settings check.
                    map.setMyLocationEnabled(true);
                    requestLocationPermission();
                }
            });
        }
    }

    /**
     * Reached from either permission flow's rationale callback. "Go to settings" calls
     * openAppSettings and cancel only closes the dialog.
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
     * If the device's location settings already satisfy the shared request, it fetches the current
     * location. For status 6 it starts the system resolution dialog, whose answer arrives in
     * onActivityResult under request code 1000.
     */
    public void checkLocationSettings() {
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        Task<LocationSettingsResponse> locationSettingsResponseTask = com.google.android.gms.location.LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        locationSettingsResponseTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                fetchCurrentLocation();
            }
        });
        locationSettingsResponseTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is cast to ApiException, and codes other than 6 are ignored.
                switch (((ApiException) e).getStatusCode()) {
                    // resolution required: ask the user to change the location settings
                    case 6:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(BookingTripPickupActivity.this, 1000);
                        } catch (IntentSender.SendIntentException sendEx) {
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted resolution for request code 1000, with fine location held, restarts the
        // permission chain and turns on the location layer. This relies on map having been set by
        // onMapReady.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
                map.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Receives Payloads.Country events on the main thread. The subscription lasts from onStart
     * until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country country) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        // Resets the stored last ride id to 0 before the dialog clears the rest of the ride state.
        prefs.setLastRideId(0L);
        showCancelDialog();
    }

    /**
     * Until trip is loaded, a tap on any of the three views reloads the detail instead of acting.
     */
    @Override
    public void onClick(View v) {
        if (trip == null) {
            loadTripDetail(String.valueOf(rideId));
            return;
        }
        switch (v.getId()) {
            case R.id.btnCall:
                requestCallPermission();
                break;
            case R.id.linPickup:
                // The pickup row starts navigation to the trip's drop-off coordinates.
                openNavigation(trip.getDropoff().getLocation().getLatitude(), trip.getDropoff().getLocation().getLongitude());
                break;
            case R.id.btnStartTrip:
                // Both requests use the same trip id. A status reply of 6 or 7 shows the cancel
                // dialog, and the start reply moves to the drop-off screen.
                checkTripStatus(String.valueOf(trip.getId()));
                startTrip(String.valueOf(trip.getId()));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        initViews();
        setupToolbar();
        // rideId was set by initViews just above, so this order must be kept.
        loadTripDetail(String.valueOf(rideId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_pickup, menu);
        // The chat item is always hidden, although onOptionsItemSelected still handles it.
        menu.findItem(R.id.actionChat).setVisible(false);
        // If the menu is built before the trip loads, rider is null and the message item stays
        // visible. Its handler checks for a phone number again.
        if (rider != null && TextUtils.isEmpty(rider.getPhone())) {
            menu.findItem(R.id.actionMessage).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops the location updates and leaves the event bus. Unregistering here rather than in
     * onStop means events still arrive while the screen is stopped.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionCancelRide:
                // Cancelling is ignored until a trip is loaded.
                if (trip == null) break;
                confirmCancel(String.valueOf(trip.getId()));
                break;
            case R.id.actionMessage:
                try {
                    if (rider != null && !TextUtils.isEmpty(rider.getPhone())) {
                        // Opens an SMS compose view addressed to the rider's phone. If no app can
                        // handle it, a message is shown instead.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", rider.getPhone(), null));
                        startActivity(sendIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    alerts.showMessage(binding.txtAddress, getString(R.string.message_app_not_found));
                }
                break;
            case R.id.actionChat:
                if (trip == null || rider == null) break;
                ChatActivity.start(this, trip.getId(), rider.getId());
                break;
        }
        // Every item is also passed to the superclass, whether or not a case above handled it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check stops a second registration when onStart runs again after onStop, since
        // unregistering happens only in onDestroy.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    /**
     * Ignores the animations passed in and always uses the slide-in-top and slide-out-bottom pair.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
