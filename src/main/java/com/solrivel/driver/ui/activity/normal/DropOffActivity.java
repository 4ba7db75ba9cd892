/*
 * Runs the driver's screen for a trip in progress, from loading the trip to ending it. When the
 * map fragment is ready, the trip id stored in prefs is fetched, and the parsed trip and passenger
 * are bound to the views. The permission and location-settings checks then lead to a camera fit
 * and an arrival countdown. Ending a trip reverse-geocodes the last known location, then either
 * posts a Payloads.Comment on the event bus while PingService runs or calls an HTTP endpoint;
 * stored route points are then cleared and PaymentInfoActivity opens. Cancel, completion and
 * socket-error events arrive over the event bus.
 */
package com.solrivel.driver.ui.activity.normal;

import base.BaseActivity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

import com.common.ui.AddressLookup;
import com.common.util.AppLogger;
import com.common.util.AppUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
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
import com.solrivel.driver.ui.model.TripDetailResponse;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.ImageLoader;
import com.solrivel.driver.utils.PasswordValidator;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the call button, drop-off row, complete-trip button and toll button, all
 * registered in setClickListeners, and it dispatches on the view id.
 */
public class DropOffActivity extends BaseActivity implements View.OnClickListener {

  /*------------------------------------------------------------------------------------------------
                                              Variable
      ------------------------------------------------------------------------------------------------*/

  private ActiveTripBinding binding;
  /**
   * Stays null until onMapReady assigns it, so code that can run earlier, like bindTripDetails,
   * checks it before adding markers.
   */
  private GoogleMap googleMap;
  /**
   * Created in setClickListeners, which onCreate calls before any location request can be made, so
   * later calls can rely on it being set.
   */
  private FusedLocationProviderClient locationClient;
  /**
   * The same instance is passed to requestLocationUpdates and to removeLocationUpdates in
   * onDestroy; a new instance would leave the registration in place. It overrides no callback
   * method.
   */
  private final LocationCallback locationCallback = new LocationCallback() {
  };

  /**
   * Set from the trip/detail response together with tripInfo and passenger; all three stay null
   * until that request parses, which onClick and onOptionsItemSelected check before acting.
   */
  private TripDetailResponse tripDetail;
  private TripDetailResponse.Trip tripInfo;
  private TripDetailResponse.Passenger passenger;

  /**
   * Kept as a field so showCancelledByUserDialog can see whether a cancel dialog is already
   * showing and avoid stacking a second one.
   */
  private Dialog cancelDialog;
  /**
   * Replaced on each new countdown; onDestroy removes countdownRunnable from it so the 30-second
   * reposting loop stops with the activity.
   */
  private Handler handler;
  private Runnable countdownRunnable;

  /**
   * Parsed in bindTripDetails and used only as the fallback destination in fetchArrivalTime when
   * the trip has no named drop-off.
   */
  private double pickupLatitude;
  private double pickupLongitude;
  /**
   * Left at 0.0 unless the drop-off has a location name, so readers test getLocationName() for
   * null before using these values.
   */
  private double dropOffLatitude;
  private double dropOffLongitude;

  /**
   * Last fix taken from getLastLocation; used for the camera bounds, the end-trip coordinates and
   * the toll coordinates.
   */
  private LatLng currentLatLng;

  /**
   * Set only after a successful camera move, so moveCameraToBounds fits the map once and later
   * location results do not move it again.
   */
  private boolean cameraAdjusted;

