/*
 * Runs the pickup screen for one passenger of a pooled trip. It loads the current trip's details
 * and shows the passenger and pickup address. It draws every row of the local pool order table as
 * a map marker, and lets the driver report arrival, start the ride or cancel. Each action is
 * posted as an event-bus payload when PingService is running, and otherwise sent as a REST call;
 * results from either path reach the same handlers. Trip state is shared through two
 * content-provider tables (pool orders and pool details) and prefs, and the status column of the
 * detail row decides the button label and which screen follows. The map becoming ready starts the
 * detail load, which then starts the permission, location-settings, current-location and ETA
 * chain.
 */
package com.solrivel.driver.ui.activity.pool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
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
import com.solrivel.driver.database.YelowTaxiDBProvider;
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

import base.BaseActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolTripPickupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound views of the pickup layout; set in onCreate before any other method touches a view.
     */
    private TripStartBinding binding;
    /**
     * Parsed response of trip/detail; tripInfo and rideInfo are taken from it and stay null until
     * the first successful load, which onClick and the menu check for.
     */
    private TripDetailResponse tripDetail;
    private TripDetailResponse.Trip tripInfo;
    private TripDetailResponse.Passenger rideInfo;
    private AppCompatDialog cancelDialog;
    private FusedLocationProviderClient locationClient;
    /**
     * Overrides nothing, so updates requested with it are not handled here; the same instance must
     * be passed to removeLocationUpdates in onDestroy for those updates to stop.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Latest last-known position, set only when getLastLocation returns a non-null fix.
     */
    private LatLng currentLatLng;
    /**
     * Views of the cancel-reason dialog, created together with cancelDialog on its first show and
     * reused afterwards.
     */
    private ProgressRecyclerDialogBinding dialogBinding;
    private CancelReasonsAdapter cancelReasonAdapter;
    /**
     * Cached reasons response; while it is null, every opening of the cancel dialog fetches the
     * reasons again.
     */
    private ReasonsResponse cancelReasonResponse;
    /**
     * Id of the reason picked in the cancel dialog, kept as a field because cancelByDriver sends
     * it later without receiving it as a parameter.
     */
    private String cancelReason = "";

    /**
     * Filled from the pickup coordinates in populateTripDetails and sent as the dropoff_*
     * parameters of the time-distance request, so the ETA is measured from the driver to the
     * pickup.
     */
    private double dropoffLatitude, dropoffLongitude;
    /**
     * Stays null until onMapReady runs; marker and camera code checks it and skips the map work
     * when it is still null.
     */
    private GoogleMap googleMap;

    /**
     * Starts periodic location updates and reads the last known fix, which feeds the ETA request.
     * A missing fine-location permission is only logged here, and the request still goes ahead.
     * Any SecurityException thrown by the location client is caught below and hides the progress
     * indicator.
     */
    private void fetchCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }

        try {
            // Uses the same 10 s / 5 s high-accuracy request that checkLocationSettings verified,
            // with the callback that onDestroy removes.
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);

            // The last known location can complete successfully with a null result when the device
            // has no recent fix.
            Task<Location> task = locationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        // No fix means no ETA; tvEta keeps whatever visibility the layout gave it.
                        if (location == null) {
                            return;
                        }

                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Requires dropoffLatitude/Longitude to be set already, which holds
                        // because populateTripDetails assigns them before it starts the permission
                        // chain that leads here.
                        fetchTimeDistance(
                                String.valueOf(currentLatLng.latitude),
                                String.valueOf(currentLatLng.longitude)
                        );
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();

                    // Only a network-error status gets a toast; other failures just clear the
                    // progress indicator.
                    if (e instanceof ApiException) {
                        int error = ((ApiException) e).getStatusCode();
                        if (error == CommonStatusCodes.NETWORK_ERROR) {
                            Toast.makeText(PoolTripPickupActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Sets the main button from the status stored in the detail table for the current trip, not
     * from prefs. Statuses 3 and 4 both show the arrived label, disabled for 3 and enabled for 4.
     * Status 9 shows the start label, enabled. Any other value, including the 0 that getTripStatus
     * returns when no row exists, leaves the button exactly as it was.
     */
    private void updateActionButton() {
        switch (getTripStatus(prefs.getCurrentTripId())) {

            case 3:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(false);
                break;
            case 4:
                binding.btnStartTrip.setText(R.string.arrived_);
                binding.btnStartTrip.setEnabled(true);
                break;

            case 9:
                binding.btnStartTrip.setText(R.string.start);
                binding.btnStartTrip.setEnabled(true);
                break;

            default:
                break;
        }
    }

    /**
     * Shared by the settings check and the update request, so the settings the user is asked to
     * enable match what fetchCurrentLocation then asks for: updates every 10 000 ms, never faster
     * than every 5 000 ms, high accuracy.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Uses the layout's transparent toolbar as action bar with no title and no up arrow, so only
     * the menu items from onCreateOptionsMenu appear.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.transparentToolbar.toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Fills the passenger card from tripInfo and rideInfo, which fetchTripDetail sets just before
     * calling this. A bad coordinate string makes parseDouble throw, and that exception ends
     * fetchTripDetail's try block, so no markers are drawn either.
     */
    private void populateTripDetails() {
        dropoffLatitude = Double.parseDouble(tripInfo.getRoute().getPickup().getLatitude());
        dropoffLongitude = Double.parseDouble(tripInfo.getRoute().getPickup().getLongitude());
        // Called only after the coordinates above are stored, because the permission chain it
        // starts ends in fetchTimeDistance, which reads them.
        requestLocationPermissions();

        // A null profile image URL is replaced by an empty string before it reaches ImageLoader.
        ImageLoader.load(com.bumptech.glide.Glide.with(this),
                rideInfo.getProfileImage() == null ? "" : rideInfo.getProfileImage(),
                binding.imgPassenger);
        binding.tvPickupAddress.setText(tripInfo.getRoute().getPickup() == null ? "" : tripInfo.getRoute().getPickup().getAddress());
        // Joins first name, the space string resource and last name with no other separator, so
        // "Ann" and "Lee" become "Ann" + space resource + "Lee".
        binding.tvPassengerName.setText(MessageFormat.format("{0}{1}{2}",
                rideInfo.getFirstName(), getString(R.string.space), rideInfo.getLastName()));

        // Trip types 1, 2 and 3 each get their own background and label; any other value leaves
        // the tag as the layout defines it.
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
            default:
                break;
        }

        // With no phone number the call button is hidden; nothing shows it again later in this
        // activity.
        if (TextUtils.isEmpty(rideInfo.getPhone())) {
            binding.btnCall.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog, its binding and its adapter only on the first call and reuses them
     * afterwards, so a reason selected earlier stays selected. The click listeners are attached
     * again on every call and replace the earlier ones. The dialog is not cancelable, so only its
     * two buttons close it.
     */
    private void showCancelDialog() {

        if (cancelDialog == null) {
            cancelDialog = new AppCompatDialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            dialogBinding = DataBindingUtil.inflate(cancelDialog.getLayoutInflater(), R.layout.dialog_for_cancel_reasons, null, false);
            cancelDialog.setContentView(dialogBinding.getRoot());

            dialogBinding.recycler.setLayoutManager(new LinearLayoutManager(this));
            cancelReasonAdapter = new CancelReasonsAdapter(new ArrayList<>(), this);
            dialogBinding.recycler.setAdapter(cancelReasonAdapter);
        }

        // Takes the id of the first selected reason in adapter order; if several are flagged, the
        // earlier one wins.
        dialogBinding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset on every press so a reason from an earlier press is not reused once
                // nothing is selected.
                cancelReason = "";

                for (ReasonsResponse.Reason reason : cancelReasonAdapter.getItems()) {
                    if (reason.isSelected()) {
                        cancelReason = String.valueOf(reason.getId());
                        break;
                    }
                }

                // With no selection the dialog stays open and only a message is shown.
                if (TextUtils.isEmpty(cancelReason)) {
                    messenger.showMessage(getString(R.string.select_cancel_reason));
                    return;
                }

                cancelDialog.dismiss();
                // The dialog is dismissed first; cancellation then goes out over the event bus
                // rather than through a REST call.
                cancelTripRequest(cancelReason);
            }
        });

        dialogBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        cancelDialog.show();
        // Reasons are requested after the dialog is visible, so its progress bar can show while
        // they load; once cancelReasonResponse is cached, this request is not made again.
        if (cancelReasonResponse == null) {
            fetchCancelReasons();
        }
    }

    /**
     * Loads cancellation reasons from driver/cancelreason into the dialog's adapter. In this
     * callback, onSuccess only shows the dialog's progress bar, and the JSON body arrives in
     * onErrorResponse, where it is parsed.
     */
    private void fetchCancelReasons() {

        ApiRequest apiRequest = new ApiRequest(this, "driver/cancelreason");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                dialogBinding.pbProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorMessage(int eCode, String message) {
                dialogBinding.pbProgress.setVisibility(View.GONE);
                messenger.showMessage(binding.tvPickupAddress, message);
            }

            @Override
            public void onErrorResponse(int eCode, JSONObject response) {
                dialogBinding.pbProgress.setVisibility(View.GONE);
                try {

                    Gson gson =
                            new GsonBuilder().create();

                    // An empty body gives null; the assert only fires when assertions are enabled,
                    // so in practice getReasons on null throws and the catch below swallows it,
                    // leaving the list empty.
                    cancelReasonResponse = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), ReasonsResponse.class);
                    assert (cancelReasonResponse != null);
                    // Appends to the adapter list that the OK button scans, so the selection check
                    // sees these items.
                    cancelReasonAdapter.addItems(cancelReasonResponse.getReasons());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The endpoint is called with an empty parameter map.
        apiRequest.execute(new HashMap<String, String>());
    }

    /**
     * Makes the earliest pending stop current. It selects rows of the pool order table with
     * completed = "N", ordered by sort_order; the LIMIT 1 is appended to the sort clause so the
     * query returns one row at most. The trip_id of that row becomes the current trip id. With no
     * pending rows prefs are left unchanged.
     */
    private void restorePendingTripId() {
        Cursor cursor = getApplicationContext().getContentResolver().query(
                YelowTaxiDBProvider.poolOrderUri, null,
                "completed=?",
                new String[]{"N"},
                "sort_order LIMIT 1"
        );

        if (cursor == null) {
            return;
        }
        // When nothing is pending, the stale id usually has no detail row left, so the next
        // getTripStatus returns 0 and navigateByStatus takes its default branch and ends the pool.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            String orderId = cursor.getString(
                    cursor.getColumnIndex("trip_id")
            );

            prefs.setCurrentTripId(orderId);
        }
        cursor.close();
    }

    /**
     * Draws one marker per row of the pool order table (pickups and drops of all trips, done or
     * not) and fits the camera around all of them. It reads tripInfo, so it is only called after
     * fetchTripDetail has set it.
     */
    private void drawTripMarkers() {
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null, null, null, null);

        // The count check guarantees at least one point is added to the bounds builder, so build()
        // below has a point to build from and does not throw on empty bounds.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            try {
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                do {

                    String tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String completed = cursor.getString(cursor.getColumnIndex("completed"));
                    String passengerName = cursor.getString(cursor.getColumnIndex("passenger_name"));

                    LatLng latLng = new LatLng(latitude, longitude);

                    boundsBuilder.include(latLng);

                    // A new generator per row keeps the style chosen for one marker from carrying
                    // over to the next.
                    IconGenerator iconFactory = new IconGenerator(this);

                    CharSequence tripMarkerText = "";

                    // Completed rows use style 1 with a past-tense label. The pending pickup of
                    // the trip on this screen uses style 5. All other pending rows use style 4.
                    // For example, if trip 12 is shown and its pickup is still pending, its pickup
                    // row reads "Pick : <name>" in style 5, while its drop row reads "Drop :
                    // <name>" in style 4.
                    if (completed.equalsIgnoreCase("Y")) {
                        iconFactory.setStyle(1);
                        tripMarkerText = (type.equalsIgnoreCase("P") ? "Picked : " : "Dropped : ") + passengerName;
                    } else if (tripId.equalsIgnoreCase(tripInfo.getTripId()) && type.equalsIgnoreCase("P")) {
                        iconFactory.setStyle(5);
                        // The branch is only reached for type "P", so the label here is always
                        // "Pick : ".
                        tripMarkerText = (type.equalsIgnoreCase("P") ? "Pick : " : "Drop : ") + passengerName;
                    } else {
                        iconFactory.setStyle(4);
                        tripMarkerText = (type.equalsIgnoreCase("P") ? "Pick : " : "Drop : ") + passengerName;
                    }

                    addTripMarker(iconFactory, tripMarkerText, latLng);
                } while (cursor.moveToNext());

                // Padding is 20 % of the screen width, so a 1080 px wide screen leaves 216 px
                // between the outermost markers and the map edge.
                int padding = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.2); // offset from edges of the map in pixels
                LatLngBounds bounds = boundsBuilder.build();
                // If the map is not ready yet, the markers are only logged as skipped by
                // addTripMarker and the camera stays where it is.
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            bounds,
                            padding
                    )
                    );
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Launches this screen as the only activity of a fresh task, clearing whatever was on the back
     * stack. navigateByStatus uses it to reopen the pickup screen for the next pending trip.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PoolTripPickupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The icon's own anchor is used so the tip of the text bubble, not its centre, sits on the
     * coordinate.
     */
    private void addTripMarker(IconGenerator iconFactory, CharSequence markerText, LatLng position) {
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(markerText)))
                .position(position)
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

        if (googleMap != null) {
            googleMap.addMarker(options);
        } else {
            AppLogger.logErrorIfEnabled("Google Map Not Initialized Yet.");
        }
    }

    /**
     * REST path for a driver cancellation, used when a socket error event of type 8 arrives. It
     * sends the trip id together with the reason last chosen in the cancel dialog. A body in
     * onErrorResponse removes the trip locally and moves on to the next screen.
     */
    private void cancelByDriver(String tripId) {
        ApiRequest apiRequest = new ApiRequest(this, "pool/cancelbydriver");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

                showProgress();
            }

            @Override
            public void onErrorMessage(int eCode, String message) {

                hideProgress();
                messenger.showMessage(binding.imgPassenger, message);
            }

            @Override
            public void onErrorResponse(int eCode, JSONObject response) {

                hideProgress();
                // Cleans up tripInfo's trip rather than the tripId parameter; onSocketError passes
                // tripInfo's id, so both name the same trip.
                finishCancelledTrip(tripInfo.getTripId());
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("trip_id", tripId);
        params.put("reason_for_cancel", cancelReason);
        apiRequest.execute(params);
    }

    /**
     * Requests travel time from the given point to the stored pickup without a loader; both
     * success and error-message callbacks are left empty, so only a returned body changes the
     * view.
     */
    private void fetchTimeDistance(String panningLatitude, String panningLongitude) {
        ApiRequest apiRequest = new ApiRequest(PoolTripPickupActivity.this, "user/timedistance");
        apiRequest.setShowLoader(false);
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(int eCode, String message) {

            }

            @Override
            public void onErrorResponse(int eCode, JSONObject response) {

                if (response != null) {
                    int duration = 0;
                    try {
                        // optString gives "" for a missing key, and parseInt then throws, so
                        // duration stays 0 and the view shows "0 min away".
                        duration = Integer.parseInt(response.optString("duration"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Duration is divided by 60 with integer division, so 545 becomes "9 min away"
                    // and anything under 60 becomes "0 min away".
                    binding.tvEta.setText(
                            String.valueOf(duration / 60).concat(" min away")
                    );
                    binding.tvEta.setVisibility(View.VISIBLE);
                }
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pickup_latitude", panningLatitude);
        params.put("pickup_longitude", panningLongitude);
        params.put("dropoff_latitude", String.valueOf(dropoffLatitude));
        params.put("dropoff_longitude", String.valueOf(dropoffLongitude));
        apiRequest.execute(params);
    }

    /**
     * Copies the User and Ride objects and Ride.status into the detail row for tripId. That status
     * is what getTripStatus, updateActionButton and navigateByStatus read later. A missing key
     * throws JSONException before the update runs, leaving the row unchanged.
     */
    private void saveTripDetails(String tripId, JSONObject response) throws JSONException {
        ContentValues detailValues = new ContentValues();
        detailValues.put("passenger_detail", response.getJSONObject("User").toString());
        detailValues.put("ride_detail", response.getJSONObject("Ride").toString());
        detailValues.put("status", response.getJSONObject("Ride").getInt("status"));
        getApplicationContext()
                .getContentResolver()
                .update(
                        YelowTaxiDBProvider.poolDetailUri, detailValues,
                        "trip_id=?", new String[]{String.valueOf(tripId)}
                );
    }

    /**
     * Opens Google Maps turn-by-turn navigation in driving mode (mode=d) to the given point.
     * Because the intent is limited to the Maps package, a device without Maps throws
     * ActivityNotFoundException, which the catch swallows, so the tap then does nothing.
     */
    private void openNavigation(String latitude, String longitude) {
        try {

            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * REST path for starting the ride, used when PingService is not running or when a socket error
     * event of type 3 arrives. The returned body goes to handleRideStarted, the same handler the
     * socket event uses.
     */
    private void startPool(String tripId) {
        ApiRequest apiRequest = new ApiRequest(PoolTripPickupActivity.this, "pool/start");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

                showProgress();
            }

            @Override
            public void onErrorMessage(int eCode, String message) {

                hideProgress();
                messenger.showMessage(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int eCode, JSONObject response) {

                hideProgress();
                handleRideStarted(response.toString());
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    /**
     * REST path for reporting arrival, used when PingService is not running or when a socket error
     * event of type 2 arrives. The body goes to handleDriverArrived, shared with the socket event.
     */
    private void notifyDriverArrived(String tripId) {
        ApiRequest apiRequest = new ApiRequest(PoolTripPickupActivity.this, "pool/arrived");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

                showProgress();
            }

            @Override
            public void onErrorMessage(int eCode, String message) {

                hideProgress();
                messenger.showMessage(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int eCode, JSONObject response) {

                hideProgress();
                handleDriverArrived(response.toString());
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    /**
     * Shows the payload's getFare text as the reason in a cancellation dialog. It skips the dialog
     * while the activity is finishing, since a dialog cannot be attached to a window that is going
     * away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Payloads.Fare payload) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");

        hideProgress();
        if (!isFinishing()) {
            showRideCancelledDialog(payload.getFare());
        }
    }

    /**
     * Resets the stored trip timestamp. The payload's getCountry value is used as the trip id to
     * clean up, with "-1" when it is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country country) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");

        prefs.setTripTimestamp(0L);
        showUserCancelledDialog(
                String.valueOf(
                        TextUtils.isEmpty(country.getCountry())
                                ? "-1" : country.getCountry()
                )
        );
    }

    /**
     * Clears the active-trip prefs before the dialog appears. Local rows for tripId are only
     * deleted when OK is pressed, and the dialog cannot be dismissed any other way.
     */
    private void showUserCancelledDialog(final String tripId) {
        prefs.setTripActive(false);
        prefs.clearTripData();
        new android.support.v7.app.AlertDialog.Builder(PoolTripPickupActivity.this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishCancelledTrip(tripId);
                    }
                })
                .create()
                .show();
    }

    /**
     * Only re-reads the stored status and refreshes the button; the payload itself is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverArriving(Payloads.Receiver driverArriving) {
        AppLogger.logErrorIfEnabled("Socket DriverArriving Event Bus");
        hideProgress();
        updateActionButton();
    }

    /**
     * Socket counterpart of the arrived callback in notifyDriverArrived; both pass the raw JSON
     * text to handleDriverArrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDriverArrived(Payloads.Message driverArrived) {
        AppLogger.logErrorIfEnabled("Socket ReceiveDriverArrived Event Bus");
        hideProgress();
        handleDriverArrived(driverArrived.getMessage());
    }

    /**
     * Saves the server's User/Ride data for the current trip, then sets the prefs status to 9. The
     * button refresh afterwards reads the status just saved in the detail table, not the prefs
     * value. Malformed JSON is only printed, and the button stays unchanged.
     */
    private void handleDriverArrived(String response) {
        try {
            JSONObject object = new JSONObject(response);

            saveTripDetails(tripInfo.getTripId(), object);

            /* Changing the status to arrived. */
            prefs.setTripStatus(
                    9
            );
            updateActionButton();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other subscribers, no thread mode is given, so EventBus delivers this on the
     * posting thread.
     */
    @Subscribe
    public void onRideStarted(Payloads.Reason reason) {
        hideProgress();
        handleRideStarted(reason.getReason());
    }

    /**
     * Saves the ride data, marks this trip's pickup row completed, then picks the next pending
     * stop and navigates by its stored status. The order matters: restorePendingTripId must run
     * after markPickupCompleted, or it would select the stop just picked up. For example, with
     * pending rows A-pickup, B-pickup, A-drop, A's pickup becomes Y and B becomes current. Screen
     * choice then follows B's detail status (3/4/9 reopen this screen, 5 opens drop-off).
     */
    private void handleRideStarted(String response) {
        try {
            JSONObject object = new JSONObject(response);

            prefs.setRideStarted(true);
            saveTripDetails(tripInfo.getTripId(), object);

            markPickupCompleted(tripInfo.getTripId());

            restorePendingTripId();

            // navigateByStatus overwrites this prefs value with the status read from the detail
            // table for the new current trip.
            prefs.setTripStatus(
                    5
            );
            navigateByStatus(prefs.getCurrentTripId());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation of a driver cancellation; removes the trip locally and moves on exactly like
     * the REST path in cancelByDriver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelledByDriver(Payloads.Language event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By Driver Event Bus");
        hideProgress();
        finishCancelledTrip(tripInfo.getTripId());
    }

    /**
     * Order is required: the trip's rows are deleted first so restorePendingTripId cannot pick
     * them, and then navigation reads the status of whichever trip is current.
     */
    private void finishCancelledTrip(String tripId) {
        deleteTripLocally(tripId);
        restorePendingTripId();
        navigateByStatus(prefs.getCurrentTripId());
    }

    /**
     * Posts the cancellation on the event bus and shows progress. The reply comes back through
     * onRequestCancelledByDriver, or through onSocketError with type 8, which retries via
     * cancelByDriver. The company_id pref is sent with AppUtils.appVersion as its fallback value.
     */
    private void cancelTripRequest(String reason) {
        JSONObject object = new JSONObject();
        try {
            object.put("trip_id", String.valueOf(tripInfo.getTripId()));
            object.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
            object.put("reason_for_cancel", reason);

            Payloads.Brand cancel = new Payloads.Brand(object.toString());
            EventBusHolder.getBus().post(cancel);
            showProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads trip/detail for tripId, then fills the card and draws markers. It is called from
     * onMapReady, and from onClick when no details are loaded yet. As elsewhere in this activity,
     * the body is handled in onErrorResponse.
     */
    private void fetchTripDetail(String tripId) {
        ApiRequest apiRequest = new ApiRequest(this, "trip/detail");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

                showProgress();
            }

            @Override
            public void onErrorMessage(int eCode, String message) {

                hideProgress();
                messenger.showMessage(binding.tvPickupAddress, message);
            }

            @Override
            public void onErrorResponse(int eCode, JSONObject response) {

                hideProgress();
                // setupMap does nothing once googleMap is set; if the map is still null it starts
                // an async load whose onMapReady requests the details again.
                setupMap();
                try {

                    Gson gson =
                            new GsonBuilder().create();

                    tripDetail = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), TripDetailResponse.class);
                    // Same pattern as the reasons parse: a null result fails on getTrip and the
                    // catch below swallows it, leaving tripInfo unset.
                    assert tripDetail != null;

                    tripInfo = tripDetail.getTrip();
                    rideInfo = tripDetail.getPassenger();

                    populateTripDetails();

                    // Runs after populateTripDetails because the markers compare each row against
                    // tripInfo's trip id.
                    drawTripMarkers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("trip_id", tripId);
        apiRequest.execute(params);
    }

    /**
     * Retries a failed socket action through REST, chosen by the event's type field: 2 reports
     * arrival, 3 starts the ride, 8 cancels. Other types, and JSON without an integer "type", are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent socketError) {
        AppLogger.logErrorIfEnabled("Socket On SocketError Event Bus");

        String eventData = socketError.toJson();
        if (eventData == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject(eventData);
            switch (object.getInt("type")) {
                case 2:
                    notifyDriverArrived(String.valueOf(tripInfo.getTripId()));
                    break;

                case 3:
                    startPool(String.valueOf(tripInfo.getTripId()));
                    break;

                case 8:
                    cancelByDriver(String.valueOf(tripInfo.getTripId()));
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable; OK removes the trip locally and navigates by the next pending trip's status.
     */
    private void showRideCancelledDialog(String reason) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(reason)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishCancelledTrip(tripInfo.getTripId());
                    }
                }).create().show();
    }

    /**
     * Marks only the pickup ("P") row of the trip as completed; its drop row stays pending for the
     * drop-off screen and for restorePendingTripId.
     */
    private void markPickupCompleted(String tripId) {

        ContentValues completeValues = new ContentValues();
        completeValues.put("completed", "Y");
        getApplicationContext()
                .getContentResolver()
                .update(
                        YelowTaxiDBProvider.poolOrderUri, completeValues,
                        "trip_id=? AND type=?",
                        new String[]{String.valueOf(tripId), "P"}
                );
    }

    /**
     * Copies the detail-table status of pendingTrip into prefs, then chooses the next screen.
     * Statuses 3, 4 and 9 reopen this screen, and 5 opens the drop-off screen. Any other value,
     * including 0 for a trip with no detail row, announces pool completion, clears pool data and
     * returns to the main screen. This activity is finished in all cases.
     */
    private void navigateByStatus(String pendingTrip) {
        int status = getTripStatus(pendingTrip);

        prefs.setTripStatus(status);

        switch (status) {

            case 3:
            case 4:
            case 9:
                start(this);
                break;

            case 5:
                PoolDropOffActivity.start(this);
                break;

            default:
                notifyPoolCompleted(prefs.getPoolId());
                prefs.clearPoolData();
                MainActivity.start(this);
                break;
        }
        finish();
    }

    /**
     * Returns the status column of the detail row for pendingTrip, or 0 when the cursor is null or
     * empty; callers treat 0 like any status they don't list.
     */
    private int getTripStatus(String pendingTrip) {
        Cursor cursor = getApplicationContext().getContentResolver().query(
                YelowTaxiDBProvider.poolDetailUri, null, "trip_id=?",
                new String[]{String.valueOf(pendingTrip)}, null
        );

        if (cursor == null) {
            return 0;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int status = cursor.getInt(
                    cursor.getColumnIndex("status")
            );
            cursor.close();
            return status;
        }

        cursor.close();
        return 0;
    }

    /**
     * Removes the trip from both the order table (its markers and pending stops) and the detail
     * table (its status), so neither restorePendingTripId nor getTripStatus sees it again.
     */
    private void deleteTripLocally(String tripId) {

        getContentResolver().delete(
                YelowTaxiDBProvider.poolOrderUri,
                "trip_id=?",
                new String[]{String.valueOf(tripId)});
        getContentResolver().delete(
                YelowTaxiDBProvider.poolDetailUri,
                "trip_id=?",
                new String[]{String.valueOf(tripId)});
    }

    /**
     * A pool id of "-1" skips the announcement; otherwise the pool and company ids are posted on
     * the event bus as a Payloads.Color payload.
     */
    private void notifyPoolCompleted(String poolId) {
        if (poolId.equals("-1")) {
            return;
        }

        try {

            JSONObject object = new JSONObject();
            object.put("pool_id", String.valueOf(poolId));
            object.put("company_id", prefs.getString("company_id", AppUtils.appVersion));

            Payloads.Color cancel = new Payloads.Color(object.toString());
            EventBusHolder.getBus().post(cancel);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens chat with the trip_id and passengerID extras passed in the launching intent.
     */
    private void openChatFromNotification() {
        String tripID = getIntent().getStringExtra("trip_id");
        String passengerID = getIntent().getStringExtra("passengerID");
        ChatActivity.start(PoolTripPickupActivity.this, tripID, passengerID);
    }

    /**
     * Also creates the location client, which fetchCurrentLocation and onDestroy rely on; onCreate
     * calls this before anything that can reach those methods.
     */
    private void setupClickListeners() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        binding.btnCall.setOnClickListener(this);

        binding.linPickup.setOnClickListener(this);

        binding.btnStartTrip.setOnClickListener(this);
    }

    /**
     * Sends the next action for the current trip. When the prefs status is 3 or 4 it reports
     * arrival, and otherwise it starts the ride. Each goes through a bus payload while PingService
     * runs, with showProgress until the reply event hides it. Without PingService it goes through
     * REST instead. With no network it only shows a message.
     */
    private void startTrip() {
        if (!YelowTaxiApp.isNetworkAvailable(this)) {
            messenger.showMessage(binding.tvPassengerName, getString(R.string.no_internet));
            return;
        }

        JSONObject driver = new JSONObject();

        try {
            driver.put("trip_id", String.valueOf(tripInfo.getTripId()));
            driver.put("company_id", prefs.getString("company_id", AppUtils.appVersion));

            if (prefs.getTripStatus() == 4 || prefs.getTripStatus() == 3) {
                if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                    showProgress();
                    Payloads.Username startTrip = new Payloads.Username(driver.toString());
                    EventBusHolder.getBus().post(startTrip);
                } else {
                    notifyDriverArrived(String.valueOf(tripInfo.getTripId()));
                }

            } else {
                if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                    Payloads.Model startTrip = new Payloads.Model(driver.toString());
                    EventBusHolder.getBus().post(startTrip);
                    showProgress();
                } else {
                    startPool(String.valueOf(tripInfo.getTripId()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for fine and coarse location together. Only when both are granted does it go on to the
     * settings check. A permanent denial without a rationale does nothing more, while a rationale
     * cancels the request and offers the app settings instead.
     */
    private void requestLocationPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .withListener(
                        new MultiplePermissionsListener() {

                            @Override
                            public void onPermissionsChecked(
                                    MultiplePermissionsReport report
                            ) {
                                if (report.areAllPermissionsGranted()) {
                                    checkLocationSettings();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(
                                    List<PermissionRequest> permissions,
                                    PermissionToken token
                            ) {
                                token.cancelPermissionRequest();
                                showPermissionSettingsDialog();
                            }
                        }
                )
                .check();
    }

    /**
     * Same flow as the location request, for CALL_PHONE; a grant places the call at once.
     */
    private void requestCallPermission() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CALL_PHONE
                )
                .withListener(
                        new MultiplePermissionsListener() {

                            @Override
                            public void onPermissionsChecked(
                                    MultiplePermissionsReport report
                            ) {
                                if (report.areAllPermissionsGranted()) {
                                    callPassenger();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(
                                    List<PermissionRequest> permissions,
                                    PermissionToken token
                            ) {
                                token.cancelPermissionRequest();
                                showPermissionSettingsDialog();
                            }
                        }
                )
                .check();
    }

    /**
     * Re-checks the permission because startActivity with ACTION_CALL throws a SecurityException
     * without it; a null phone builds the URI "tel:null".
     */
    private void callPassenger() {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rideInfo.getPhone()));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Loads the map once; later calls do nothing while googleMap is set. When the map is ready it
     * applies the raw style and turns off traffic, zoom buttons, compass, rotate, tilt and the
     * indoor picker. It then requests the trip details, so markers are drawn once a map exists.
     * The blue my-location layer is enabled when either location permission is held.
     */
    public void setupMap() {
        if (googleMap == null) {

            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    if (!map.setMapStyle(MapStyleOptions.loadRawResourceStyle(PoolTripPickupActivity.this, R.raw.map_style))) {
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

                    fetchTripDetail(String.valueOf(prefs.getCurrentTripId()));

                    if (ActivityCompat.checkSelfPermission(PoolTripPickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(PoolTripPickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Request code that links the resolution started in checkLocationSettings with
     * onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1000;

    /**
     * Offers to open the app's settings page so the user can grant a permission that can no longer
     * be asked for in-app; Cancel just closes the dialog.
     */
    public void showPermissionSettingsDialog() {

        new AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(
                        R.string.str_cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int which
                            ) {
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Checks that device location settings satisfy createLocationRequest. If they do, location is
     * fetched. If a resolution is possible, the system dialog is shown and its answer comes back
     * in onActivityResult. Any other failure status is ignored, and no ETA is shown.
     */
    public void checkLocationSettings() {

        LocationSettingsRequest.Builder builder
                = new LocationSettingsRequest.Builder()
                .addLocationRequest(
                        createLocationRequest()
                );
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this)
                        .checkLocationSettings(
                                builder
                                        .build()
                        );
        result.addOnSuccessListener(
                new OnSuccessListener<LocationSettingsResponse>() {

                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        fetchCurrentLocation();
                    }
                }
        );

        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast expects the failure to be an ApiException, which is what the settings
                // client reports.
                int statusCode = ((ApiException) e).getStatusCode();

                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(PoolTripPickupActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * After the user accepts the settings dialog, the permission chain runs again; it re-checks
     * the settings, which now succeed, and fetches location. The my-location layer is also
     * switched on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermissions();
                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * Back does not leave the screen; it opens the cancel-reason dialog instead.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with YelowTaxiApp.activate in onResume.
        YelowTaxiApp.deactivate();
    }

    /**
     * Stops location updates with the same callback instance they were requested with. It
     * unregisters from the bus here rather than in onStop, so events still arrive while the screen
     * is stopped.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        if (EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().unregister(this);

        super.onDestroy();
    }

    /**
     * Until the trip details are loaded, any click only retries the detail request and is
     * otherwise dropped.
     */
    @Override
    public void onClick(View v) {

        if (tripInfo == null) {
            fetchTripDetail(String.valueOf(prefs.getCurrentTripId()));
            return;
        }

        switch (v.getId()) {
            case R.id.linPickup:
                // Navigates to the pickup point using the raw coordinate strings from the route.
                openNavigation(tripInfo.getRoute().getPickup().getLatitude(), tripInfo.getRoute().getPickup().getLongitude());
                break;

            case R.id.btnCall:
                requestCallPermission();
                break;

            case R.id.btnStartTrip:
                startTrip();
                break;

            default:
                break;
        }
    }

    /**
     * Message opens the SMS app for the passenger's number and reports when no app can handle it.
     * Cancel opens the reason dialog. Chat needs both trip and passenger loaded. The superclass
     * result is returned even for items handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionMessage:
                if (rideInfo == null) {
                    break;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", rideInfo.getPhone(), null)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    messenger.showError(binding.tvPickupAddress, getString(R.string.message_app_not_found));
                }
                break;
            case R.id.actionCancelRide:
                showCancelDialog();
                break;

            case R.id.actionChat:
                if (tripInfo == null || rideInfo == null) {
                    break;
                }
                ChatActivity.start(this, tripInfo.getTripId(), rideInfo.getId());
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_pickup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ignores the requested animations and always slides in from the top and out at the bottom,
     * for every transition that goes through this method.
     */
    @Override
    public void overridePendingTransition(int entryAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * Opens chat at once when launched from a notification, on top of this screen. After that, the
     * order matters. setContentView must come first because every later step uses binding.
     * setupClickListeners creates the location client that the location chain needs. setupMap
     * starts the detail load. The button is set from the stored status before details arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pick_up);
        setupClickListeners();
        setupToolbar();

        setupMap();

        updateActionButton();

        ensurePingService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because the registration is only removed in onDestroy, so onStart after a stop
        // would otherwise register twice and EventBus would throw.
        if (!EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YelowTaxiApp.activate();
    }

    /**
     * Starts PingService only when it is not already running. startTrip checks the same condition
     * to choose between bus payloads and REST.
     */
    public void ensurePingService() {
        boolean isServiceRunning = PasswordValidator.isServiceRunning(this, PingService.class);

        AppLogger.logErrorIfEnabled("Server Running : " + isServiceRunning);

        if (isServiceRunning) {
            return;
        }
        startService(new Intent(PoolTripPickupActivity.this, PingService.class));
    }

}
