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
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import base.BaseActivity;

import com.common.location.AddressFetcher;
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
import com.bumptech.glide.Glide;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolDropOffActivity extends BaseActivity implements View.OnClickListener {

    private ActiveTripBinding binding;
    private GoogleMap googleMap;
    private FusedLocationProviderClient locationClient;
    private double dropOffLatitude;
    private double dropOffLongitude;
    private double fallbackLongitude;
    private double fallbackLatitude;
    private LatLng currentLatLng;
    private TripDetailResponse tripDetail;
    private TripDetailResponse.Trip tripInfo;
    private TripDetailResponse.Passenger passengerInfo;
    private Handler handler;
    private Runnable countdownRunnable;
    private final LocationCallback locationCallback = new LocationCallback() {};

    /**
     * === Feature Implementations ===
     */

    /**
     * Requests the device's last known location using the FusedLocationProviderClient.
     * If successful, it fetches the formatted address and ends the trip with it.
     */
    private void requestLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }

        try {
            final Task<Location> locationTask = locationClient.getLastLocation();

            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        final Location location = task.getResult();
                        // With no last known location the trip is not ended. The driver has to tap
                        // the complete button again.
                        if (location == null) {
                            return;
                        }

                        currentLatLng = new LatLng(location.getLatitude(), location
                                .getLongitude());
                        final AddressFetcher addressFetchTask = new AddressFetcher(getApplicationContext(),
                                currentLatLng.latitude, currentLatLng.longitude);

                        // A second progress view covers the address lookup. Both callbacks hide it
                        // before ending the trip.
                        showProgressWithMessage(getString(R.string.str_finding_location));
                        addressFetchTask.setCallback(new AddressFetcher.Callback() {
                            @Override
                            public void onAddressNotFound() {
                                hideProgress();
                                if (tripInfo != null)
                                    endTrip(String.valueOf(tripInfo.getTripId()), "", currentLatLng);
                            }

                            @Override
                            public void onAddressFound(String address, String placeName) {
                                hideProgress();
                                if (tripInfo != null)
                                    endTrip(String.valueOf(tripInfo.getTripId()), address, currentLatLng);
                            }
                        });
                        addressFetchTask.fetch();
                    }
                }
            });
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Only a network error gives the driver feedback. Any other failure just hides
                    // the progress view.
                    hideProgress();
                    if (exception instanceof ApiException) {
                        if (((ApiException) exception).getStatusCode() == CommonStatusCodes
                                .NETWORK_ERROR) {
                            Toast.makeText(PoolDropOffActivity.this, getText(R.string.no_internet), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException se) {
            hideProgress();
            Log.e("Exception: %s", se.getMessage());
        }
    }

    /**
     * Retrieves the total distance for the trip from the local database.
     *
     * @return The total distance in kilometers.
     */
    private double getTripDistanceKm() {
        // The aggregate is read by column position 0, because the projection holds only this one
        // expression.
        final String columnName = "sum(distance)";
        final String[] projection = new String[]{columnName};

        final Cursor distanceCursor = getContentResolver().query(YelowTaxiDBProvider
                .LOCATIONS_URI, projection, "trip_id=?", new String[]{String.valueOf(tripInfo.getTripId())}, null);
        double distance = 0.0;
        if ((distanceCursor != null) && (distanceCursor.getCount() > 0)) {
            distanceCursor.moveToFirst();
            // The stored distances are summed and divided by 1000. For example, a sum of 12500
            // gives 12.5. With no rows for the trip the result is 0.0.
            distance = distanceCursor.getDouble(0) / 1000.0;
        } else {
            assert distanceCursor != null;
        }
        distanceCursor.close();
        return distance;
    }

    /**
     * Retrieves the detailed trip path as a formatted string from the local database.
     *
     * @return A string of coordinates in the format "lat,lng|lat,lng|...".
     */
    private String getTripPathString() {
        final StringBuilder pathBuilder = new StringBuilder();

        final Cursor pathCursor = getContentResolver().query(YelowTaxiDBProvider
                        .LOCATIONS_URI, null, "trip_id=?",
                new String[]{String.valueOf(tripInfo.getTripId())}, null);

        if ((pathCursor != null) && (pathCursor.getCount() > 0)) {
            pathCursor.moveToPosition(-1);
            try {
                while (pathCursor.moveToNext()) {
                    final double latitude = pathCursor.getDouble(pathCursor
                            .getColumnIndex("latitude"));
                    final double longitude = pathCursor.getDouble(pathCursor
                            .getColumnIndex("longitude"));

                    pathBuilder.append(latitude).append(",").append(longitude).append("|");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                pathCursor.close();
            }
        }

        // Clean up the trailing '|' character.
        if (TextUtils.isEmpty(pathBuilder.toString()) || (pathBuilder.length() <= 0)) {
            return pathBuilder.toString();
        }
        // Strips the separator left after the last point, so "12.9,77.6|12.91,77.61|" becomes
        // "12.9,77.6|12.91,77.61". An empty path is returned as "".
        if (pathBuilder.charAt(pathBuilder.length() - 1) == '|') {
            return new StringBuilder(pathBuilder.substring(0, pathBuilder.length() - 1)).toString();
        }
        return pathBuilder.toString();
    }

    /**
     * Creates the LocationRequest used for location updates and the settings check.
     *
     * @return A configured LocationRequest object.
     */
    private LocationRequest createLocationRequest() {
        final LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(100);
        return locationRequest;
    }

    /**
     * Starts this activity.
     *
     * @param activity The activity from which to start this activity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PoolDropOffActivity.class);
        activity.startActivity(intent);
    }

    private void setupToolbar() {
        // Set the custom toolbar as the support action bar for this activity.
        // This must be called before getSupportActionBar() to avoid NullPointerException.
        setSupportActionBar(binding.toolbarLayout.toolbar);
        // Retrieve the support ActionBar instance.
        final ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void populateTripDetails() {
        // INVISIBLE keeps the ETA row's space in the layout until fetchEta makes it visible.
        binding.tvEta.setVisibility(View.INVISIBLE);

        // Status 5 is the value routeToNextScreen maps back to this screen.
        preferences.setRideStatus(5);

        // The pickup coordinates are kept as the ETA destination for trips whose drop-off has no
        // address.
        fallbackLatitude = Double.parseDouble(tripInfo.getLocations().getPickup().getLatitude());
        fallbackLongitude = Double.parseDouble(tripInfo.getLocations().getPickup().getLongitude());

        // A trip type other than 1, 2 or 3 leaves the badge with its layout defaults.
        switch (tripInfo.getTripType()) {
            case 1://Normal Trip
                // Apply blue background for normal trip type
                binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_blue_bg);
                binding.tvTripType.setText(R.string.trip_type_normal);
                break;

            case 2://Rental Trip
                // Apply green background for rental trip type
                binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
                binding.tvTripType.setText(R.string.trip_type_rental);
                break;

            case 3://Corporate Trip
                // Apply purple background for corporate trip type
                binding.tvTripType.setBackgroundResource(R.drawable.shape_rect_round_purple);
                binding.tvTripType.setText(R.string.trip_type_corporate);
                break;
        }

        // If this is a guest user, hide certain UI elements (like call button and menu)
        if (tripInfo.getIsGuest().equalsIgnoreCase("Y")) {
            binding.tvPassengerName.setText(R.string.guest);
            binding.linDropOff.setVisibility(View.GONE);
            binding.btnCall.setVisibility(View.GONE);
            binding.toolbarLayout.toolbar.getMenu().clear();
            // For regular users, make sure the drop-off row is visible
        } else {
            binding.linDropOff.setVisibility(View.VISIBLE);

            // The drop-off coordinates are parsed only when an address exists. Otherwise they stay
            // 0.0, and fetchEta sends the pickup fallback instead.
            if (tripInfo.getLocations().getDropoff().getAddress() != null) {
                dropOffLatitude = Double.parseDouble(tripInfo.getLocations().getDropoff().getLatitude());
                dropOffLongitude = Double.parseDouble(tripInfo.getLocations().getDropoff().getLongitude());
            }

            if (tripInfo.getLocations().getDropoff().getAddress() != null) {
                LatLng latLng = new LatLng(dropOffLatitude, dropOffLongitude);
                // This needs googleMap to be set already. fetchTripDetail is first started from
                // onMapReady, so the map exists by the time this runs.
                googleMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pickup)));
            }

            // Set the dropoff location text view
            binding.tvDropOff.setText(tripInfo.getLocations().getDropoff() == null ?
                    "Pick Location" : tripInfo.getLocations().getDropoff().getAddress());
            ImageLoader.load(Glide.with(this),
                    passengerInfo.getImage() == null ? "" : passengerInfo.getImage(), binding.userImage);
            // Format and show the user's full name in the UI
            binding.tvPassengerName.setText(MessageFormat.format("{0}{1}{2}", passengerInfo.getFirstName(),
                    getString(R.string.space), passengerInfo.getLastName()));

        }
        // Request location permission to start tracking or showing the user's location
        requestLocationPermission();

    }


    private void drawTripMarkers() {
        // Query the database to retrieve all relevant trip data for map markers
        final Cursor cursor = getContentResolver().query(YelowTaxiDBProvider
                .POOL_TRIPS_URI, null, null, null, null);

        // Check if cursor contains any data
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst(); // Move cursor to the first record

            try {
                double latitude, longitude;
                String tripId, type, completed, passengerName;

                // For calculating bounds to fit all markers on the map
                final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                // Loop through all records in the database
                do {
                    // Extract relevant trip data from the cursor
                    tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
                    latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    type = cursor.getString(cursor.getColumnIndex("type"));
                    completed = cursor.getString(cursor.getColumnIndex("completed"));
                    passengerName = cursor.getString(cursor.getColumnIndex("passenger_name"));

                    // Create a LatLng object to represent the coordinates
                    final LatLng latLng = new LatLng(latitude, longitude);

                    // Add the coordinates to boundsBuilder to ensure all markers are visible on map
                    boundsBuilder.include(latLng);

                    // Create an icon generator for the marker
                    final IconGenerator markerOptionsBuilder = new IconGenerator(this);
                    String markerTitle = "";

                    // Check if the trip record is already completed
                    if (completed.equalsIgnoreCase("Y")) {
                        markerOptionsBuilder.setStyle(1); // Choose style for completed trip

                        if (type.equalsIgnoreCase("P")) { // If it's a pickup point
                            markerTitle = "Picked : " + passengerName;
                        } else { // If it's a drop point
                            markerTitle = "Dropped : " + passengerName;
                        }

                    } else { // If the trip record is not completed

                        // Only the pending drop of the trip on this screen gets its own style,
                        // which sets it apart from the pool's other stops.
                        if (tripId.equalsIgnoreCase(tripInfo.getTripId()) &&
                                type.equalsIgnoreCase("D")) {
                            markerOptionsBuilder.setStyle(5); // Choose style for pending drop for the current trip
                        } else {
                            markerOptionsBuilder.setStyle(4); // Choose style for
                            // other pending trips
                        }

                        if (type.equalsIgnoreCase("P")) { // If it's a pickup point
                            markerTitle = "Pick : " + passengerName;
                        } else { // If it's a drop point
                            markerTitle = "Drop : " + passengerName;
                        }
                    }
                    // Call method to add the marker on the map
                    addTripMarker(markerOptionsBuilder, markerTitle, latLng);
                } while (cursor.moveToNext()); // Continue with the next data records

                // Set padding for the bounds to ensure markers are not at the edges of the map
                final int padding = (int) (getResources().getDisplayMetrics()
                        .widthPixels * 0.20); // 20% of the screen width

                // Move the camera to fit all markers based on the calculated bounds
                if (googleMap != null) {
                    // Building the bounds is only reached with at least one row, since the count
                    // check above guards it.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));
                }
            } catch (Exception e) {
                // Catch and print any error that might occur during the process
                e.printStackTrace();
            } finally {
                // Close the cursor to release resources
                cursor.close();
            }
        }
    }


    /**
     * Loads the ID of the next pending trip, if available, and stores it as the current trip.
     */
    private void loadPendingTrip() {
        // Picks the first uncompleted pool row by sort_order. "LIMIT 1" rides along in the sort
        // clause because the query has no separate limit argument. If no uncompleted row exists,
        // the stored trip id is left unchanged.
        Cursor tripCursor = getApplicationContext().getContentResolver().query
                (YelowTaxiDBProvider.POOL_TRIPS_URI, null, "completed=?", new String[]{"N"}
                        , "sort_order LIMIT 1");
        if ((tripCursor != null) && (tripCursor.getCount() > 0)) {

            tripCursor.moveToFirst();

            String tripId = tripCursor.getString(tripCursor.getColumnIndex("trip_id"));
            preferences.setTripId(tripId);
        }
        if (tripCursor != null) {
            tripCursor.close();
        }
    }

    private void startCountdown(long durationInSeconds, long startTime) {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Remaining time is recomputed from the wall clock on each tick, not decremented.
                // With 600 s and 90 s elapsed, the remaining time is 510. It is clamped at 0, so
                // the label never goes negative.
                long elapsedSeconds = (currentTime - startTime) / 1000;
                long remaining = durationInSeconds - elapsedSeconds;

                if (remaining <= 0) {
                    remaining = 0;
                }

                String formattedTime = DateUtils.formatRemaining(remaining);

                binding.tvEta.setText(MessageFormat.format("{0}{1}{2}", formattedTime, getString(R.string.space), getString(R.string.mins_away)));
                // The runnable reposts itself every 30 s until the next countdown or onDestroy
                // removes it.
                handler.postDelayed(this, 30000); // update every 30 seconds
            }
        };
        // A zero delay shows the first value on the next loop pass without waiting 30 s.
        handler.postDelayed(countdownRunnable, 0);
    }

    /**
     * Adds a custom-styled marker to the map.
     *
     * @param iconGenerator Generates the bitmap for the marker icon.
     * @param title         The text to display in the marker.
     * @param location      The geographic coordinates for the marker's position.
     */
    private void addTripMarker(IconGenerator iconGenerator, CharSequence title, LatLng location) {

        // Create a MarkerOptions object, setting the icon, position, and anchor point.
        final MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(title)))
                .position(location).anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());

        if (googleMap != null) {
            googleMap.addMarker(markerOptions);
        } else {
            // A marker requested before the map is ready is dropped, not queued.
            AppLogger.logErrorIfEnabled("Google Map Not Initialized Yet.");
        }
    }


    /**
     * === Completion, Parsing, and Backend Communication ===
     */

    /**
     * Parses the server's completion response, updates the local database,
     * and navigates to the pool payment activity.
     *
     * @param response The JSON string response from the server.
     */
    private void handleCompletionResponse(String response) {
        // The order matters. The ride record is written first, then the drop-off row is marked
        // complete, then the status is set to 8 before leaving for payment. If the JSON lacks
        // "User" or "Ride", the exception stops every later step, so the status and screen stay
        // unchanged.
        try {
            final JSONObject data = new JSONObject(response);
            updateTripRecord(tripInfo.getTripId(), data);
            markTripCompleted(tripInfo.getTripId());
            preferences.setRideStatus(8);
            // The payment screen gets the trip id from preferences, not from tripInfo.
            PoolPaymentInfoActivity.start(PoolDropOffActivity.this, preferences.getTripId());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the Estimated Time of Arrival (ETA) to the drop-off location from the backend API.
     *
     * @param latitude  The current latitude of the driver.
     * @param longitude The current longitude of the driver.
     */
    private void fetchEta(String latitude, String longitude) {

        ApiRequest request = new ApiRequest(this, "user/timedistance");
        request.setShowLoader(false);
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                if (response != null) {
                    int duration;
                    try {
                        // A missing or non-numeric "duration" becomes 0, so the label shows "0
                        // mins away" and the countdown starts at zero.
                        duration = Integer.parseInt(response.optString("duration"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        duration = 0;
                    }
                    // The duration is in seconds and is shown in whole minutes with integer
                    // division. For example, 754 s gives 12.
                    binding.tvEta.setText(MessageFormat.format("{0}{1}{2}",
                            String.valueOf(duration / 60),
                            getString(R.string.space), getString(R.string.mins_away)));
                    binding.tvEta.setVisibility(View.VISIBLE);
                    // The countdown is measured from the moment this response is handled.
                    startCountdown(duration, System.currentTimeMillis());
                }
            }

            @Override
            public void onErrorMessage(int statusCode, String errorMessage) {
            }
        });

        // pickup_* carries the driver's current position. dropoff_* is the trip drop-off, or the
        // pickup point when no drop-off address exists.
        final HashMap<String, String> params = new HashMap<>();
        params.put("pickup_latitude", latitude);
        params.put("pickup_longitude", longitude);
        if (tripInfo.getLocations().getDropoff().getAddress() != null) {
            params.put("dropoff_latitude", String.valueOf(dropOffLatitude));
            params.put("dropoff_longitude", String.valueOf(dropOffLongitude));
        } else {
            params.put("dropoff_latitude", String.valueOf(fallbackLatitude));
            params.put("dropoff_longitude", String.valueOf(fallbackLongitude));
        }


        request.execute(params);
    }

    /**
     * Sends the trip completion through the ping service socket if it is running,
     * otherwise through the backend API.
     *
     * @param tripId           The ID of the trip.
     * @param dropOffAddress   The human-readable drop-off address.
     * @param dropOffLatLng    The geographic coordinates of the drop-off point.
     */
    private void endTrip(String tripId, String dropOffAddress, LatLng dropOffLatLng) {
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("company_id", preferences.getString("company_id", AppUtils.appVersion));
            requestParams.put("trip_id", tripId);

            // Distance and path are read from the local location table at send time. Any points
            // recorded after this call are not included in the request.
            requestParams.put("distance", String
                    .valueOf(getTripDistanceKm()));
            requestParams.put("trip_path", getTripPathString());

            requestParams.put("dropoff_location", dropOffAddress);
            requestParams.put("dropoff_latitude", String.valueOf
                    (dropOffLatLng.latitude));
            requestParams.put("dropoff_longitude", String.valueOf
                    (dropOffLatLng.longitude));

            // Condition added to check if the ping service is running
            if (PasswordValidator.isServiceRunning(this, PingService.class)) {
                Payloads.PoolRideEnd callShowRequest = new Payloads.PoolRideEnd(requestParams
                        .toString());
                EventBusHolder.getInstance().post(callShowRequest);
            } else {
                submitPoolEnd(tripId, dropOffAddress, dropOffLatLng);
            }
            // The progress view is shown after either path starts. It is hidden by the completion
            // handlers, by onSocketError for types other than 4, or by the submitPoolEnd
            // callbacks.
            showProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Saves the final trip details received from the server to the local database.
     *
     * @param tripId     The ID of the trip.
     * @param response   The JSON response containing passenger and ride details.
     * @throws JSONException If the JSON parsing fails.
     */
    private void updateTripRecord(String tripId, JSONObject response)
            throws JSONException {
        // This requires a "User" object and a "Ride" object with an integer "status". Any one
        // missing throws JSONException to the caller, and nothing is written.
        final ContentValues values = new ContentValues();
        values.put("passenger_detail", response.getJSONObject("User").toString());
        values.put("ride_detail", response.getJSONObject("Ride").toString());
        values.put("status", response.getJSONObject("Ride").getInt("status"));

        // Only ride rows with this trip id change. If no row matches, the update affects nothing
        // and raises no error.
        getApplicationContext().getContentResolver().update(YelowTaxiDBProvider.RIDES_URI, values, "trip_id=?", new String[]{String.valueOf(tripId)});
    }

    /**
     * Displays a BottomSheetDialog with options for navigation (Google Maps and Waze).
     *
     * @param latitude  The latitude of the navigation destination.
     * @param longitude The longitude of the navigation destination.
     */
    private void showNavigationSheet(final String latitude, final String longitude) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        NavigationAppsBinding sheetBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
        sheet.setContentView(sheetBinding.getRoot());

        // Set listeners for the navigation buttons in the BottomSheet.
        sheetBinding.btnWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed before the navigation app starts, so it is gone when the
                // driver returns.
                sheet.dismiss();
                openWaze(latitude, longitude);
            }
        });

        sheetBinding.btnGoogleMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheet.dismiss();
                openGoogleNavigation(latitude, longitude);
            }
        });
        sheet.show();
    }

    /**
     * Sends the pool trip end request to the backend API.
     */
    private void submitPoolEnd(String tripId, String address, LatLng coordinates) {
        ApiRequest request = new ApiRequest(this, "pool/end");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                // This callback carries the server's completion body and hands it to the same
                // handler used by the socket path.
                hideProgress();
                handleCompletionResponse(response.toString());
            }

            @Override
            public void onErrorMessage(int statusCode, String errorMessage) {
                hideProgress();
                snackbar.showError(binding.btnCompleteTrip, errorMessage);
            }
        });

        final HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("distance", String.valueOf(getTripDistanceKm()));
        params.put("trip_path", getTripPathString());
        params.put("dropoff_location", address);
        params.put("dropoff_latitude", String.valueOf(coordinates.latitude));
        params.put("dropoff_longitude", String.valueOf(coordinates.longitude));

        request.execute(params);
    }

    /**
     * Handles the cancellation of the current trip by cleaning up local data and navigating
     * to the appropriate screen.
     *
     * @param tripId The ID of the trip that was cancelled.
     */
    private void cancelTrip(int tripId) {
        // Remove trip-related data from the database
        deleteTripRecords(tripId);

        // Load any other pending trips so the driver can continue working
        loadPendingTrip();

        // Navigate to the appropriate screen
        routeToNextScreen(preferences.getTripId());
    }

    /**
     * Fetches complete trip details from the backend.
     *
     * @param tripId The ID of the trip to fetch details for.
     */
    private void fetchTripDetail(String tripId) {

        ApiRequest request = new ApiRequest(this, "trip/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                hideProgress();
                try {

                    // This is a no-op when the map is already set, so a retry from onClick does
                    // not attach a second ready callback.
                    initMapFragment();

                    final Gson gson = new GsonBuilder().create();
                    tripDetail = TextUtils.isEmpty(response.toString()) ? null :
                            gson.fromJson(response.toString(), TripDetailResponse.class);

                    assert tripDetail != null;
                    tripInfo = tripDetail.getTrip();
                    passengerInfo = tripDetail.getPassenger();

                    populateTripDetails();

                    drawTripMarkers();   // Draws markers for all trips of the pool
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(int statusCode, String errorMessage) {
                hideProgress();
                snackbar.showError(binding.tvDropOff, errorMessage);
            }
        });

        final HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);

        request.execute(params);
    }

    /**
     * === Utility & Helper Methods ===
     */

    /**
     * Safely opens the Waze navigation application.
     * Falls back to the Play Store if Waze is not installed.
     *
     * @param latitude  The destination latitude.
     * @param longitude The destination longitude.
     */
    private void openWaze(String latitude, String longitude) {
        try {
            // Construct the URI for Waze navigation.
            final String waze = MessageFormat.format("waze://?ll={0}, {1}&navigate=yes",
                    latitude, longitude);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(waze)));
        } catch (ActivityNotFoundException ex) {
            // If Waze is not installed, its store listing is opened instead.
            startActivity(new Intent(Intent
                    .ACTION_VIEW, Uri.parse("market://details?id=com.waze")));
        }
    }

    /**
     * Deletes all pool and ride records for a specific trip from the local database.
     *
     * @param tripId The ID of the trip to remove.
     */
    private void deleteTripRecords(int tripId) {
        // Clean pool pickup/drop points
        getContentResolver().delete(
                YelowTaxiDBProvider.POOL_TRIPS_URI,
                "trip_id=?",
                new String[]{String.valueOf(tripId)}
        );

        // Clean ride details (passenger info, status, etc.)
        getContentResolver().delete(
                YelowTaxiDBProvider.RIDES_URI,
                "trip_id=?",
                new String[]{String.valueOf(tripId)}
        );
    }

    /**
     * Updates the 'completed' flag for a finished trip in the local database.
     *
     * @param tripId The ID of the trip to mark as complete.
     */
    private void markTripCompleted(String tripId) {
        final ContentValues updateValues = new ContentValues();
        updateValues.put("completed", "Y");

        // Only the drop-off ("D") row of this trip is marked completed. Its pickup row keeps its
        // existing flag.
        getApplicationContext().getContentResolver().update(
                YelowTaxiDBProvider.POOL_TRIPS_URI,
                updateValues,
                "trip_id=? AND type=?",
                new String[]{String.valueOf(tripId), "D"} // only update the drop-off point
        );
    }

    /**
     * Safely opens Google Maps in navigation mode to a specific destination.
     *
     * @param latitude  The destination latitude.
     * @param longitude The destination longitude.
     */
    private void openGoogleNavigation(String latitude, String longitude) {
        try {
            final String navigation = MessageFormat.format("google.navigation:q={0},{1}&mode=d",
                    latitude, longitude);
            Uri gmmIntentUri = Uri.parse(navigation);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // The package restriction limits this to the Google Maps app. If that app is absent
            // the exception is caught and nothing opens.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Determines the correct next screen to navigate to based on the trip's status.
     *
     * @param tripId The ID of the trip.
     */
    private void routeToNextScreen(String tripId) {
        // The status read here also overwrites the stored ride status before routing. A trip with
        // no ride row gives 0 and falls to the default branch.
        final int tripStatus = getTripStatus(tripId);
        preferences.setRideStatus(tripStatus);

        // Statuses 3, 4 and 9 go to the pickup screen and 5 reopens this screen. Anything else
        // ends the pool session. In every case this instance finishes afterwards.
        switch (tripStatus) {
            case 3:
            case 4:
                PoolTripPickupActivity.start(this);
                break;

            case 5:
                start(this);
                break;

            case 9:
                PoolTripPickupActivity.start(this);
                break;

            default:
                // No active trip left: notify the pool drop-off and go back to the main screen.
                notifyPoolDropOff(preferences.getPoolId());
                preferences.clearTripData();
                MainActivity.start(this);
                break;
        }
        finish();
    }

    /**
     * Retrieves the status of a specific trip from the local database.
     *
     * @param tripId The ID of the trip.
     * @return The status code of the trip, or 0 if not found.
     */
    private int getTripStatus(String tripId) {
        Cursor cursor = getApplicationContext()
                .getContentResolver()
                .query(YelowTaxiDBProvider.RIDES_URI,
                        null, "trip_id=?", new String[]{String.valueOf(tripId)}, null);
        int ride = 0;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            ride = cursor.getInt(cursor.getColumnIndex("status"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return ride;
    }

    /**
     * Posts an event to notify the server about the drop-off for the given pool.
     *
     * @param poolId The ID of the pool that this trip is part of.
     */
    private void notifyPoolDropOff(String poolId) {
        // A pool id of "-1" posts nothing.
        if (poolId.equals("-1")) return;
        try {
            JSONObject payload = new JSONObject();
            payload.put("pool_id", String.valueOf(poolId));
            payload.put("company_id", preferences.getString("company_id", AppUtils.appVersion));
            final Payloads.Color request = new Payloads.Color(payload.toString());
            EventBusHolder.getInstance().post(request);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * === UI Initialization & Views ===
     */

    /**
     * Launches the ChatActivity for the current trip.
     */
    private void openChat() {
        // The chat ids come from the launching intent extras, not from the loaded trip.
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"),
                getIntent().getStringExtra("passengerID"));
    }

    /**
     * Sets up the core UI components of the activity.
     */
    private void setupViews() {

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Hide the progress view initially.
        binding.progressView.setVisibility(View.GONE);

        // Set click listeners for interactive UI elements.
        binding.btnCall.setOnClickListener(this);
        binding.linDropOff.setOnClickListener(this);
        binding.btnCompleteTrip.setOnClickListener(this);

    }

    /**
     * Initiates a phone call to the passenger using an implicit intent.
     * Note: Requires the CALL_PHONE permission to be granted.
     */
    private void callPassenger() {
        // The intent is built before the permission check. Without CALL_PHONE it is never started
        // and nothing is shown.
        final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + passengerInfo
                .getMobile()));
        // Check for the CALL_PHONE permission before starting the activity.
        if (ActivityCompat.checkSelfPermission(this, Manifest
                .permission.CALL_PHONE)
                == PackageManager
                .PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    /**
     * Uses the Dexter library to request the CALL_PHONE permission.
     */
    private void requestCallPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // A rationale request leads to the settings dialog, and the pending
                        // request is cancelled.
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Check if all requested permissions are granted.
                        if (report
                                .areAllPermissionsGranted()) {
                            // The permission state is checked again inside callPassenger before
                            // dialing.
                            callPassenger(); // Proceed with the call.
                        }
                    }
                }).check();
    }

    /**
     * Uses the Dexter library to request location permissions.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest
                .permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                token.cancelPermissionRequest();
                // Show a dialog that leads to the app settings.
                showPermissionSettingsDialog();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Proceed if location permissions are granted.
                if (report.areAllPermissionsGranted()) {
                    // Check the location settings before fetching the location.
                    checkLocationSettings();
                }
            }
        }).check();
    }

    /**
     * Starts location updates and reads the last known location. For guest trips the map is
     * zoomed to it, otherwise the ETA to the drop-off is fetched.
     */
    private void fetchLocationAndUpdateMap() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }

        // Location updates start on every call, with an empty callback attached here.
        try {
            // Start location updates to get more frequent and accurate coordinates.
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, Looper.getMainLooper());

            // Get the last known location of the device.
            final Task<Location> locationTask = locationClient.getLastLocation();

            // Add a listener to handle the result of the location task.
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        final Location location = task.getResult();
                        // A null last location leaves the map and ETA untouched, with no retry.
                        if (location == null) {
                            return;
                        }

                        currentLatLng = new LatLng(location.getLatitude(), location
                                .getLongitude());

                        // Guest trips have no drop-off to time, so the map is zoomed to the driver
                        // instead of fetching an ETA.
                        if ((tripInfo != null) && (tripInfo.getIsGuest()
                                .equalsIgnoreCase("Y"))) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16.0F));
                        } else {
                            fetchEta(String.valueOf(currentLatLng.latitude),
                                    String.valueOf(currentLatLng.longitude));
                        }

                    }
                }
            });

            // Add a listener to handle any failures in getting the location.
            locationTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    hideProgress();
                    if (exception instanceof ApiException) {
                        if (((ApiException) exception).getStatusCode() == CommonStatusCodes
                                .NETWORK_ERROR) {
                            Toast.makeText(PoolDropOffActivity.this, getText(R.string.no_internet), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });

        } catch (SecurityException se) {
            // Catch potential security exceptions when accessing location services.
            hideProgress();
            Log.e("Exception: %s", se.getMessage());
        }
    }

    /**
     * Initializes the Google Map Fragment. Fetches the map asynchronously.
     */
    public void initMapFragment() {
        // The guard makes the map callback, and with it the first trip detail fetch, happen only
        // once per map instance.
        if (googleMap == null) {
            // Retrieve the map fragment and call getMapAsync to load the map.
            final MapFragment
                    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {

                    boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(PoolDropOffActivity.this, R.raw.map_style));

                    if (!success) AppLogger.logError("Style parsing failed.");

                    // Map is ready to use.
                    googleMap = map;
                    // Setup map UI settings.
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);

                    // Trip details are fetched only after the map is ready, because
                    // populateTripDetails and drawTripMarkers add markers to it.
                    fetchTripDetail(String.valueOf(preferences.getTripId()));

                    // This returns only when both fine and coarse location are denied. Either
                    // permission alone is enough to continue.
                    if (ActivityCompat.checkSelfPermission(PoolDropOffActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(PoolDropOffActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * Displays a dialog to the user informing them that a necessary permission has been
     * denied. It provides a button to take them to the app's settings.
     */
    public void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Open the app's settings screen.
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss the dialog.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * === Location Service Methods ===
     */

    /**
     * Checks if the device's location settings are adequate for the app's needs.
     * If not, it prompts the user to enable them.
     */
    public void checkLocationSettings() {
        // Create a builder to check for location settings.
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());

        // Get the client that checks for settings.
        final Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());

        // Add a listener to handle the result.
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Location settings are satisfied. Proceed with fetching the location.
                fetchLocationAndUpdateMap();
            }
        });

        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // This cast assumes the settings task always fails with an ApiException. Failures
                // other than RESOLUTION_REQUIRED end here with no feedback.
                if (((ApiException) e).getStatusCode() != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    return;
                }
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the
                    // result in onActivityResult().
                    final ResolvableApiException rae = (ResolvableApiException) e;
                    // Request code 1000 must match the check in onActivityResult.
                    rae.startResolutionForResult(PoolDropOffActivity.this, 1000);
                } catch (IntentSender.SendIntentException sie) {
                    // Ignore the error.
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // User enabled location services. Proceed with fetching location.
                if (ContextCompat.checkSelfPermission(PoolDropOffActivity.this, Manifest
                        .permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // This runs the permission flow again. With permissions granted, it leads back
                    // through checkLocationSettings to fetchLocationAndUpdateMap.
                    requestLocationPermission();
                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * === Event Bus Handlers ===
     * These methods are called when specific events are posted to the EventBus.
     */

    /**
     * Called when a socket event indicates the trip was cancelled by the user.
     * Ensures the call happens on the main UI thread.
     *
     * @param cancelRequestByUser The event containing data about the cancellation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country cancelRequestByUser) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        // An empty id becomes -1. The delete statements then match no rows, but the pending-trip
        // lookup and routing still run.
        cancelTrip(TextUtils.isEmpty(cancelRequestByUser.getCountry()) ? -1 : Integer.parseInt
                (cancelRequestByUser.getCountry()));
    }

    /**
     * === Click Listeners ===
     */

    /**
     * Handles all click events for views in this activity.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Until trip details have loaded, every click only retries the detail fetch, so no button
        // can act on a null trip.
        if (tripInfo == null) {
            fetchTripDetail(String.valueOf(preferences.getTripId()));
            return;
        }
        switch (view.getId()) {
            case R.id.btnCall:
                // Request call permission and then initiate the call.
                requestCallPermission();
                break;
            case R.id.linDropOff:
                showNavigationSheet(tripInfo.getLocations().getDropoff().getLatitude(),
                        tripInfo.getLocations().getDropoff().getLongitude());
                break;
            case R.id.btnCompleteTrip:
                // Fetch current location and then end the trip.
                requestLastLocation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call the superclass's onCreate method.
        super.onCreate(savedInstanceState);

        // Chat opens before the layout is set. This activity still finishes setting up underneath
        // it.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChat();
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);

        setupViews();
        setupToolbar();

        // Initialize the map fragment to display the trip on a map.
        initMapFragment();


        // The service must be running for endTrip to take the socket path.
        ensurePingService();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drop_off, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stop countdown if active
        if (handler != null) {
            // The pending countdown is removed so it cannot touch the binding after the activity
            // is gone.
            handler.removeCallbacks(countdownRunnable);
        }
        locationClient.removeLocationUpdates(locationCallback);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionChat:
                if (tripInfo == null || passengerInfo == null) break;
                // This reads tripInfo and passengerInfo directly. The menu is cleared for guests
                // and is only usable here after trip details load.
                ChatActivity.start(this, tripInfo.getTripId(), passengerInfo.getId());
                break;
            case R.id.actionMessage:
                if (passengerInfo == null) break;
                try {
                    // If no app handles the sms URI, a message is shown instead of failing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",
                            passengerInfo.getMobile(), null)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    snackbar.showMessage(binding.tvDropOff, getString(R.string.message_app_not_found));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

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

    @SuppressWarnings("unused")
    @Subscribe
    public void onRideCompleted(Payloads.Currency rideCompleted) {
        hideProgress();
        // No thread mode is given, so this runs on whichever thread posted the event.
        handleCompletionResponse(rideCompleted.getCurrency());
    }

    /**
     * Called when a socket event reports an error. For the trip end type the trip is
     * ended through the backend API instead.
     *
     * @param socketError The event containing error information from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent socketError) {
        AppLogger.logErrorIfEnabled("Socket On SocketError Event Bus");
        String message = socketError.toJson();
        if (message != null) {
            try {

                final int type = new JSONObject(message).getInt("type");
                // Only a socket error of type 4 is treated as a failed trip end and retried
                // through the backend API; every other type hides the progress view and shows the
                // raw message.
                if (type != 4) {
                    hideProgress();
                    // show snack bar message
                    snackbar.showError(binding.getRoot(), message);
                    return;
                }
                // End trip operation
                final JSONObject parentObject = new JSONObject(socketError
                        .toJson());
                // The "message" field holds a nested JSON string, so it is parsed a second time to
                // reach the drop-off fields sent by endTrip.
                final JSONObject object = new JSONObject(parentObject
                        .getString("message"));
                final String tripId = object.getString("trip_id");
                final String dropOffAddress = object.getString("dropoff_location");
                final double dropOffLatitude = Double.parseDouble(object
                        .getString("dropoff_latitude"));
                final double dropOffLongitude = Double.parseDouble(object.getString
                        ("dropoff_longitude"));
                submitPoolEnd(tripId, dropOffAddress, new LatLng
                        (dropOffLatitude, dropOffLongitude));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Register the event bus
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered checks prevent EventBus from throwing on a double register or an
        // unregister when not registered. Events are received only between onStart and onStop.
        if (!EventBusHolder.getInstance().isRegistered(this)) {
            EventBusHolder.getInstance().register(this);
        }
    }

    /**
     * Unregister the event bus
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (EventBusHolder.getInstance().isRegistered(this)) {
            EventBusHolder.getInstance().unregister(this);
        }
    }


    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Always use the custom slide animations.
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    public void ensurePingService() {
        // The service is started only when it is not already running. Its running state also
        // decides whether endTrip goes over the socket or the API.
        boolean isRunning = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logErrorIfEnabled("Server Running : " + isRunning);

        if (!isRunning) {
            Intent intent1 = new Intent(this, PingService.class); // Build the intent
            startService(intent1); // Start the service
        }
    }
}