  /**
   * Passes no extras, so the notification path in onCreate is taken only when another caller
   * supplies is_from_notification.
   */
  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, DropOffActivity.class));
  }

  /*------------------------------------------------------------------------------------------------
                                    LifeCycle Methods
      -------------------------------------------------------------------------------------------------*/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The chat activity is launched while this one carries on with its setup, so leaving the chat
    // screen returns to the trip screen.
    super.onCreate(savedInstanceState);

    //Open Chat Screen if Activity is started from Notification.
    if (getIntent().getBooleanExtra("is_from_notification", false)) {
      openChat();
    }
    //Setup UI
    binding = DataBindingUtil.setContentView(this, R.layout.activity_drop_off);
    // Also creates locationClient, which the location calls reached through initMap and the trip
    // detail need.
    setClickListeners();
    setupToolbar();

    //Init Google Map
    initMap();

    //Start Ping Service if it isn't already running.
    startPingServiceIfNeeded();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Paired with deactivate in onPause, so the app-level flag is set only while this screen is in
    // the foreground.
    YelowTaxiApp.activate();
  }

  @Override
  protected void onPause() {
    super.onPause();

    YelowTaxiApp.deactivate();
  }

  @Override
  protected void onDestroy() {
    // Stops the updates registered by moveToCurrentLocation and fetchLocationAndEndTrip, using the
    // shared callback instance.
    if (locationClient != null) {
      locationClient.removeLocationUpdates(locationCallback);
    }
    if (handler != null) {
      // Without this the countdown runnable keeps reposting itself every 30 seconds and touching
      // the binding after the activity is gone.
      handler.removeCallbacks(countdownRunnable);
    }
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // EventBus throws when a subscriber that is already registered registers again, so the check
    // guards repeated onStart calls. Events posted while the activity is stopped are not delivered
    // here.
    if (!EventBusHolder.getBus().isRegistered(this)) {
      EventBusHolder.getBus().register(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    if (EventBusHolder.getBus().isRegistered(this)) {
      EventBusHolder.getBus().unregister(this);
    }
  }

  @Override
  public void overridePendingTransition(int enterAnim, int exitAnim) {
    // Ignores the animations callers pass and always uses the slide-in-top and slide-out-bottom
    // pair.
    super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
  }

  /*------------------------------------------------------------------------------------------------
                                            Receiver
      -------------------------------------------------------------------------------------------------*/

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCancelRequestByUser(Payloads.Country message) {
    AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
    // Resets the stored request time to 0 before the dialog, which also clears the saved trip
    // state.
    prefs.setRequestTime(0);
    showCancelledByUserDialog();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCancelRequestByAdmin(Payloads.Zone message) {
    AppLogger.logErrorIfEnabled("Socket Cancelled Request By Admin Event Bus");
    // Same reset as the user-cancel handler, but the dialog shown returns to MainActivity.
    prefs.setRequestTime(0);
    showCancelledByAdminDialog();
  }

  /*------------------------------------------------------------------------------------------------
                                          Helper Methods
    -------------------------------------------------------------------------------------------------*/

  private void setupToolbar() {
    setSupportActionBar(binding.mapLayout.toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
  }

  /**
   * Requires tripInfo and passenger to be set, as fetchTripDetail does just before calling it. Any
   * exception thrown here is caught there and the remaining binding is skipped.
   */
  @SuppressLint("SetTextI18n")
  private void bindTripDetails() {

    // Trip Cancelled
    if (tripInfo.getStatus() == 12) {
      // No views are bound and the location flow is not started for a cancelled trip; the dialog
      // leads straight out of the screen.
      showCancelledByAdminDialog();
      return;
    }

    binding.timeAwayText.setVisibility(View.INVISIBLE);

    // Written before any coordinate is parsed, so it is stored even if a later parse throws.
    prefs.setTripStatus(5);

    // A missing or non-numeric coordinate string throws here and stops the rest of the binding
    // through the caller's catch.
    pickupLatitude = Double.parseDouble(tripInfo.getRoute().getPickup().getLatitude());
    pickupLongitude = Double.parseDouble(tripInfo.getRoute().getPickup().getLongitude());

    // Set Trip Type
    switch (tripInfo.getTripType()) {
      // Trip types other than 1, 2 and 3 leave the label's layout defaults untouched.
      case 1:
        binding.tripTypeText.setBackgroundResource(R.drawable.shape_rec_round_blue_bg);
        binding.tripTypeText.setText(R.string.trip_type_normal);
        break;
      case 2:
        binding.tripTypeText.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
        binding.tripTypeText.setText(R.string.trip_type_rental);
        break;
      case 3:
        binding.tripTypeText.setBackgroundResource(R.drawable.shape_rect_round_purple);
        binding.tripTypeText.setText(R.string.trip_type_corporate);
        break;
    }

    // Guests get a generic name and no drop-off row, call button or toolbar menu; the drop-off
    // marker and coordinates are skipped, so the camera and arrival time fall back to other
    // points.
    if (tripInfo.getGuestFlag().equalsIgnoreCase("Y")) {
      binding.nameText.setText(R.string.guest);
      binding.dropOffLayout.setVisibility(View.GONE);
      binding.callButton.setVisibility(View.GONE);

      binding.mapLayout.toolbar.getMenu().clear();
    } else {
      binding.dropOffLayout.setVisibility(View.VISIBLE);

      // Coordinates are read only when a location name exists; otherwise both fields keep their
      // 0.0 default or any value set earlier.
      if (tripInfo.getRoute().getDropOff().getLocationName() != null) {
        dropOffLatitude = Double.parseDouble(tripInfo.getRoute().getDropOff().getLatitude());
        dropOffLongitude = Double.parseDouble(tripInfo.getRoute().getDropOff().getLongitude());
      }

      // Display Drop-Off Marker on Map.
      if (tripInfo.getRoute().getDropOff().getLocationName() != null) {
        // The marker is a text bubble reading the drop-off label with the passenger's first and
        // last name joined by the space string.
        LatLng latLng = new LatLng(dropOffLatitude, dropOffLongitude);
        IconGenerator iconFactory = new IconGenerator(this);
        iconFactory.setStyle(5);
        MarkerOptions markerOptions = new MarkerOptions().icon(
            BitmapDescriptorFactory.fromBitmap(
                iconFactory.makeIcon(String.format(getString(R.string.drop_off_passenger), MessageFormat.format("{0}{1}{2}",
                    passenger.getFirstName(), getString(R.string.space), passenger.getLastName()))))).position(latLng)
            .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        // bindTripDetails can also run after a refetch triggered from onClick, so the map
        // reference is checked rather than assumed.
        if (googleMap != null) {
          googleMap.addMarker(markerOptions);
        } else {
          AppLogger.logErrorIfEnabled("Google Map Not Initialized Yet.");
        }
      }

      // TextUtils.isEmpty treats null and "" alike, so an empty name makes the row inert and shows
      // the not-set text instead of opening the navigation sheet.
      if (tripInfo.getRoute().getDropOff() != null && !TextUtils.isEmpty(
          tripInfo.getRoute().getDropOff().getLocationName())) {
        binding.dropOffLayout.setOnClickListener(this);
        binding.directionPickupImage.setVisibility(View.VISIBLE);
        binding.dropOffText.setText(tripInfo.getRoute().getDropOff().getLocationName());
      } else {
        binding.dropOffLayout.setOnClickListener(null);
        binding.directionPickupImage.setVisibility(View.GONE);
        binding.dropOffText.setText(R.string.drop_off_not_set);
      }

      // Load Passenger Image
      ImageLoader.load(com.bumptech.glide.Glide.with(this), passenger.getImage() == null ? "" : passenger.getImage(),
          binding.userImage);
      // Set Passenger Name
      binding.nameText.setText(MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space),
          passenger.getLastName()));
    }

    // Request for Location Permission if granted, Turn on GPS if not.
    requestLocationPermission();
  }

  /**
   * Ends the trip at the last known location: the address is looked up first, and the trip is
   * ended with that address or with "" when none is found. Guests go through endManualTrip and
   * other trips through submitDropOff.
   */
  private void endTripAtCurrentLocation() {

    // The result is only logged; a missing permission surfaces as the SecurityException caught at
    // the end.
    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      AppLogger.logErrorIfEnabled("Permission Check");
    }
    try {
      // Request Current Location from Google API.
      Task<Location> locationGet = locationClient.getLastLocation();
      locationGet.addOnCompleteListener(new OnCompleteListener<Location>() {
        @Override
        public void onComplete(Task<Location> task) {
          // Clears any earlier progress before the lookup's own progress message appears.
          hideProgress();
          if (task.isSuccessful()) {
            Location location = task.getResult();
            // With no cached location nothing is sent and no message is shown, so the driver has
            // to tap the button again.
            if (location == null) {
              return;
            }
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Call Address Lookup to get the Current Address from Latitude and Longitude.
            AddressLookup locationLookup = new AddressLookup(getApplicationContext(),
                currentLatLng.latitude, currentLatLng.longitude);
            // Shown while the reverse lookup runs; both listener methods hide it before ending the
            // trip.
            showProgress(getString(R.string.str_finding_location));
            locationLookup.setListener(new AddressLookup.Listener() {
              @Override
              public void onAddressUnavailable() {
                hideProgress();

                // The trip id comes from tripInfo here, while the toll flow reads it from prefs.
                if (tripInfo != null) {
                  if ("Y".equalsIgnoreCase(tripInfo.getGuestFlag())) {
                    endManualTrip(String.valueOf(tripInfo.getId()), "", currentLatLng);
                  } else {
                    submitDropOff(String.valueOf(tripInfo.getId()), "",
                        currentLatLng);
                  }
                }
              }

              @Override
              public void onAddressFound(String address, String shortAddress) {
                hideProgress();
                if (tripInfo != null) {
                  if ("Y".equalsIgnoreCase(tripInfo.getGuestFlag())) {
                    endManualTrip(String.valueOf(tripInfo.getId()), address, currentLatLng);
                  } else {
                    submitDropOff(String.valueOf(tripInfo.getId()), address, currentLatLng);
                  }
                }
              }
            });
            // The address lookup starts only after the listener is attached, so neither result is
            // missed.
            locationLookup.execute();
          }
        }
      });
      locationGet.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception ex) {
          // hideProgress runs twice in this handler, so it is called both before and after the
          // toast.
          hideProgress();
          // Status code 7: network error.
          if (ex instanceof ApiException && ((ApiException) ex).getStatusCode() == 7) {
            Toast.makeText(DropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
   * Fits the camera around the drop-off point and the current position, with padding of 20% of
   * screen width.
   */
  private void moveCameraToBounds() {
    if (cameraAdjusted) {
      return;
    }

    try {

      // Calculate the Bound for the Map based on Current Location and Drop-Off Location.
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      // A guest or unnamed drop-off contributes no point, leaving only the current position in the
      // bounds.
      if (tripInfo.getRoute().getDropOff().getLocationName() != null) {
        builder.include(new LatLng(dropOffLatitude, dropOffLongitude));
      }
      if (currentLatLng != null) {
        builder.include(currentLatLng);
      }
      // On a 1080-pixel-wide screen the padding is (int)(1080 × 0.20) = 216 pixels on each side.
      int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.20); // offset from edges of the map 20% of screen width

      // build() fails when no point was included; the catch then skips the flag update, so a later
      // call can try again.
      googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
      cameraAdjusted = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the trip flags before showing the dialog. The dialog cannot be dismissed by back or
   * outside taps, and OK is the only way to leave, opening MainActivity.
   */
  private void showCancelledByAdminDialog() {
    prefs.setTripActive(false);
    prefs.clearTripState();

    new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false)
        .setTitle(R.string.request_cancelled_admin)
        .setMessage(R.string.user_cancel_request_text_admin)
        .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            MainActivity.start(DropOffActivity.this);
            finish();
          }
        })
        .create()
        .show();
  }

  /**
   * Clears trip state on every cancel event, but shows the dialog only if none is visible. OK only
   * finishes this activity, unlike the admin dialog, which also starts MainActivity.
   */
  private void showCancelledByUserDialog() {
    prefs.setTripActive(false);
    prefs.clearTripState();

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
    cancelDialog.setCancelable(false);
    cancelDialog.show();
  }

  /**
   * Sums the distance column of all stored points for this trip through the content provider and
   * converts it with /1000; a sum of 12500 gives 12.5.
   */
  private double getTotalDistanceKm() {
    double distanceInMeter = 0L;
    String SUM_FUNCTION = "sum(distance)";
    Cursor cursor = getContentResolver().query(
        YelowTaxiDBProvider.tripLocationUri,
        new String[]{SUM_FUNCTION},
        "trip_id=?",
        new String[]{String.valueOf(tripInfo.getId())},
        null);
    // When the cursor has no rows, distanceInMeter keeps its 0 start value and the result is 0.0.
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      distanceInMeter = cursor.getDouble(0);
      cursor.close();
    } else {
      assert cursor != null;
      cursor.close();
    }
    return distanceInMeter / 1000;
  }

  /**
   * Joins stored points for this trip as "lat,lng" pairs separated by "|": rows (1.5, 2.5) and
   * (3.0, 4.0) produce "1.5,2.5|3.0,4.0|", trimmed to "1.5,2.5|3.0,4.0". No rows yield "".
   */
  private String getTripPathString() {
    StringBuilder coordinates = new StringBuilder();
    Cursor cursor = getContentResolver()
        .query(YelowTaxiDBProvider.tripLocationUri, null, "trip_id=?",
            new String[]{String.valueOf(tripInfo.getId())}, null);

    if (cursor != null && cursor.getCount() > 0) {
      try {
        while (cursor.moveToNext()) {
          double latitude;
          double longitude;
          latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
          longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
          // Points are appended in the cursor's order, since no sort order is passed to the query.
          coordinates.append(latitude).append(",").append(longitude).append("|");
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    // Remove Last |
    if (!TextUtils.isEmpty(coordinates.toString()) && coordinates.length() > 0 && coordinates
        .charAt(coordinates.length() - 1) == '|') {
      // Only one trailing separator is removed, and the check keeps an empty builder from being
      // indexed at -1.
      String deg = coordinates.substring(0, coordinates.length() - 1);
      coordinates = new StringBuilder(deg);
    }

    return coordinates.toString();
  }

  /**
   * Shared finish for every successful end: deletes every row behind tripLocationUri, because the
   * selection is null, clears the trip state, marks no payment pending, opens the payment screen
   * and closes this one.
   */
  private void onTripEnded() {

    // Callers compute distance and path before this runs, since the deletion removes the rows
    // those values are read from.
    getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
    prefs.clearTripState();
    prefs.setPaymentPending(false);

    PaymentInfoActivity.start(this, tripInfo.getId());

    finish();
  }

  /**
   * Updates are requested every 10000 ms and accepted as often as every 5000 ms, the value derived
   * below.
   */
  private final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
  private final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

  /**
   * Used both for the settings check and for the update requests, so the GPS setting is checked
   * against the same accuracy that is later requested.
   */
  private LocationRequest createLocationRequest() {
    LocationRequest locationRequest = new LocationRequest();
    locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
    locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    return locationRequest;
  }

  /**
   * Open Chat Screen if App is started from Notification.
   */
  private void openChat() {
    // Both ids come from the launching intent's extras, so a notification without them passes
    // nulls to ChatActivity.
    ChatActivity.start(this, getIntent().getStringExtra("trip_id"),
        getIntent().getStringExtra("passengerID"));
  }

  /**
   * Start the Ping Service if it isn't running yet.
   */
  public void startPingServiceIfNeeded() {
    // Avoids starting a second start request when PingService already reports running; the same
    // check decides the end-trip route in submitDropOff.
    boolean isRunning = PasswordValidator.isServiceRunning(this, PingService.class);
    AppLogger.logErrorIfEnabled("Server Running : " + isRunning);
    if (isRunning) {
      return;
    }
    startService(new Intent(this, PingService.class));
  }

  private void setClickListeners() {
    // Placed here so the client exists before initMap and any click-driven location call.
    locationClient = LocationServices.getFusedLocationProviderClient(this);
    binding.callButton.setOnClickListener(this);
    binding.dropOffLayout.setOnClickListener(this);
    binding.completeTripButton.setOnClickListener(this);
    binding.tollButton.setOnClickListener(this);
  }

  private void callPassenger() {
    // Reached only after Dexter reports the permission granted; the check returns silently
    // otherwise and no call is placed.
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + passenger.getPhone()));
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    startActivity(intent);
  }

  private void requestCallPermission() {
    // When a rationale would be shown, the request is cancelled and the settings dialog offered
    // instead, so the system prompt is not repeated.
    Dexter.withActivity(this).withPermissions(
        Manifest.permission.CALL_PHONE)
        .withListener(new MultiplePermissionsListener() {
          @Override
          public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
              callPassenger();
            }
          }

          @Override
          public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                         PermissionToken token) {
            token.cancelPermissionRequest();
            showPermissionSettingsDialog();
          }
        }).check();
  }

  // Request for Location Permission
  private void requestLocationPermission() {
    // Both permissions must be granted before checkLocationSettings runs; a partial grant ends the
    // flow with nothing shown.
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
          public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                         PermissionToken token) {
            token.cancelPermissionRequest();
            showPermissionSettingsDialog();
          }
        }).check();
  }

  /**
   * Get Current Location from Google Location API
   */
  private void moveToCurrentLocation() {
    // Requests continuous updates on the calling thread's looper, because a null looper is passed,
    // and reads the cached location once. Guests get a close zoom; other trips get a bounds fit
    // and an arrival estimate.
    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      AppLogger.logErrorIfEnabled("Permission Check");
    }
    try {
      locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
      Task<Location> locationGet = locationClient.getLastLocation();
      locationGet.addOnCompleteListener(new OnCompleteListener<Location>() {
        @Override
        public void onComplete(Task<Location> task) {
          hideProgress();
          if (task.isSuccessful()) {
            Location location = task.getResult();
            if (location == null) {
              return;
            }
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (tripInfo != null && tripInfo.getGuestFlag().equalsIgnoreCase("Y")) {
              // Zoom 16 centres on the driver alone, and the return also skips the arrival-time
              // request for guest trips.
              googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16.0F));
              return;
            }

            moveCameraToBounds();
            // The current position is sent as the starting point, and the drop-off or pickup is
            // the destination.
            fetchArrivalTime(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
          }
        }
      });
      locationGet.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception ex) {
          hideProgress();
          // Status code 7: network error.
          if (ex instanceof ApiException && ((ApiException) ex).getStatusCode() == 7) {
            Toast.makeText(DropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
   * Initialize the Google Map and load the Trip Detail once it is ready.
   */
  public void initMap() {
    // Makes repeated calls harmless: once the map is set, a second call, such as the one inside
    // fetchTripDetail, does nothing.
    if (googleMap == null) {
      ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
          .getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
              // Customise the Map Style.
              boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                  DropOffActivity.this, R.raw.map_style));
              // A style that fails to parse is only logged; the map still loads with the default
              // look.
              if (!success) {
                AppLogger.logError("Style parsing failed.");
              }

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

              // The trip is fetched only after the map exists, so bindTripDetails can place the
              // drop-off marker on it.
              fetchTripDetail(String.valueOf(prefs.getTripId()));

              // The blue-dot layer is enabled only when at least one location permission is
              // granted; without either, the listener returns here.
              if (ActivityCompat.checkSelfPermission(DropOffActivity.this,
                  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                  && ActivityCompat.checkSelfPermission(DropOffActivity.this,
                  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
              }
              googleMap.setMyLocationEnabled(true);
            }
          });
    }
  }

  /**
   * Show Dialog if the user has denied the permission forever to navigate the user to app system settings to allow the permission.
   */
  public void showPermissionSettingsDialog() {
    // Lets the driver reach the app settings after a rationale was triggered; cancel just closes
    // the dialog with no further retry.
    AlertDialog.Builder builder = new AlertDialog.Builder(DropOffActivity.this);
    builder.setMessage(R.string.go_permission_settings)
        .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            openAppSettings();
          }
        })
        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    builder.show();
  }

  /**
   * Ask user to turn on the LOCATION from GPS.
   */
  public void checkLocationSettings() {
    // Asks the settings client whether the device meets the high-accuracy request; on success the
    // camera and arrival flow start.
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
        .addLocationRequest(createLocationRequest());

    SettingsClient client = LocationServices.getSettingsClient(this);
    Task<LocationSettingsResponse> locationSettingsResponseTask = client.checkLocationSettings(builder.build());

    locationSettingsResponseTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
      @Override
      public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        moveToCurrentLocation();
      }
    });

    locationSettingsResponseTask.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        // Only status 6 is handled: the system dialog is launched with request code 1000, which
        // onActivityResult checks. Other failures end the flow silently.
        switch (((ApiException) e).getStatusCode()) {
          // Resolution required
          case 6:
            try {
              ResolvableApiException resolvable = (ResolvableApiException) e;
              // Show the dialog by calling startResolutionForResult(),
              // on your Activity class, which will execute your
              // onActivityResult().
              resolvable.startResolutionForResult(DropOffActivity.this, 1000);
            } catch (IntentSender.SendIntentException sendEx) {
              // Ignore the error...
            }
            break;
        }
      }

    });

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // After the driver accepts the settings dialog, the permission flow is rerun, which reaches
    // checkLocationSettings and then moveToCurrentLocation, and the blue dot is turned on.
    if (requestCode == 1000 && resultCode == RESULT_OK) {
      if (ContextCompat.checkSelfPermission(this,
          Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        requestLocationPermission();
        googleMap.setMyLocationEnabled(true);
      }
    }
  }

  /**
   * Get Trip Detail using the Trip ID
   */
  private void fetchTripDetail(String id) {
    // Posts the trip id to trip/detail and, on response, parses the JSON body into the trip and
    // passenger fields before binding them.
    ApiRequest apiRequest = new ApiRequest(this, "trip/detail");
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {
        showProgress();
      }

      @Override
      public void onErrorMessage(int errorCode, String errorMessage) {
        hideProgress();
        // The error is anchored to the drop-off text view's snackbar-style message; the trip
        // fields stay null, so the next click refetches.
        messenger.showError(binding.dropOffText, errorMessage);
      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject errorResponse) {
        hideProgress();
        try {
          // A no-op when the map is already set, which is the usual case since this request is
          // started from onMapReady.
          initMap();
          Gson gson = new GsonBuilder().create();
          // An empty body gives null, and the following dereference throws into the catch, leaving
          // the screen unbound.
          tripDetail = TextUtils.isEmpty(errorResponse.toString()) ? null
              : gson.fromJson(errorResponse.toString(), TripDetailResponse.class);

          // Set the Detail to Ui.
          assert tripDetail != null;
          tripInfo = tripDetail.getTrip();
          passenger = tripDetail.getPassenger();
          bindTripDetails();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    HashMap<String, String> params = new HashMap<>();
    params.put("trip_id", id);
    apiRequest.execute(params);
  }

  /**
   * Get the Estimated Time to reach the Drop-Off Location from the server.
   * Call it when Location Permission is Granted.
   */
  private void fetchArrivalTime(String pickupLat, String pickupLng) {
    // Asks user/timedistance for the travel duration in seconds from the given point to the
    // drop-off, or to the pickup when no drop-off is named, and starts the countdown from it.
    ApiRequest apiRequest = new ApiRequest(this, "user/timedistance");
    // Runs without the progress dialog, so the estimate loads in the background.
    apiRequest.setShowProgress(false);
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {

      }

      @Override
      public void onErrorMessage(int errorCode, String errorMessage) {

      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject errorResponse) {
        if (errorResponse != null) {
          // A missing or non-numeric duration leaves 0, showing "0 mins away" and a countdown
          // already at zero.
          int duration = 0;
          try {
            duration = Integer.parseInt(errorResponse.optString("duration"));
          } catch (Exception e) {
            e.printStackTrace();
          }
          long sTime = System.currentTimeMillis();
          // Whole minutes by integer division: 600 seconds shows 10, and 59 shows 0.
          binding.timeAwayText.setText(MessageFormat.format("{0}{1}{2}", String.valueOf(duration / 60), getString(R.string.space),
              getString(R.string.mins_away)));
          binding.timeAwayText.setVisibility(View.VISIBLE);
          // sTime marks when the estimate arrived, so the countdown subtracts the time elapsed
          // since the response rather than since the request.
          startArrivalCountdown(duration, sTime);
        }
      }
    });

    HashMap<String, String> params = new HashMap<>();
    params.put("pickup_latitude", pickupLat);
    params.put("pickup_longitude", pickupLng);
    params.put("dropoff_latitude",
        tripInfo.getRoute().getDropOff().getLocationName() != null ? String.valueOf(dropOffLatitude)
            : String.valueOf(pickupLatitude));
    params.put("dropoff_longitude",
        tripInfo.getRoute().getDropOff().getLocationName() != null ? String.valueOf(dropOffLongitude)
            : String.valueOf(pickupLongitude));
    apiRequest.execute(params);
  }

  /**
   * Replaces any earlier countdown before creating a new handler, so only one loop updates the
   * text at a time.
   */
  private void startArrivalCountdown(final long duration, final long sTime) {
    // Calculate the remaining time
    if (handler != null) {
      handler.removeCallbacks(countdownRunnable);
    }
    handler = new Handler();
    countdownRunnable = new Runnable() {
      @Override
      public void run() {
        // With duration 600 and 120 seconds elapsed, diffInSec is 480; past the end it goes
        // negative and is shown as 0.
        long diffInSec = (duration - ((System.currentTimeMillis() - sTime) / 1000));
        binding.timeAwayText.setText(
            MessageFormat.format("{0}{1}{2}", DateUtils.formatDuration(diffInSec > 0 ? diffInSec : 0), getString(R.string.space),
                getString(R.string.mins_away)));
        // Reposts itself every 30 seconds until onDestroy or a newer countdown removes it.
        handler.postDelayed(this, 30000);
      }
    };
    // A 0 delay shows the first value on the next message loop pass instead of after 30 seconds.
    handler.postDelayed(countdownRunnable, 0);
  }

  private void endTrip(String tripId, String tripLocation, LatLng latLng) {
    // Ends a non-guest trip over HTTP with the distance, path and drop-off point; a response runs
    // onTripEnded, while an error message keeps the driver on this screen.
    ApiRequest apiRequest = new ApiRequest(this, "trip/end");
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {
        showProgress();
      }

      @Override
      public void onErrorMessage(int errorCode, String errorMessage) {
        hideProgress();
        messenger.showError(binding.completeTripButton, errorMessage);
      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject errorResponse) {
        hideProgress();
        try {
          onTripEnded();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    HashMap<String, String> params = new HashMap<>();
    params.put("trip_id", tripId);
    // Distance and path are read here, before the response triggers onTripEnded and the stored
    // points are deleted.
    params.put("distance", String.valueOf(getTotalDistanceKm()));
    params.put("trip_path", getTripPathString());
    params.put("dropoff_location", tripLocation);
    params.put("dropoff_latitude", String.valueOf(latLng.latitude));
    params.put("dropoff_longitude", String.valueOf(latLng.longitude));
    apiRequest.execute(params);
  }

  /**
   * Sends the toll amount with the current coordinates to trip/addtolls; the trip stays active and
   * only a confirmation message is shown.
   */
  private void addToll(String tripId, String amount, LatLng latLng) {
    ApiRequest apiRequest = new ApiRequest(this, "trip/addtolls");
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {
        showProgress();
      }

      @Override
      public void onErrorMessage(int errorCode, String errorMessage) {
        hideProgress();
        messenger.showError(binding.completeTripButton, errorMessage);
      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject errorResponse) {
        hideProgress();
        messenger.showMessage(binding.dropOffText, getString(R.string.toll_success_message));
      }
    });

    HashMap<String, String> params = new HashMap<>();
    params.put("trip_id", tripId);
    params.put("amount", amount);
    params.put("latitude", String.valueOf(latLng.latitude));
    params.put("longitude", String.valueOf(latLng.longitude));
    apiRequest.execute(params);
  }

  /**
   * Open Google Map Navigation
   */
  private void openGoogleMapsNavigation(String latitude, String longitude) {
    try {
      // The destination goes in the q parameter and mode=d asks for driving directions; the
      // package is fixed, so a missing app throws and is only printed.
      Uri navigationUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d");

      // Create a Google Navigation Intent
      android.content.Intent navigationIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW, navigationUri);

      // Create the package that triggers Google Navigation
      navigationIntent.setPackage("com.google.android.apps.maps");

      // Try to open Google Navigation
      startActivity(navigationIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Open Waze Navigation, or the Play Store page of Waze if it isn't installed in the Device
   */
  private void openWazeNavigation(String latitude, String longitude) {
    try {
      // Coordinates are joined with ", " in the ll parameter and navigate=yes starts routing
      // directly.
      String url = "waze://?ll=" + latitude + ", " + longitude + "&navigate=yes";
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      // Falls back to the store page for the app when no handler for the waze scheme exists.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
      startActivity(intent);
    }
  }

  /**
   * Builds the end-trip JSON and hands it to PingService through the event bus when the service
   * runs, or falls back to the HTTP endTrip otherwise. The result then comes back through
   * onRideCompleted, onSocketError or endTrip's callbacks.
   */
  private void submitDropOff(String tripId, String location, LatLng latLng) {
    try {
      JSONObject comment = new JSONObject();
      // AppUtils.appVersion is the default when prefs hold no company_id.
      comment.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
      comment.put("trip_id", tripId);
      comment.put("distance", String.valueOf(getTotalDistanceKm()));
      comment.put("trip_path", getTripPathString());
      comment.put("dropoff_location", location);
      comment.put("dropoff_latitude", String.valueOf(latLng.latitude));
      comment.put("dropoff_longitude", String.valueOf(latLng.longitude));

      boolean isRunning = PasswordValidator.isServiceRunning(this, PingService.class);
      if (isRunning) {
        Payloads.Comment commentRequest = new Payloads.Comment(comment.toString());
        EventBusHolder.getBus().post(commentRequest);
      } else {
        endTrip(tripId, location, latLng);
      }

      // Shown after either branch starts; the completion or error handlers are the ones that hide
      // it.
      showProgress();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same parameters and finish as endTrip, sent to manualtrip/end, which endTripAtCurrentLocation
   * uses for guest trips.
   */
  private void endManualTrip(String tripId, String tripLocation, LatLng latLng) {
    ApiRequest apiRequest = new ApiRequest(this, "manualtrip/end");
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {
        showProgress();
      }

      @Override
      public void onErrorMessage(int errorCode, String errorMessage) {
        hideProgress();
        messenger.showError(binding.completeTripButton, errorMessage);
      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject errorResponse) {
        hideProgress();
        try {
          onTripEnded();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    HashMap<String, String> params = new HashMap<>();
    params.put("trip_id", tripId);
    params.put("distance", String.valueOf(getTotalDistanceKm()));
    params.put("trip_path", getTripPathString());
    params.put("dropoff_location", tripLocation);
    params.put("dropoff_latitude", String.valueOf(latLng.latitude));
    params.put("dropoff_longitude", String.valueOf(latLng.longitude));
    apiRequest.execute(params);
  }

  /**
   * Despite the name, this only adds a toll: it takes the last known location and passes it with
   * the entered amount to addToll; no end-trip request is sent.
   */
  private void fetchLocationAndEndTrip(String amount) {
    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      AppLogger.logErrorIfEnabled("Permission Check");
    }
    try {
      // Also starts continuous updates with the shared callback, which onDestroy removes.
      locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
      // Request Current Location from Google API.
      Task<Location> locationGet = locationClient.getLastLocation();
      locationGet.addOnCompleteListener(new OnCompleteListener<Location>() {
        @Override
        public void onComplete(Task<Location> task) {
          hideProgress();
          if (task.isSuccessful()) {
            Location location = task.getResult();
            if (location == null) {
              return;
            }
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The trip id is read from prefs, not from tripInfo.
            addToll(String.valueOf(prefs.getTripId()), amount, currentLatLng);
          }
        }
      });
      locationGet.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception ex) {
          hideProgress();
          // Status code 7: network error.
          if (ex instanceof ApiException && ((ApiException) ex).getStatusCode() == 7) {
            Toast.makeText(DropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
    // Until the trip detail has loaded, any tap only starts a new fetch, and the tapped action is
    // not performed.
    if (tripInfo == null) {
      fetchTripDetail(String.valueOf(prefs.getTripId()));
      return;
    }
    switch (v.getId()) {
      case R.id.btnCompleteTrip:
        // Request Current Location
        endTripAtCurrentLocation();
        break;

      case R.id.linDropOff:
        // The drop-off coordinates are passed as the raw strings from the response, without the
        // parsing done in bindTripDetails.
        showNavigationSheet(tripInfo.getRoute().getDropOff().getLatitude(),
            tripInfo.getRoute().getDropOff().getLongitude());
        break;

      case R.id.ivToll:
        showAddTollDialog();
        break;

      case R.id.btnCall:
        requestCallPermission();
        break;
    }
  }

  /**
   * Full-width, non-cancelable dialog with the keyboard shown on open; OK validates the fare and
   * sends the toll, while cancel just closes.
   */
  private void showAddTollDialog() {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_add_toll);
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    if (dialog.getWindow() != null) {
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      lp.copyFrom(dialog.getWindow().getAttributes());
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      dialog.getWindow().setAttributes(lp);
    }
    dialog.setCancelable(false);
    final EditText etFare = (EditText) dialog.findViewById(R.id.etFare);
    // At most 6 digits before the point and 2 after, so amounts such as 123456.78 are accepted
    // while typing.
    etFare.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});
    final TextInputLayout tilFare = (TextInputLayout) dialog.findViewById(R.id.tilFare);
    dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String fare = etFare.getText().toString();
        // Only emptiness is checked here; the input filter already limits the format, so "." alone
        // can reach the request.
        if (TextUtils.isEmpty(fare)) {
          tilFare.setError(getString(R.string.val_add_toll));
          tilFare.requestFocus();
          return;
        }
        dialog.dismiss();
        // Called after dismiss, reading focus from the dialog's window to obtain a token for
        // hiding the keyboard.
        hideKeyboard(dialog);
        fetchLocationAndEndTrip(fare);
      }
    });
    dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setCancelable(false);
    dialog.show();
  }

  private void hideKeyboard(Dialog dialog) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    //Find the currently focused view of the dialog, so we can grab the correct window token from it.
    View view = getWindow() == null ? null : dialog.getWindow().getCurrentFocus();
    if (view != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Guest trips clear this menu in bindTripDetails once the trip loads.
    getMenuInflater().inflate(R.menu.menu_drop_off, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Both the chat and the SMS actions need passenger data, so menu taps before the load fall
    // through to the default handling.
    if (tripInfo == null || passenger == null) {
      return super.onOptionsItemSelected(item);
    }
    switch (item.getItemId()) {
      case R.id.actionChat:
        // Open Chat Screen
        ChatActivity.start(this, tripInfo.getId(), passenger.getId());
        break;

      case R.id.actionMessage:
        try {
          // The sms scheme with the phone number opens a compose screen; with no app to handle it,
          // a message is shown instead.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getPhone(), null)));
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
          messenger.showMessage(binding.dropOffText, getString(R.string.message_app_not_found));
        }
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Subscribe
  public void onRideCompleted(Payloads.Currency message) {
    hideProgress();
    try {
      onTripEnded();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSocketError(Payloads.PositionEvent errorRequest) {
    AppLogger.logErrorIfEnabled("Socket On SocketError Event Bus");
    String errorMessage = errorRequest.toJson();
    if (errorMessage != null) {
      try {
        // Check Error Type
        if (new JSONObject(errorMessage).getInt("type") != 4) {
          hideProgress();
          // The whole JSON string of the event is what the driver sees as the error text.
          messenger.showError(binding.getRoot(), errorMessage);
          return;
        }

        // Type 4: end the Trip with the details from the message.
        JSONObject jsonResponse = new JSONObject(errorRequest.toJson());
        // The message field holds JSON encoded as a string, so it is parsed a second time to reach
        // the trip fields.
        JSONObject response = new JSONObject(jsonResponse.getString("message"));

        String tripId = response.getString("trip_id");
        String tripLocation = response.getString("dropoff_location");
        // These locals shadow the fields of the same names, so the stored drop-off coordinates are
        // not changed.
        double dropOffLatitude = Double.parseDouble(response.getString("dropoff_latitude"));
        double dropOffLongitude = Double.parseDouble(response.getString("dropoff_longitude"));

        endTrip(tripId, tripLocation, new LatLng(dropOffLatitude, dropOffLongitude));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Restricts typed input by checking the text that each edit would produce against a
   * digits-and-decimal pattern.
   */
  class DecimalInputFilter implements InputFilter {
    /**
     * Compiled once per filter in the constructor and reused for every keystroke.
     */
    Pattern mPattern;

    DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
      // For (6, 2) the pattern is "[0-9]{0,6}+((\.[0-9]{0,2})?)||(\.)?". The empty
      // alternative lets an empty field match.
      mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0,"
          + digitsAfterZero + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
      // The text as it would read after the edit is matched. "123456" matches, so a sixth digit
      // is accepted, while a seventh is refused. Returning "" drops the input and null keeps it
      // unchanged.
      String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
          + dest.subSequence(dend, dest.length());
      if (!mPattern.matcher(result).matches()) {
        return "";
      }
      return null;
    }
  }

  /**
   * Bottom sheet offering two navigation apps; each option closes the sheet before launching its
   * app with the same coordinates.
   */
  private void showNavigationSheet(final String latitude, final String longitude) {
    final BottomSheetDialog sheet = new BottomSheetDialog(this);
    final NavigationAppsBinding navigationAppsBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
    sheet.setContentView(navigationAppsBinding.getRoot());
    navigationAppsBinding.wazeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sheet.dismiss();
        openWazeNavigation(latitude,
            longitude);
      }
    });
    navigationAppsBinding.googleMapLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sheet.dismiss();
        openGoogleMapsNavigation(latitude,
            longitude);
      }
    });
    sheet.show();
  }
}
