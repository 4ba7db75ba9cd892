/*
 * Runs the driver's home map screen: it loads the driver's status from the server, shows the
 * online switch, the banners, the last trip and the weekly incentive, and lets the driver go
 * online or start a manual trip from the current position. Location flows from
 * checkLocationPermissions to requestLocationSettings to fetchCurrentLocation, which places the
 * marker and fills lastLatLng. setupMap starts that chain from onMapReady, so the map exists
 * before a marker is added. The home-page response is kept in homeData, which the last-trip
 * handler and the incomplete-ride dialog read later. Online state lives in prefs and is copied
 * into the switch and label on create, on resume, on each toggle and on each home-page load.
 */
package com.solrivel.driver.ui.earnings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.common.ui.AddressResolver;
import com.common.util.AppLogger;
import com.google.android.gms.common.api.ApiException;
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
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.HomeMapBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.normal.DropOffActivity;
import com.solrivel.driver.ui.activity.normal.TripPickupActivity;
import com.solrivel.driver.ui.activity.outstation.OutStationTripHistoryDetailActivity;
import com.solrivel.driver.ui.activity.rental.RentalTripHistoryDetailActivity;
import com.solrivel.driver.ui.activity.sidemenu.RenewSubscriptionListActivity;
import com.solrivel.driver.ui.activity.sidemenu.TripHistoryDetailActivity;
import com.solrivel.driver.ui.activity.sidemenu.WalletActivity;
import com.solrivel.driver.ui.model.DateRange;
import com.solrivel.driver.ui.model.DriverStatus;
import com.solrivel.driver.ui.model.IncentiveData;
import com.solrivel.driver.ui.model.ManualTripRequest;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Hosts the MapView and all home-screen state, and forwards its own lifecycle calls to the
 * MapView. The host activity must implement OnHomeDataListener, and several actions cast activity
 * to MainActivity to reach the drawer and the ping service.
 */
