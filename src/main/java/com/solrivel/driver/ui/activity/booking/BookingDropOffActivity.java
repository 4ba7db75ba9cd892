/*
 * Runs the drop-off screen of a trip that is already under way: it loads the trip by the id from
 * the intent, shows the passenger and trip type, and puts a drop-off marker on the map. Once
 * location permission and location settings are granted, the last known position frames the map
 * and feeds an ETA request, and the reply starts a countdown that reposts itself. Completing the
 * trip takes the last position, looks up its address, then sends the summed distance and the
 * stored path from the content provider before clearing that data and opening the payment screen.
 * A back press cancels the trip on the server, and an event-bus event shows a blocking cancel
 * dialog. The trip and passenger fields are null until the detail response arrives, and the map,
 * click and menu handlers read them.
 */
package com.solrivel.driver.ui.activity.booking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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

import com.bumptech.glide.Glide;
import com.common.ui.FetchAddressTask;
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
import com.solrivel.driver.binding.ActiveTripBinding;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.normal.ChatActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*
 * Activity : BookingDropOffActivity
 * description : Shows the drop-off of an active trip. Ends the trip and opens the payment info
 */

public class BookingDropOffActivity extends base.BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate; every view lookup in this class goes through this binding.
     */
    private ActiveTripBinding binding;

    /**
     * Stays null until onMapReady runs, so fitMapBounds and onActivityResult need the map to have
     * loaded first; initMap also uses null to request the map only once.
     */
    private GoogleMap googleMap;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Overrides none of LocationCallback's methods, so updates are not read here; it exists so
     * requestLocationUpdates has a target and onDestroy can remove the same instance.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Filled from the trip/detail JSON; null before that and also when parsing fails, in which
     * case the screen finishes.
     */
    private TripDetailResponse tripDetail;
    private TripDetailResponse.Trip trip;
    private TripDetailResponse.Passenger passenger;
    /**
     * Read from the "ride_id" extra; String.valueOf turns a missing extra into the text "null"
     * before it is sent as trip_id.
     */
    private String rideId;
    /**
     * Kept so a second cancel event while the dialog is open does not stack another dialog.
     */
    private Dialog cancelDialog;
    /**
     * Parsed only when the drop-off has an address and left at 0.0 otherwise; each reader checks
     * the same address condition before using them.
     */
    private double dropOffLatitude, dropOffLongitude;
    /**
     * Used only as the ETA destination when the trip has no drop-off address.
     */
    private double pickupLatitude, pickupLongitude;
    /**
     * Each countdown replaces both; onDestroy removes the current runnable so nothing posts after
     * the activity is gone.
     */
    private Handler handler;
    private Runnable etaRunnable;

    /*
     * method start
     * Start activity with parameters
     */
    public static void start(Activity context, String rideId) {
        Intent starter = new Intent(context, BookingDropOffActivity.class);
        starter.putExtra("ride_id", rideId);
        // CLEAR_TOP makes an existing instance in the task come forward with the activities above
        // it removed, instead of stacking a second drop-off screen.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);
        // initViews must run first because it reads rideId from the intent, and fetchTripDetail
        // sends that id.
        initViews();
        setupToolbar();
        fetchTripDetail(String.valueOf(rideId));
    }

    /*
     * method initViews
     * read the ride id from the intent
     * initialise the location client and click listeners of layout
     */
    private void initViews() {
        rideId = getIntent().getStringExtra("ride_id");
        // Stores the ride id in the shared session so other parts of the app can see which ride is
        // active.
        session.setRideId(rideId);
        // The same client serves last-location reads, continuous updates and their removal in
        // onDestroy.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        binding.btnCall.setOnClickListener(this);
        binding.linDropOff.setOnClickListener(this);
        binding.btnCompleteTrip.setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.mapLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar shows neither a title nor an up arrow; leaving is handled by
            // onBackPressed.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drop_off, menu);
        // The chat item is always hidden, so only the message item can be used from this menu.
        menu.findItem(R.id.actionChat).setVisible(false);
        // The message item is hidden only when the passenger is loaded and has an empty phone; if
        // the menu is built before the details arrive it stays visible.
        if (passenger != null && TextUtils.isEmpty(passenger.getPhone())) {
            menu.findItem(R.id.actionMessage).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.actionChat:
                // Both ids are needed to open the chat, so the item does nothing until the trip
                // details are loaded.
                if (trip == null || passenger == null) break;
                ChatActivity.start(this, trip.getId(), passenger.getId());
                break;

            case R.id.actionMessage:
                if (passenger == null) break;
                try {
                    // Opens an sms: URI for the passenger's number; when no app can handle it,
                    // ActivityNotFoundException is caught and a message is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getPhone(), null));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    messageHelper.showMessage(binding.tvDropLocation, getString(R.string.message_app_not_found));
                }
                break;
        }
        // Every item still falls through to the base handler, which decides the returned value.
        return super.onOptionsItemSelected(item);
    }

    /*
     * method fetchTripDetail
     * params trip id
     * API call to get trip details
     */
    private void fetchTripDetail(final String tripId) {
        // Fetches the trip for the id; the reply both fills the fields and starts the map setup.
        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onErrorResponse(int tag, JSONObject jsonObject) {
                hideProgress();
                try {
                    Gson gson = new GsonBuilder().create();
                    // The trip JSON is delivered through onErrorResponse, and failures come
                    // through onErrorMessage. The same pattern is used by the end, cancel and ETA
                    // requests. initMap runs after parsing, so trip is already assigned when the
                    // marker is placed.
                    tripDetail = TextUtils.isEmpty(jsonObject.toString()) ? null : gson.fromJson(jsonObject.toString(), TripDetailResponse.class);
                    assert tripDetail != null;
                    trip = tripDetail.getTrip();
                    passenger = tripDetail.getPassenger();
                    bindTripDetails();
                    initMap();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or binding closes the screen, including a
                    // NullPointerException when the trip or passenger is missing or a
                    // NumberFormatException from a coordinate string.
                    finish();
                }
            }

            @Override
            public void onErrorMessage(int tag, String message) {
                hideProgress();
                // A failed request leaves the screen open with empty fields and only shows the
                // error.
                messageHelper.showError(binding.tvDropLocation, message);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.execute(params);
    }

    /*
     * method bindTripDetails
     * read pickup and drop-off latitude and longitude
     * get the trip details and bind to layout
     */
    private void bindTripDetails() {
        // Hidden until an ETA reply arrives; fetchEstimatedTime makes it visible again.
        binding.tvTime.setVisibility(View.INVISIBLE);
        session.setTripStatus(8);
        // Coordinates arrive as strings; Double.parseDouble throws on null or non-numeric text,
        // and the exception ends in the caller's catch, which finishes the activity.
        pickupLatitude = Double.parseDouble(trip.getTripLocations().getPickup().getLatitude());
        pickupLongitude = Double.parseDouble(trip.getTripLocations().getPickup().getLongitude());
        // A non-null address is the test for whether a drop-off was set; initMap, fitMapBounds and
        // fetchEstimatedTime use the same test.
        if (trip.getTripLocations().getDropOff().getAddress() != null) {
            dropOffLatitude = Double.parseDouble(trip.getTripLocations().getDropOff().getLatitude());
            dropOffLongitude = Double.parseDouble(trip.getTripLocations().getDropOff().getLongitude());
        }
        binding.tvDropLocation.setText(trip.getTripLocations().getDropOff() == null ? "Pick Location" : trip.getTripLocations().getDropOff().getAddress());
        // An empty string is passed when there is no profile image, so the loader never receives
        // null.
        ImageLoader.load(Glide.with(this), passenger.getProfileImage() == null ? "" : passenger.getProfileImage(), binding.userImage);
        // Joins first name, the space resource and last name, so "First" and "Last" give "First
        // Last"; MessageFormat prints a null name part as "null".
        binding.nameText.setText(MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space), passenger.getLastName()));
        // Types 1, 2 and 3 get the normal, rental and corporate label with its own background; any
        // other value keeps the layout's default label.
        switch (trip.getTripType()) {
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
    }

    /*
     * method callCustomer
     * call the passenger's phone number
     * return void
     */
    private void callCustomer() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The intent is built before the permission check; without CALL_PHONE the method returns
        // quietly and nothing is dialled.
        callIntent.setData(Uri.parse("tel:" + passenger.getPhone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /*
     * method requestCallPermission
     * get the call permission to call the passenger from driver side
     */
    private void requestCallPermission() {

        // Asks for CALL_PHONE; the call is placed only when it is granted, and a plain denial does
        // nothing.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CALL_PHONE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    callCustomer();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                token.cancelPermissionRequest();
                // The request is cancelled and the driver is sent to the app settings dialog
                // instead.
                showPermissionSettingsDialog();
            }
        }).check();
    }

    /*
     * method requestLocationPermission
     * params FINE_LOCATION and COARSE_LOCATION
     * get the location permission to get current location of driver
     */
    private void requestLocationPermission() {
        // Both location permissions must be granted before the settings check, which in turn leads
        // to loadCurrentLocation.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkLocationSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }
                }).check();
    }

    /*
     * method loadCurrentLocation
     * params no params
     * get the current location using fusedLocationClient API, fit it into map and fetch the estimated time
     */
    @SuppressLint("MissingPermission")
    private void loadCurrentLocation() {
        // A missing permission is only logged; the calls below go ahead, and a SecurityException
        // from them is caught at the end.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            // Starts continuous high-accuracy updates that run until onDestroy, while the one-off
            // last location below drives the map and the ETA.
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        // getLastLocation can succeed with no fix; then the map is not framed and
                        // no ETA is requested.
                        if (location == null) return;
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Framing needs googleMap, which is set because this path starts from
                        // onMapReady.
                        fitMapBounds(latLng);
                        fetchEstimatedTime(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    // Only a network error gets a toast; other failures just hide the progress.
                    if (e instanceof ApiException
                            && ((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                        Toast.makeText(BookingDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException e) {
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }

    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates every 10 s, and no faster than every 5 s; checkLocationSettings uses the same
        // request so the settings prompt matches what is requested here.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /*
     * method getTripDistance
     * params no params
     * return result distance in km as double value
     * get the total distance from DB
     */
    private double getTripDistance() {
        // SUM over all stored rows for this trip returns a single row, so the count test mostly
        // fails only when the cursor is null.
        String[] projection = {"sum(distance)"};
        String selection = "trip_id=?";
        String[] selectionArgs = new String[]{String.valueOf(trip.getId())};
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.CONTENT_TRIP_LOCATION_URI, projection, selection,
                selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Divides the summed distance by 1000 to give km, e.g. rows of 1200 and 800 sum to
            // 2000 and return 2.0.
            double distance = cursor.getDouble(0) / 1000;
            cursor.close();
            return distance;
        }
        assert cursor != null;
        cursor.close();
        return 0;
    }

    /*
     * method completeTrip
     * find the drop-off address of the current location and end the trip
     */
    private void completeTrip() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            // Ending the trip needs a last known fix; with no fix the task returns early and the
            // trip is not ended.
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location == null) return;
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Reverse-geocodes the fix; either callback ends the trip, so a failed
                        // lookup still ends it.
                        FetchAddressTask fetchAddressTask = new FetchAddressTask(getApplicationContext(), latLng.latitude, latLng.longitude);
                        // The progress shown here is hidden in both callbacks before endTrip's own
                        // request shows progress again.
                        showProgress(getString(R.string.str_finding_location));
                        fetchAddressTask.setCallback(new FetchAddressTask.Callback() {
                            @Override
                            public void onFailed() {
                                hideProgress();
                                // A failed lookup sends an empty drop-off address but still sends
                                // the coordinates.
                                endTrip(String.valueOf(trip.getId()), "", latLng);
                            }

                            @Override
                            public void onAddressFound(String location, String locationAddress) {
                                hideProgress();
                                // The first callback argument, not locationAddress, is what is
                                // sent as the drop-off address.
                                endTrip(String.valueOf(trip.getId()), location, latLng);
                            }
                        });
                        fetchAddressTask.start();
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException
                            && ((ApiException) e).getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                        Toast.makeText(BookingDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException e) {
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linDropOff:
                // Reads the trip directly, so tapping before the details load throws; the raw
                // coordinate strings go into the navigation URI.
                openNavigation(trip.getTripLocations().getDropOff().getLatitude(), trip.getTripLocations().getDropOff().getLongitude());
                break;

            case R.id.btnCompleteTrip:
                completeTrip();
                break;

            case R.id.btnCall:
                // The call is placed only after the permission result, through
                // requestCallPermission.
                requestCallPermission();
                break;
        }
    }

    public void initMap() {
        // The null check makes the map set up only once, so the marker and permission request do
        // not repeat.
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);
                    // The marker is added only when a drop-off address exists, matching the test
                    // used for the parsed coordinates.
                    if (trip.getTripLocations().getDropOff().getAddress() != null) {
                        LatLng latLng = new LatLng
                                (Double.parseDouble(trip.getTripLocations().getDropOff().getLatitude()),
                                        Double.parseDouble(trip.getTripLocations().getDropOff().getLongitude()));
                        map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_black)));
                    }
                    // Dexter answers asynchronously, so the check below sees the permission state
                    // from before any answer; the location layer is enabled here only when fine or
                    // coarse was already granted.
                    requestLocationPermission();
                    if (ActivityCompat.checkSelfPermission(BookingDropOffActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(BookingDropOffActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    public void showPermissionSettingsDialog() {
        // Sends the driver to the app's settings screen, since the request was cancelled instead
        // of explained.
        new AlertDialog.Builder(this).setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void checkLocationSettings() {
        // Asks whether the device settings can meet the request from createLocationRequest;
        // success leads straight to loadCurrentLocation.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                loadCurrentLocation();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only RESOLUTION_REQUIRED is handled: the system dialog opens under request code
                // 1000, and its result returns in onActivityResult; other status codes are
                // ignored.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(BookingDropOffActivity.this, 1000);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                // After the driver accepts the settings dialog, requestLocationPermission runs the
                // permission and settings checks again, which now pass and lead to
                // loadCurrentLocation.
                if (resultCode == RESULT_OK) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        requestLocationPermission();
                        // googleMap is set by then, because the settings dialog can only open from
                        // the flow that starts in onMapReady.
                        googleMap.setMyLocationEnabled(true);
                    }
                }
                break;
        }
    }

    /*
     * method fitMapBounds
     * params current location
     * map set the boundaries of drop-off marker and current location
     */
    private void fitMapBounds(LatLng pickupLatLng) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Includes the drop-off only when one was set; the location passed in is never null from
        // loadCurrentLocation, so the builder always has at least one point.
        if (trip.getTripLocations().getDropOff().getAddress() != null) {
            builder.include(new LatLng(dropOffLatitude, dropOffLongitude));
        }
        if (pickupLatLng != null) {
            builder.include(pickupLatLng);
        }
        // Padding is 10% of the screen width, e.g. 1080 px wide gives 108 px on each side.
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.1);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    /*
     * method cancelTripByDriver
     * params trip id
     * cancel the trip by driver with reason
     */
    private void cancelTripByDriver(final String tripId) {
        // Cancels the trip on the server; a JSON reply closes the screen and an error leaves it
        // open with a message.
        ApiRequest request = new ApiRequest(this, "trip/cancelbydriver");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onErrorResponse(int tag, JSONObject jsonObject) {
                hideProgress();
                finish();
            }

            @Override
            public void onErrorMessage(int tag, String message) {
                hideProgress();
                messageHelper.showError(binding.getRoot(), message);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        // A fixed reason_for_cancel value is sent; the driver is not asked for a reason.
        params.put("reason_for_cancel", "asda");
        request.execute(params);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the animations passed in and always uses the slide-in-top and slide-out-bottom
        // pair.
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        // The back press never reaches super, so leaving goes only through this confirmation.
        new android.support.v7.app.AlertDialog.Builder(this)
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
                        // The session trip is cleared before the request is sent, so it stays
                        // cleared even if the cancel request then fails.
                        session.resetTrip();
                        // Reads the trip id, so the trip details must already be loaded.
                        cancelTripByDriver(String.valueOf(trip.getId()));
                    }
                })
                .create().show();
    }

    /**
     * Runs on the main thread when a Payloads.Country event is posted, which this screen treats as
     * the passenger cancelling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country responseData) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        session.setRequestTime(0L);
        showCancelDialog();
    }

    private void showCancelDialog() {
        // The session is reset on every event, even when the dialog is already showing and no new
        // dialog is built.
        session.setRequestAccepted(false);
        session.resetTrip();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        cancelDialog = new Dialog(this);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_booking_cancel);
        cancelDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                finish();
            }
        });
        // Not cancelable, so only its OK button closes it, and that also finishes the activity.
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /*
     * method openNavigation
     * params drop-off Latitude and Longitude
     * navigate to drop point using google navigation services
     * return void
     */
    private void openNavigation(String dropOffLatitude, String dropOffLongitude) {
        try {
            // Builds a driving-mode navigation URI for the given coordinates and targets the
            // Google Maps package only.
            Uri navigation = Uri.parse("google.navigation:q=" + dropOffLatitude + "," + dropOffLongitude + "&mode=d");
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
            navigationIntent.setPackage("com.google.android.apps.maps");
            startActivity(navigationIntent);
        } catch (Exception e) {
            // If Google Maps is missing or the intent fails, the exception is only printed and the
            // driver sees nothing.
            e.printStackTrace();
        }
    }

    /*
     * method endTrip
     * params trip Id, address and drop off latitude and longitude
     * API call to end trip
     */
    private void endTrip(final String tripId, final String address, final LatLng latLng) {
        // Sends the end-trip request; a JSON reply clears the local trip data and opens the
        // payment screen.
        ApiRequest request = new ApiRequest(this, "trip/end");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onErrorResponse(int tag, JSONObject jsonObject) {
                hideProgress();
                try {
                    finishTripAndOpenPayment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(int tag, String message) {
                hideProgress();
                messageHelper.showError(binding.getRoot(), message);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        // Distance and path are read from the database when the request is built, before
        // finishTripAndOpenPayment deletes those rows.
        params.put("distance", String.valueOf(getTripDistance()));
        params.put("trip_path", buildTripPath());
        params.put("dropoff_location", address);

        // The coordinates come from the last fix taken in completeTrip, not from the booked
        // drop-off.
        params.put("dropoff_latitude", String.valueOf(latLng.latitude));
        params.put("dropoff_longitude", String.valueOf(latLng.longitude));

        request.execute(params);
    }

    /*
     * method buildTripPath
     * get all lat and long from DB and build a string to sent to server in API end trip
     */

    private String buildTripPath() {
        // Joins the stored points as "lat,lng|lat,lng", e.g. rows (1.5,2.5) and (1.6,2.6) give
        // "1.5,2.5|1.6,2.6"; with no rows the result is empty.
        StringBuilder path = new StringBuilder();
        String selection = "trip_id=?";
        Cursor locationCursor = getContentResolver().query(YelowTaxiDBProvider.CONTENT_TRIP_LOCATION_URI,
                null, selection, new String[]{String.valueOf(trip.getId())}, null);
        if (locationCursor != null && locationCursor.getCount() > 0) {
            locationCursor.moveToFirst();
            try {
                do {
                    // If a column is missing, getColumnIndex returns -1 and the read throws; the
                    // catch keeps the points appended so far and the finally still closes the
                    // cursor.
                    double latitude = locationCursor.getDouble(locationCursor.getColumnIndex("latitude"));
                    double longitude = locationCursor.getDouble(locationCursor.getColumnIndex("longitude"));
                    path.append(latitude).append(",").append(longitude).append("|");
                } while (locationCursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                locationCursor.close();
            }
        }

        if (!TextUtils.isEmpty(path.toString())) {
            // Removes the pipe left after the last point so the string ends on a coordinate.
            if (path.length() > 0 && path.charAt(path.length() - 1) == '|') {
                path = new StringBuilder(path.substring(0, path.length() - 1));
            }
        }
        return path.toString();
    }

    /*
     * method finishTripAndOpenPayment
     * complete trip and open booking payment activity
     */
    private void finishTripAndOpenPayment() {
        // The delete has no selection, so it clears every stored location row under this URI, not
        // only this trip's rows.
        getContentResolver().delete(YelowTaxiDBProvider.CONTENT_TRIP_LOCATION_URI, null, null);
        session.resetTrip();
        session.setTripRunning(false);
        // The payment screen gets the trip id before this activity finishes.
        BookingPaymentInfoActivity.start(this, trip.getId());
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering is guarded against duplicates; unregistering happens only in onDestroy, so
        // events still arrive while the screen is stopped.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the application object this screen is in the foreground; onPause reverses it.
        YelowTaxiApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YelowTaxiApp.activityPaused();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, the location updates and the event subscription so none of them
        // reach a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(etaRunnable);
        }
        fusedLocationClient.removeLocationUpdates(locationCallback);
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    /*
     * method fetchEstimatedTime
     * params lat and lang of current location
     * API call to get estimated time of travel to the drop location, then start the countdown
     */
    private void fetchEstimatedTime(String latitude, String longitude) {
        ApiRequest request = new ApiRequest(this, "user/timedistance");
        // Runs without the progress indicator, and failures are ignored, so the ETA label just
        // stays hidden.
        request.setShowProgress(false);
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onErrorResponse(int tag, JSONObject jsonObject) {
                if (jsonObject != null) {
                    String value;
                    int milliSeconds = 0;
                    try {
                        value = jsonObject.optString("duration");
                        // The "duration" value is handled as seconds: divided by 60 for the first
                        // label and compared with elapsed seconds in the countdown, e.g. 600 shows
                        // "10" minutes. Missing or non-numeric text leaves 0.
                        milliSeconds = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    binding.tvTime.setText(MessageFormat.format("{0}{1}{2}",
                            String.valueOf(milliSeconds / 60), getString(R.string.space), getString(R.string.mins_away)));
                    binding.tvTime.setVisibility(View.VISIBLE);
                    // The reply time is taken as the countdown's start, so later ticks subtract
                    // the seconds passed since then.
                    startEtaCountdown(milliSeconds, System.currentTimeMillis());
                }
            }

            @Override
            public void onErrorMessage(int tag, String message) {
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", latitude);
        params.put("pickup_longitude", longitude);
        // Without a drop-off address the pickup coordinates are sent as the destination.
        if (trip.getTripLocations().getDropOff().getAddress() != null) {
            params.put("dropoff_latitude", String.valueOf(dropOffLatitude));
            params.put("dropoff_longitude", String.valueOf(BookingDropOffActivity.this.dropOffLongitude));
        } else {
            params.put("dropoff_latitude", String.valueOf(pickupLatitude));
            params.put("dropoff_longitude", String.valueOf(pickupLongitude));
        }
        request.execute(params);
    }

    /*
     * method startEtaCountdown
     * params estimated travel time in seconds and current time on device
     * arrange new auto run repeat timer with 30 sec interval
     * show the remaining time in minutes
     */
    private void startEtaCountdown(final long estimatedTime, final long createdAt) {
        if (handler != null) {
            // Removes the previous runnable first so only one countdown posts at a time.
            handler.removeCallbacks(etaRunnable);
        }
        handler = new Handler();
        etaRunnable = new Runnable() {
            @Override
            public void run() {
                // Remaining seconds are the estimate minus elapsed seconds, e.g. 600 with 90 s
                // elapsed gives 510; negative results are clamped to 0 before DateUtils.toMinutes.
                long timeRemaining = estimatedTime - ((System.currentTimeMillis() - createdAt) / 1000);
                binding.tvTime.setText(MessageFormat.format("{0}{1}{2}",
                        DateUtils.toMinutes(timeRemaining <= 0 ? 0 : timeRemaining), getString(R.string.space), getString(R.string.mins_away)));
                handler.postDelayed(this, 30 * 1000); // every 30 sec
            }
        };
        // A zero delay renders the first value at once. Each run then reposts itself every 30
        // seconds until the next countdown or onDestroy removes it.
        handler.postDelayed(etaRunnable, 0);
    }
}