public class HomeFragment extends base.BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView and kept for the fragment's life, so later view recreations
     * reuse the same views, listeners and map.
     */
    private HomeMapBinding binding;

    /**
     * Null until onMapReady runs; fetchCurrentLocation and drawTripRoute use it directly.
     */
    private GoogleMap map;
    /**
     * Created in setupListeners; used in fetchCurrentLocation and released in onDestroy.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Passed to requestLocationUpdates and removed in onDestroy. Its body is empty, so new fixes
     * reach this class only through the getLastLocation call in fetchCurrentLocation.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Created on the first location fix and then only moved, so the map shows at most one driver
     * marker from this class.
     */
    private Marker marker;
    /**
     * Parsed home-page response. It stays null until fetchHomeData succeeds, and the last-trip
     * handler checks for that before using it.
     */
    private DriverStatus homeData;
    /**
     * Last known position. The manual-ride button does nothing while this is null, that is, until
     * fetchCurrentLocation has had a fix.
     */
    private LatLng lastLatLng;
    /**
     * The attaching context, cast in onAttach; it receives homeData after each successful
     * home-page load.
     */
    private HomeFragment.OnHomeDataListener homeDataListener;
    /**
     * Attached to the last-trip row in fetchHomeData. It does nothing until homeData holds a last
     * trip.
     */
    private View.OnClickListener lastTripClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.linLastTrip) {
                if (homeData == null || homeData.getLastTrip() == null) {
                    return;
                }
                // Picks the detail screen from the trip type: type 5 opens the outstation screen,
                // type 2 the rental screen, and any other value the standard trip history screen.
                // All three get the last trip's id.
                switch (homeData.getLastTrip().getTripType()) {
                    case 5:
                        OutStationTripHistoryDetailActivity.start(activity, homeData.getLastTrip().getId());
                        break;
                    case 2:
                        RentalTripHistoryDetailActivity.start(activity, homeData.getLastTrip().getId());
                        break;
                    default:
                        TripHistoryDetailActivity.start(activity, homeData.getLastTrip().getId());
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding guard means map setup, map initialisation and the home-page request run once
        // per fragment instance, not on each view recreation.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_new, container, false);
            setupListeners();
            // The saved state bundle goes to MapView.onCreate inside setupMap, which must run
            // before the map is requested.
            setupMap(savedInstanceState);
            MapsInitializer.initialize(activity);
            fetchHomeData();
        }
        // Refreshed on every view creation, because prefs may have changed while the view was
        // gone.
        binding.tvDriverStatus.setText(prefs.isOnline() ? R.string.online : R.string.off_line);
        return binding.getRoot();

    }

    /**
     * Sends the pickup address, coordinates, cab type id and vehicle id to the manual trip
     * endpoint, with payment_mode fixed to "1". When the response arrives it stores the returned
     * ride id, marks the trip as manual, opens DropOffActivity and closes the current activity.
     */
    public void startManualTrip(ManualTripRequest manualTripRequest) {
        ApiRequest request = new ApiRequest(activity, "manualtrip/start");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                // The error is shown anchored to the manual-ride button, the control that started
                // this request.
                notifier.showError(binding.ivAddManualRide, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                // The reply is expected to hold a "Ride" object with an "id". If it is missing,
                // the exception is printed and nothing is stored, so the driver stays on this
                // screen.
                try {
                    prefs.setRideId(response.getJSONObject("Ride").getString("id"));
                    prefs.setManualTrip(true);
                    DropOffActivity.start(activity);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("pickup_location", manualTripRequest.getPickupLocation());
        // Numbers are turned into strings by concatenation, because the request takes only string
        // values.
        params.put("pickup_latitude", manualTripRequest.getPickupLatitude() + "");
        params.put("pickup_longitude", manualTripRequest.getPickupLongitude() + "");
        params.put("cab_type_id", manualTripRequest.getCabTypeId() + "");
        params.put("vehicle_id", manualTripRequest.getVehicleId() + "");
        params.put("payment_mode", "1");
        request.execute(params);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the one passed to startResolutionForResult in
        // requestLocationSettings. Once the driver accepts the settings change, the permission
        // chain is run again so that a location fix is fetched.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermissions();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            // The guard stops a second register call when the fragment is attached again while
            // still registered.
            if (!EventBusHolder.getBus().isRegistered(this))
                EventBusHolder.getBus().register(this);
            // A context that does not implement OnHomeDataListener is rejected at once by the
            // rethrow below, instead of failing later when home data arrives.
            homeDataListener = (HomeFragment.OnHomeDataListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHomeDataAvailable");
        } catch (Exception e) {
            // Any other failure is only printed, and attachment goes on.
            e.printStackTrace();
        }


    }

    /**
     * A Payloads.Photo event from the bus hides the low-balance banner. It runs on the main thread
     * because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckForLowBalance(Payloads.Photo event) {
        AppLogger.debug("CheckForLowBalance Event Bus");
        binding.linLowBalance.setVisibility(View.GONE);
    }

    /**
     * A Payloads.Avatar event from the bus hides the subscription-expired banner, also on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckForSubscriptionExpired(Payloads.Avatar event) {
        AppLogger.debug("CheckForLowBalance Event Bus");
        binding.linSubscriptionExpired.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Going online by button also clears the forced-offline flag, then updates prefs, the
            // switch and the label before telling the server.
            case R.id.btnGoOnline:
                prefs.setForcedOffline(false);
                prefs.setOnline(true);
                binding.swAvailability.setChecked(true);
                binding.tvDriverStatus.setText(R.string.online);
                changeOnlineStatus(true);
                break;
            // Opens the navigation drawer from the start edge. This needs the host to be
            // MainActivity.
            case R.id.ivMenu:
                ((MainActivity) activity).drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.ivCurrentLoc:
                checkLocationPermissions();
                break;

            // The switch has already flipped when the click arrives, so its checked state is the
            // new value. That value is copied to the label and prefs and then sent to the server.
            case R.id.sw_availability:
                binding.tvDriverStatus.setText(binding.swAvailability.isChecked() ? R.string.online : R.string.off_line);
                prefs.setOnline(binding.swAvailability.isChecked());
                changeOnlineStatus(binding.swAvailability.isChecked());
                break;

            case R.id.ivAddManualRide:
                // Without a location fix there is no pickup point, so the click is ignored.
                if (lastLatLng != null) {
                    showStartTripDialog(lastLatLng);
                }

                break;
            case R.id.linLowBalance:
                WalletActivity.start(activity);
                break;

            case R.id.linSubscriptionExpired:
                // Opens the renewal list with the argument "N".
                RenewSubscriptionListActivity.start(activity, "N");
                break;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // MapView needs the host's lifecycle events forwarded by hand; this one and the ones in
        // onResume, onPause and onDestroy keep it in step.
        binding.mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch and label are reset from prefs, because a server reply or another screen may
        // have changed the online flag while this one was paused.
        binding.tvDriverStatus.setText(prefs.isOnline() ? R.string.online : R.string.off_line);
        binding.swAvailability.setChecked(prefs.isOnline());
        if (binding.mapView != null)
            binding.mapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }


    @Override
    public void onDestroy() {
        // Stops the updates started in fetchCurrentLocation so the fused provider no longer holds
        // this callback.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        if (EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().unregister(this);
        // binding can be null only if the view was never created, and the MapView is then left
        // alone.
        if (binding != null)
            binding.mapView.onDestroy();
        super.onDestroy();
    }

    private void setupListeners() {
        // The location client is created here, before any path that calls fetchCurrentLocation can
        // run.
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        binding.swAvailability.setChecked(prefs.isOnline());
        binding.tvDriverStatus.setText(prefs.isOnline() ? R.string.online : R.string.off_line);
        binding.swAvailability.setOnClickListener(this);
        binding.btnGoOnline.setOnClickListener(this);
        binding.ivCurrentLoc.setOnClickListener(this);
        binding.ivMenu.setOnClickListener(this);
        binding.ivAddManualRide.setOnClickListener(this);
        binding.linLowBalance.setOnClickListener(this);
        binding.linSubscriptionExpired.setOnClickListener(this);
    }

    /**
     * Checks that the device's location settings meet the high-accuracy request from
     * createLocationRequest. If they do, a fix is fetched. If the settings can be changed by the
     * user, the system dialog is shown with request code 1000, and onActivityResult handles the
     * answer. Any other failure status is ignored.
     */
    public void requestLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                fetchCurrentLocation();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is cast to ApiException without a check, so the Settings client is
                // expected to fail only with that type.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            resolvableApiException.startResolutionForResult(activity, 1000);
                        } catch (IntentSender.SendIntentException ignored) {

                        }
                        break;
                }
            }
        });
    }

    /**
     * Shown when the permission library reports that a rationale is needed. The driver can go to
     * the app settings through openAppSettings or dismiss the dialog.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();

    }


    /**
     * Needs fine location permission and returns quietly without it. It starts continuous updates
     * so the fused provider stays active, then reads the last known location. The result moves the
     * marker and camera, starts the ping service when online, and turns on the map's my-location
     * layer.
     */
    private void fetchCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            AppLogger.debug("Permission Check");
            return;
        }

        // Every path below hides the progress indicator again: completion, failure and the
        // SecurityException catch.
        showProgress();
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            Task<Location> task = locationClient.getLastLocation();
            task.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location location = task.getResult();

                        // No fix yet, ask again
                        if (location == null) {
                            // Each retry registers the updates again and shows progress again
                            // before reading the last location once more.
                            fetchCurrentLocation();
                            return;
                        }
                        // The ping service starts only after a real position exists, and only if
                        // prefs say the driver is online.
                        if (prefs.isOnline()) {
                            ((MainActivity) activity).startPingService();
                        }

                        lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // The first fix zooms to level 16. Later fixes only pan, so a zoom the
                        // driver has chosen is kept.
                        if (marker == null) {
                            marker = map.addMarker(new MarkerOptions()
                                    .position(lastLatLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_black)));
                            marker.setDraggable(false);
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 16));
                        } else {
                            marker.setPosition(lastLatLng);
                            map.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
                        }

                        // The my-location layer is enabled only when fine or coarse permission is
                        // granted, because setMyLocationEnabled requires one of them.
                        if (ActivityCompat.checkSelfPermission(
                                activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(
                                activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        map.setMyLocationEnabled(true);
                    }

                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        // Status code 7 shows the no-internet toast. Other ApiException codes and
                        // other exceptions only hide the progress indicator.
                        if (((ApiException) e).getStatusCode() == 7) {
                            Toast.makeText(activity, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException e) {
            // requestLocationUpdates and getLastLocation can throw this when permission is revoked
            // between the check above and the call.
            hideProgress();
            Log.e("Exception: %s", e.getMessage());

        }
    }

    /**
     * Asks for updates every 10 seconds, accepts them as often as every 5 seconds, and uses high
     * accuracy. The same request is used for the settings check and for the updates, so the two
     * always match.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    void setupMap(Bundle bundle) {
        // MapView.onCreate must get the saved state before getMapAsync, or the map is not restored
        // or drawn.
        binding.mapView.onCreate(bundle);
        if (binding.mapView != null) {
            binding.mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The callback can come after the fragment is detached; isAdded guards the use
                    // of activity and resources.
                    if (isAdded()) {
                        // The style comes from the raw map_style resource. A parse failure is only
                        // logged, and the map keeps its default look.
                        if (!googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style)))
                            AppLogger.info("Style parsing failed.");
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
                        // Starts the location chain only now, because fetchCurrentLocation adds
                        // the marker to map and would fail while map is null.
                        checkLocationPermissions();
                        if (ActivityCompat.checkSelfPermission(
                                activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(
                                activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        map.setMyLocationEnabled(true);
                    }
                }
            });
        }
    }

    // Shows the given points as a heatmap layer on the map
    private void drawTripRoute(List<DriverStatus.Coordinates> coordinatesList) {
        try {
            // Each coordinate becomes one heatmap point. A null list throws here and is caught
            // below, so nothing is drawn.
            List<LatLng> coordinates = new ArrayList<>();
            for (DriverStatus.Coordinates coordinate : coordinatesList) {
                coordinates.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
            }
            // HeatmapTileProvider's builder does not accept an empty data set, so an empty list
            // returns before it is built.
            if (coordinates.size() == 0)
                return;

            HeatmapTileProvider options = new HeatmapTileProvider.Builder()
                    .data(coordinates)
                    .radius(20)
                    .build();

            // Each call adds a new overlay and none is removed here, so every home-page load adds
            // another heat layer.
            map.addTileOverlay(new TileOverlayOptions().tileProvider(options));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the online flag as "Y" or "N". When the reply arrives, it starts or stops
     * MainActivity's ping service to match the requested state. An error message leaves prefs and
     * the switch as the caller set them.
     */
    private void changeOnlineStatus(final boolean online) {
        ApiRequest request = new ApiRequest(activity, "driver/changeonlinestatus");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(int code, String message) {

            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                // online is final so this anonymous callback can read the value requested at call
                // time.
                if (online)
                    ((MainActivity) HomeFragment.this.activity).startPingService();
                else
                    ((MainActivity) HomeFragment.this.activity).stopPingService();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("is_online", online ? "Y" : "N");
        request.execute(params);
    }

    /**
     * Requests the driver's home page for this device, with device_type fixed to "A". The parsed
     * DriverStatus drives the incomplete-ride dialog, the heatmap, the online state, the banners,
     * the incentive request, the manual-ride button and the last-trip card. It is then handed to
     * the host listener.
     */
    private void fetchHomeData() {
        ApiRequest request = new ApiRequest(activity, "trip/driverhomepage");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {


            }

            @Override
            public void onErrorMessage(int code, String message) {
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                // The reply can arrive after the fragment is detached, so nothing is applied then.
                if (!isAdded())
                    return;

                Gson gson = new GsonBuilder()
                        .create();
                homeData = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), DriverStatus.class);
                if (homeData != null) {
                    // The incomplete-ride check runs first, so its dialog appears while the rest
                    // of the screen is still being filled.
                    checkCompleteRide();
                    drawTripRoute(homeData.getCoordinates());
                    // The server's online flag overrides the local one. getIsOnline,
                    // getSurgePriceEnabled and getHasIncompleteRide must be non-null, since
                    // equalsIgnoreCase is called on them. The other flags are compared against "Y"
                    // first, so a null one reads as off.
                    prefs.setOnline(homeData.getIsOnline().equalsIgnoreCase("Y"));
                    binding.swAvailability.setChecked(prefs.isOnline());
                    binding.tvDriverStatus.setText(prefs.isOnline() ? R.string.online : R.string.off_line);
                    // Starting the ping service is left to fetchCurrentLocation, which waits for a
                    // fix. Stopping needs no position, so it happens here at once.
                    if (!prefs.isOnline())
                        ((MainActivity) activity).stopPingService();
                    if ("Y".equalsIgnoreCase(homeData.getIncentiveEnabled())) {
                        fetchIncentive();
                    }

                    if ("Y".equalsIgnoreCase(homeData.getManualRideEnabled())) {
                        binding.ivAddManualRide.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivAddManualRide.setVisibility(View.GONE);
                    }

                    if ("Y".equalsIgnoreCase(homeData.getLowBalance())) {
                        binding.linLowBalance.setVisibility(View.VISIBLE);
                        // The recharge message is filled with the currency symbol and the balance
                        // from the response.
                        binding.tvLowBalanceMessage.setText(String.format(getString(R.string.recharge_immediately), CurrencyUtils.getCurrencySymbol(prefs), homeData.getBalance()));
                    } else {
                        binding.linLowBalance.setVisibility(View.GONE);
                    }

                    if ("Y".equalsIgnoreCase(homeData.getSubscriptionExpired())) {
                        binding.linSubscriptionExpired.setVisibility(View.VISIBLE);
                    } else {
                        binding.linSubscriptionExpired.setVisibility(View.GONE);
                    }

                    prefs.putBoolean("surge_price_enable", homeData.getSurgePriceEnabled().equalsIgnoreCase("Y"));

                    // Set on every load, whether or not a last trip exists; the listener itself
                    // checks for one.
                    binding.linLastTrip.setOnClickListener(lastTripClickListener);

                    if (homeData.getLastTrip() != null) {
                        binding.tvLastTripTime.setText(DateUtils.formatDate(homeData.getLastTrip().getTripTime(), "dd MMM yyyy, h:mm aa"));
                        // The fare is formatted in the English locale with grouping and two
                        // decimals. For example, 1234.5 shows as "1,234.50", after the currency
                        // symbol and a space.
                        binding.tvTodayTotalFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs), getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", homeData.getLastTrip().getFare())));
                        binding.tvName.setText(homeData.getLastTrip().getRider().getName());
                        // A missing profile image is passed as an empty string, not null.
                        ImageLoader.loadImage(com.bumptech.glide.Glide.with(activity),
                                homeData.getLastTrip().getRider().getProfileImage() == null ? "" : homeData.getLastTrip().getRider().getProfileImage(), binding.ivUserImage);
                    }

                    if (homeDataListener != null)
                        homeDataListener.onHomeDataLoaded(homeData);

                }
                // The tap-target prompt runs even when parsing gave no homeData, as long as the
                // pref flag is unset.
                if (!prefs.getBoolean("is_fab_prompt_shown_home", false)) {
                    showOnlinePrompt();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", prefs.getDeviceId());
        params.put("device_type", "A");
        request.execute(params);
    }

    /**
     * Relies on homeData being non-null, which fetchHomeData guarantees before calling.
     */
    private void checkCompleteRide() {
        if (homeData.getHasIncompleteRide().equalsIgnoreCase("Y"))
            showCompleteRideDialog();
    }

    /**
     * The dialog cannot be cancelled, so the driver must choose. Cancel closes the whole activity.
     * OK stores the ride id and, unless the response asks to skip resuming, opens the screen for
     * the ride's status.
     */
    private void showCompleteRideDialog() {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.complete_ride)
                .setMessage(R.string.val_complete_ride)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        activity.finish();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        prefs.setRideId(homeData.getRideId());
                        if (!homeData.getSkipRideResume().equalsIgnoreCase("Y")) {
                            handleRideStatus(homeData.getRideStatus());
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for fine and coarse location together. Only when both are granted does the chain go on
     * to the settings check. If a rationale is needed, the request is cancelled and the settings
     * dialog is shown instead. A plain denial does nothing.
     */
    private void checkLocationPermissions() {
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionRationale();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            requestLocationSettings();
                        }
                    }
                })
                .check();
    }

    private void fetchIncentive() {
        // Uses the current week's bounds from getIncentiveDateRange, sent as epoch seconds. An
        // error message is shown on the root view. A reply is parsed into IncentiveData and bound
        // to the incentive card.
        ApiRequest request = new ApiRequest(context, "driver/incentive");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(int code, String message) {
                notifier.showMessage(binding.getRoot(), message);

            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                Gson gson = new GsonBuilder()
                        .create();
                IncentiveData incentiveData = gson.fromJson(response.toString(), IncentiveData.class);
                bindIncentive(incentiveData);
            }
        });
        DateRange dateRange = getIncentiveDateRange();
        HashMap<String, String> params = new HashMap<>();
        params.put("start_date", String.valueOf(dateRange.getStartDate()));
        params.put("end_date", String.valueOf(dateRange.getEndDate()));
        request.execute(params);
    }

    // Current week, from this Monday to next Monday at midnight
    private DateRange getIncentiveDateRange() {

        // Worked case: on Wednesday the 10th, adding 7 days gives Wednesday the 17th. Setting
        // Monday in a Monday-first week gives Monday the 15th at 00:00, and start is then Monday
        // the 8th. A Sunday belongs to the week that began the Monday before, so Sunday the 14th
        // gives the same two bounds.
        Calendar c = Calendar.getInstance();

        c.add(Calendar.DAY_OF_WEEK, 7);

        // The first day of the week must be set before DAY_OF_WEEK, or in a Sunday-first locale a
        // Sunday would resolve to the following Monday.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // HOUR is the 12-hour field, so AM_PM is also set to AM to land on midnight and not noon.
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.AM_PM, 0);
        String end = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        Calendar startweek = Calendar.getInstance();
        startweek.setTimeInMillis(c.getTimeInMillis());
        startweek.add(Calendar.DAY_OF_WEEK, -7);

        // The label reads like "8 - 15 " plus the month abbreviation of the end date. It is built
        // from days of month only, so a week across a month boundary shows the end month alone.
        String show = String.valueOf(startweek.get(Calendar.DAY_OF_MONTH)) + " - " + end + " " + DateUtils.formatDate(c.getTimeInMillis(), "MMM");
        // The label goes into DateRange, and the millisecond times are divided by 1000 to give the
        // epoch seconds the request sends.
        return new DateRange(show, startweek.getTimeInMillis() / 1000, c.getTimeInMillis() / 1000);

    }

    private void bindIncentive(IncentiveData incentiveData) {

        // No incentives means the card stays hidden. Otherwise only the first incentive is shown.
        if (incentiveData.getIncentives() == null || incentiveData.getIncentives().size() == 0)
            return;
        if (!isAdded())
            return;
        binding.linMain.setVisibility(View.VISIBLE);
        IncentiveData.IncentiveItem incentiveItem = incentiveData.getIncentives().get(0);
        IncentiveData.IncentiveProgress incentiveProgress = incentiveData.getProgress();
        // A target counts as met when the count is equal to or above it. For example, 3 rides
        // against a target of 5 shows the gray box and the neutral circle, and 5 of 5 shows the
        // tick and the green circle.
        if (incentiveProgress.getPrimaryCount() >= incentiveItem.getPrimaryTarget()) {
            binding.layoutIncentives.ivPrimaryStatus.setImageResource(R.drawable.ic_tick);
            binding.waveLoadingTarget.setBackgroundResource(R.drawable.shape_circle_green);
        } else {
            binding.layoutIncentives.ivPrimaryStatus.setImageResource(R.drawable.shape_rectangle_gray_thick_border);
            binding.waveLoadingTarget.setBackgroundResource(R.drawable.shape_circle_chat);
        }

        // The circle shows the incentive amount after the currency symbol and a space.
        binding.waveLoadingTarget.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs), getString(R.string.space), String.valueOf(incentiveItem.getAmount())));

        if (incentiveProgress.getSecondaryCount() >= incentiveItem.getSecondaryTarget()) {
            binding.layoutIncentives.ivSecondaryStatus.setImageResource(R.drawable.ic_tick);
        } else {
            binding.layoutIncentives.ivSecondaryStatus.setImageResource(R.drawable.shape_rectangle_gray_thick_border);
        }
        binding.layoutIncentives.tvTotalMinimumRides.setText(String.valueOf(incentiveProgress.getPrimaryCount()));
        // The right-hand column reads as the count followed by the slash string, and the target is
        // shown beside it, for example "3" then "/" then "5".
        binding.layoutIncentives.tvTotalMinimumRidesOnRight.setText(MessageFormat.format("{0}{1}", String.valueOf(incentiveProgress.getPrimaryCount()), getString(R.string.slash)));


        binding.layoutIncentives.tvTargetMinimumRidesOnRight.setText(String.valueOf(incentiveItem.getPrimaryTarget()));

        binding.layoutIncentives.tvTimeOnline.setText(String.valueOf(incentiveProgress.getSecondaryCount()));
        binding.layoutIncentives.tvTimeOnlineOnRight.setText(MessageFormat.format("{0}{1}", String.valueOf(incentiveProgress.getSecondaryCount()), getString(R.string.slash)));
        binding.layoutIncentives.tvTimeOnlineTarget.setText(String.valueOf(incentiveItem.getSecondaryTarget()));

    }

    /**
     * Points at the online switch. When the prompt reaches state 4 or 6, it chains to the
     * manual-ride prompt if that button is visible, otherwise to MainActivity's wallet tutorial.
     * This gives a fixed order of tutorials.
     */
    private void showOnlinePrompt() {

        SpannableStringBuilder pp = new SpannableStringBuilder(getString(R.string.fab_prompt_online_primary));
        SpannableStringBuilder sp = new SpannableStringBuilder(getString(R.string.fab_prompt_online_secondary));

        uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt tapTargetSequence = new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity)
                .setTarget(binding.swAvailability)
                .setPrimaryText(pp)
                .setSecondaryText(sp)
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setPrimaryTextColour(getResources().getColor(R.color.white))
                .setSecondaryTextColour(getResources().getColor(R.color.white))
                .setAutoFinish(true)
                .setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setPromptStateChangeListener(new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt tapTarget, int code) {
                        if (code == 4 || code == 6) {
                            if (binding.ivAddManualRide.getVisibility() == View.VISIBLE) {
                                showManualRidePrompt();
                                return;
                            }
                            ((MainActivity) activity).showWalletTutorial();
                        }

                    }
                })
                .create();
        // The builder's create can return null, so show is called only on a real prompt.
        if (tapTargetSequence != null)
            tapTargetSequence.show();

    }

    /**
     * Second step of the tutorial chain. It points at the manual-ride button, then hands on to the
     * wallet tutorial in the same states as the first prompt.
     */
    private void showManualRidePrompt() {

        SpannableStringBuilder pp = new SpannableStringBuilder(getString(R.string.fab_prompt_manual_ride_primary));
        SpannableStringBuilder sp = new SpannableStringBuilder(getString(R.string.fab_prompt_manual_ride_secondary));

        uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt tapTargetSequence = new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity)
                .setTarget(binding.ivAddManualRide)
                .setPrimaryText(pp)
                .setSecondaryText(sp)
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setPrimaryTextColour(getResources().getColor(R.color.white))
                .setSecondaryTextColour(getResources().getColor(R.color.white))
                .setAutoFinish(true)
                .setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setPromptStateChangeListener(new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt tapTarget, int code) {
                        if (code == 4 || code == 6) {
                            ((MainActivity) activity).showWalletTutorial();
                        }

                    }
                })
                .create();
        if (tapTargetSequence != null)
            tapTargetSequence.show();

    }

    /**
     * Turns the confirmed position into an address. The trip is then started with that address,
     * the coordinates and the vehicle type and vehicle id stored in prefs, which default to empty
     * strings. If resolving fails, the progress indicator is hidden and no trip starts.
     */
    private void fetchAddress(final LatLng latLng) {
        showProgress(getString(R.string.str_finding_location));
        AddressResolver addressResolver = new AddressResolver(activity, latLng.latitude, latLng.longitude);
        addressResolver.setCallback(new AddressResolver.Callback() {
            @Override
            public void onFailure() {
                hideProgress();

            }

            @Override
            public void onResolved(String address, String street) {
                hideProgress();
                AppLogger.info("Address : " + address);
                ManualTripRequest manualTripRequest = new ManualTripRequest();
                manualTripRequest.setPickupLocation(address);
                manualTripRequest.setPickupLatitude(latLng.latitude);
                manualTripRequest.setPickupLongitude(latLng.longitude);
                manualTripRequest.setCabTypeId(prefs.getString("vehicle_type_id",""));
                manualTripRequest.setVehicleId(prefs.getString("vehicle_id",""));
                startManualTrip(manualTripRequest);
            }
        });
        addressResolver.resolve();
    }

    /**
     * Confirmation step before a manual trip. Only OK goes on to address lookup for the given
     * position.
     */
    private void showStartTripDialog(final LatLng latLng) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.start_trip)
                .setMessage(R.string.start_trip_confirmation_message)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        fetchAddress(latLng);
                    }
                })
                .create();
        dialog.show();
    }

    // Opens the screen that matches the unfinished ride's status
    private void handleRideStatus(int ride_status) {
        // Each known status stores a trip state for the next screen: status 9 stores 2 and opens
        // pickup, 3 and 4 store 4 and open pickup, and 5 stores 5 and opens drop-off. Any other
        // status opens nothing.
        switch (ride_status) {
            case 9:
                prefs.setTripState(2);
                TripPickupActivity.start(activity);
                break;
            case 3:
            case 4:
                prefs.setTripState(4);
                TripPickupActivity.start(activity);
                break;
            case 5:
                prefs.setTripState(5);
                DropOffActivity.start(activity);
                break;
            default:
                break;
        }
        // The current activity is closed in every case, including an unknown status.
        activity.finish();
    }


    /**
     * Callback the host activity must implement; onAttach enforces this with the cast. It is
     * called once per successful home-page load with the parsed status.
     */
    public interface OnHomeDataListener {
        void onHomeDataLoaded(DriverStatus driverStatus);

    }
}
