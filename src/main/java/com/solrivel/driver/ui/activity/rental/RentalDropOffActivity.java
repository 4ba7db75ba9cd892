/*
 * Runs the drop-off screen of a rental trip that is already under way. Once the map is ready it
 * loads the trip detail for the trip id kept in prefs and binds the passenger and drop-off. It
 * then asks for location permission and location settings before moving the camera. Completing the
 * trip reads the last known location and looks up its address. It then adds the distance and path
 * summed from the local location table and either posts them on the event bus while PingService
 * runs or calls rental/end directly. Both the event-bus result handlers and rental/end lead to
 * finishTripLocally, which clears local trip state and opens the payment screen. Tolls follow a
 * similar path: an amount dialog, a location read, then rental/addtolls.
 */
package com.solrivel.driver.ui.activity.rental;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.location.AddressHelper;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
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
import com.solrivel.driver.binding.MapTripBinding;
import com.solrivel.driver.binding.NavigationAppsBinding;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.normal.ChatActivity;
import com.solrivel.driver.ui.model.TripDetailResponse;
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
 * Listens to its own buttons through onClick and to socket results through EventBus subscriber
 * methods. It is registered on the bus only between onStart and onStop.
 */
public class RentalDropOffActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initViews runs, because initViews, setupToolbar and every callback
     * reach views through it.
     */
    private MapTripBinding binding;
    /**
     * Null until rental/detail succeeds, and set back to null if parsing or binding fails. onClick
     * treats null as "not loaded" and fetches the trip again instead of acting.
     */
    private TripDetailResponse.Trip pickupLocation;
    private TripDetailResponse tripDetail;
    /**
     * Filled together with pickupLocation from the same response. The chat and SMS menu actions
     * check it for null before use.
     */
    private TripDetailResponse.Passenger passenger;
    /**
     * Stays null until onMapReady, and initMap uses that to run its setup only once.
     */
    private GoogleMap googleMap;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Overrides no callback methods, so updates delivered to it are not handled here. It is the
     * same instance passed to requestLocationUpdates and later to removeLocationUpdates in
     * onDestroy.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
    };
    /**
     * Makes fitMapToBounds move the camera at most once. It is set only after a successful
     * moveCamera, so a failed attempt can be retried.
     */
    private boolean cameraFitted;
    /**
     * Kept so that a second cancel event while the dialog is open does not stack another dialog.
     */
    private Dialog cancelDialog;
    private double pickupLng;
    private double pickupLat;
    /**
     * The drop-off coordinates are parsed only when the drop-off has an address. Otherwise they
     * keep their default 0.0, and fitMapToBounds skips them under the same condition.
     */
    private double dropOffLat;
    private double dropOffLng;
    /**
     * Overwritten by every successful last-location read: complete trip, toll and camera move. The
     * latest read is what the next drop-off or bounds fit uses.
     */
    private LatLng currentLatLng;
    private Handler handler;
    private Runnable pingRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opening chat comes before setContentView, so the chat screen is started on top while
        // this screen still builds underneath it.
        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            openChatFromNotification();
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_rental_drop_off);

        // Must run before anything else that uses fusedLocationClient, because initViews is where
        // that client is created.
        initViews();

        setupToolbar();

        // Trip loading is chained from the map-ready callback rather than called here, so trip
        // binding and camera moves always have a map to work on.
        initMap();

        startPingServiceIfNeeded();
    }

    /**
     * Handles "complete trip" in two stages. The first is the last known location, then an address
     * lookup for it. Both address outcomes call notifyDropOff; a failed lookup sends an empty
     * address string. If the fused client returns no location, nothing is sent and the method ends
     * silently.
     */
    private void loadCurrentLocation() {
        // A missing permission is only logged. The call still goes ahead, and a SecurityException
        // from the client lands in the catch at the end.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {

            final Task<Location> location = fusedLocationClient.getLastLocation();
            location.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // Hidden here and shown again for the address lookup, so the spinner covers
                    // only the geocoding step.
                    hideProgress();
                    if (task.isSuccessful()) {

                        final Location currentLocation = task.getResult();
                        if (currentLocation == null) {
                            return;
                        }

                        currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        final AddressHelper mAddressHelper = new AddressHelper(getApplicationContext(), currentLatLng.latitude, currentLatLng.longitude);
                        showProgress(getString(R.string.str_finding_location));
                        mAddressHelper.setCallback(new AddressHelper.Callback() {
                            @Override
                            public void onAddressFound(String address1, String address2) {
                                hideProgress();
                                // Guarded because onClick allows this path only with a loaded
                                // trip, but the trip may be reset to null while the lookup is
                                // pending.
                                if (pickupLocation != null) {
                                    notifyDropOff(String.valueOf(pickupLocation.getTripId()), address1, currentLatLng);
                                }
                            }

                            @Override
                            public void onAddressNotFound() {
                                hideProgress();
                                if (pickupLocation != null) {
                                    notifyDropOff(String.valueOf(pickupLocation.getTripId()), "", currentLatLng);
                                }
                            }
                        });
                        mAddressHelper.fetch();
                    }
                }
            });
            location.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        if (errorCode == CommonStatusCodes.NETWORK_ERROR)
                            Toast.makeText(RentalDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    // Hides the progress a second time after the network check. The result is the
                    // same whichever branch ran.
                    hideProgress();
                }
            });
        } catch (SecurityException e) {
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }


    /**
     * Builds bounds from the drop-off (when it has an address) and the current position, then
     * moves the camera with padding. If neither point is available, LatLngBounds.Builder.build
     * throws. The catch then leaves cameraFitted false, so a later call tries again.
     */
    private void fitMapToBounds() {

        if (cameraFitted) {
            return;
        }

        try {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            /*
                drop off already set then fit bounds according to dropOff
             */

            if (pickupLocation.getLocation().getDropOff().getAddress() != null) {
                builder.include(new LatLng(dropOffLat, dropOffLng));
            }

            if (currentLatLng != null) {
                builder.include(currentLatLng);
            }

            // Padding is a fifth of the screen width. For example, 1080 px wide gives (int) 216.0
            // = 216 px on each side.
            final int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.20);
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            googleMap.moveCamera(cu);
            cameraFitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears the running flag and the stored trip before the duplicate-dialog check. Repeated
     * cancel events therefore always reset prefs but show only one dialog.
     */
    private void showCancelDialog() {
        prefs.setTripRunning(false);

        prefs.clearTrip();
        if (cancelDialog != null && cancelDialog.isShowing()) return;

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
        // Not cancelable, so the only way out is OK, which also finishes this activity.
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Asks the content provider for the SQL sum of the distance column over rows of this trip and
     * divides it by 1000. For example, rows of 1200 and 1300 sum to 2500 and return 2.5. An empty
     * result returns 0.
     */
    private double getTotalDistance() {

        final String[] projection = {"sum(distance)"};

        // Reads pickupLocation, so it may only be called once trip detail has loaded.
        final Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.CONTENT_URI, projection, "trip_id=?", new String[]{String.valueOf(pickupLocation.getTripId())}, null);

        if (null == cursor || cursor.getCount() <= 0) {
            assert cursor != null;
            cursor.close();
            return 0;
        }
        cursor.moveToFirst();
        final double mDistance = cursor.getDouble(0);
        cursor.close();
        return mDistance / 1000;
    }

    /**
     * Joins every stored point of this trip as "lat,lng" pairs separated by "|" and drops the
     * final separator. For example, rows (1.5, 2.5) and (3.0, 4.0) give "1.5,2.5|3.0,4.0". With no
     * rows it returns an empty string.
     */
    private String getTripPath() {

        StringBuilder path = new StringBuilder();

        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.CONTENT_URI, null, "trip_id=?", new String[]{String.valueOf(pickupLocation.getTripId())}, null);
        if (null == cursor || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return path.toString();
        }

        cursor.moveToFirst();
        try {
            do {
                final double mLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                final double mLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                path.append(mLatitude).append(",").append(mLongitude).append("|");
            } while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        String strTemp = path.toString();
        if (!TextUtils.isEmpty(strTemp) && path.length() > 0 && path.charAt(path.length() - 1) == '|') {
            path = new StringBuilder(path.substring(0, path.length() - 1));
        }

        return path.toString();
    }

    /**
     * Runs after the server has accepted the end of the rental. It must read the trip id before
     * finish, because the payment screen is started with it.
     */
    private void finishTripLocally() {
        // Delete Location from DB as Trip Over
        getContentResolver().delete(YelowTaxiDBProvider.CONTENT_URI, null, null);
        prefs.clearTrip();
        prefs.setRentalRunning(false);
        RentalPaymentInfoActivity.start(this, pickupLocation.getTripId());
        finish();
    }

    /**
     * Shared by the settings check, the camera move and the toll flow. It asks for high-accuracy
     * updates about every 10 s (10 * 1000 ms), but no faster than every 5 s.
     */
    private LocationRequest createLocationRequest() {
        final LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10 * 1000L);
        locationRequest.setFastestInterval(5 * 1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }


    private void setupToolbar() {
        setSupportActionBar(binding.transparentToolbar.toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Copies the loaded trip into fields and views, then starts the location permission chain. Any
     * exception here, such as an unparsable pickup coordinate, is caught by the caller in
     * loadTripDetail, which resets pickupLocation to null.
     */
    private void bindTripDetails() {

        // Marks the stored trip status as 5 each time the detail is bound.
        prefs.setTripStatus(5);

        pickupLat = Double.parseDouble(pickupLocation.getLocation().getPickup().getLatitude());
        pickupLng = Double.parseDouble(pickupLocation.getLocation().getPickup().getLongitude());

        binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
        binding.tvTripType.setText(R.string.trip_type_rental);

        if (pickupLocation.getLocation().getDropOff().getAddress() != null) {
            dropOffLat = Double.parseDouble(pickupLocation.getLocation().getDropOff().getLatitude());
            dropOffLng = Double.parseDouble(pickupLocation.getLocation().getDropOff().getLongitude());
        }

        ImageLoader.loadImage(Glide.with(this), passenger.getProfileImage() == null ? "" : passenger.getProfileImage(), binding.ivUserImage);

        // Builds "First Last" by joining the first name, the app's space string and the last name.
        final String strPassengerName = MessageFormat.format("{0}{1}{2}", passenger.getFirstName(), getString(R.string.space), passenger.getLastName());
        binding.tvName.setText(strPassengerName);

        // The drop-off row is clickable and shows the direction icon only for a non-empty address.
        // Otherwise its listener is removed, so the navigation sheet cannot open without
        // coordinates.
        if (pickupLocation.getLocation().getDropOff() != null && !TextUtils.isEmpty(pickupLocation.getLocation().getDropOff().getAddress())) {
            binding.linDropOff.setOnClickListener(this);
            binding.ivDirectionPickup.setVisibility(View.VISIBLE);
            binding.tvDropOffLocation.setText(pickupLocation.getLocation().getDropOff().getAddress());
        } else {
            binding.linDropOff.setOnClickListener(null);
            binding.ivDirectionPickup.setVisibility(View.GONE);
            binding.tvDropOffLocation.setText(R.string.drop_off_not_set);
        }

        // Called last so that the camera work it eventually triggers sees the drop-off coordinates
        // set above.
        requestLocationPermission();
    }


    /**
     * Asks for a toll amount in a full-width, non-cancelable dialog with the keyboard shown. An
     * empty amount shows an error and keeps the dialog open. A non-empty one closes it and moves
     * on to the location lookup in submitTollLocation.
     */
    private void showAddTollDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_toll);

        final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);
        }
        dialog.setCancelable(false);

        final EditText etFare = (EditText) dialog.findViewById(R.id.etFare);
        // With (6, 2), at most six digits before the point and two after are allowed, for example
        // "123456.78".
        etFare.setFilters(new InputFilter[]{new AmountInputFilter(6, 2)});

        final TextInputLayout tilFare = (TextInputLayout) dialog.findViewById(R.id.tilFare);

        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String strToll = etFare.getText().toString();

                if (TextUtils.isEmpty(strToll)) {
                    tilFare.setError(getString(R.string.val_add_toll));
                    tilFare.requestFocus();
                    return;
                }

                dialog.dismiss();
                hideKeyboard(dialog);

                submitTollLocation(strToll);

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


    /**
     * Passes no extras. The trip to show is always taken from the trip id stored in prefs.
     */
    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, RentalDropOffActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Uses the focused view inside the dialog's window to get the token for hiding the soft
     * keyboard.
     */
    private void hideKeyboard(Dialog dialog) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow() != null && dialog.getWindow().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Calls rental/detail with the trip id and fills tripDetail, pickupLocation and passenger from
     * the JSON with Gson. It then binds them through bindTripDetails. A failure response is shown
     * as an error next to the passenger name.
     */
    private void loadTripDetail(String tripId) {
        final ApiRequest request = new ApiRequest(this, "rental/detail");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(int status, JSONObject json) {
                hideProgress();
                try {
                    // A no-op once the map exists, because initMap returns early when googleMap is
                    // set.
                    initMap();

                    final Gson gson = new GsonBuilder().create();
                    tripDetail = TextUtils.isEmpty(json.toString()) ? null : gson.fromJson(json.toString(), TripDetailResponse.class);
                    assert tripDetail != null;

                    pickupLocation = tripDetail.getTrip();
                    passenger = tripDetail.getPassenger();

                    bindTripDetails();


                } catch (Exception e) {
                    e.printStackTrace();
                    // Resetting to null makes the next button press request the detail again,
                    // instead of acting on a half-bound trip.
                    pickupLocation = null;
                }
            }

            @Override
            public void onFailure(int message, String field) {
                hideProgress();
                messenger.showError(binding.tvName, field);
            }
        });
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("trip_id", tripId);
        request.execute(map);
    }


    /**
     * Offers Waze or Google Maps for the given drop-off coordinates. Each button closes the sheet
     * before launching.
     */
    private void showNavigationSheet(final String strLatitude, final String strLongitude) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        final NavigationAppsBinding sheetBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_bottom_sheet_navigate, null, false);
        sheet.setContentView(sheetBinding.getRoot());

        sheetBinding.btnWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                openWaze(strLatitude, strLongitude);
            }
        });


        sheetBinding.btnGoogleMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                openGoogleNavigation(strLatitude, strLongitude);
            }
        });
        sheet.show();
    }


    /**
     * Builds the end-of-rental payload: company, trip, summed distance, path and drop-off address
     * and point. If PingService is running, the JSON goes onto the event bus as a
     * Payloads.Password event; otherwise rental/end is called directly. The progress shown
     * afterwards is hidden by the request callbacks or by the Currency and PositionEvent handlers.
     */
    private void notifyDropOff(String tripID, String dropOffLocation, LatLng dropOffLatLng) {

        try {
            final JSONObject object = new JSONObject();
            // Falls back to AppUtils.DEFAULT_COMPANY_ID when no company id is stored.
            object.put("company_id", prefs.getString("company_id", AppUtils.DEFAULT_COMPANY_ID));
            object.put("trip_id", tripID);
            object.put("distance", String.valueOf(getTotalDistance()));
            object.put("trip_path", getTripPath());

            object.put("dropoff_location", dropOffLocation);
            object.put("dropoff_latitude", String.valueOf(dropOffLatLng.latitude));
            object.put("dropoff_longitude", String.valueOf(dropOffLatLng.longitude));

            if (PasswordValidator.isServiceRunning(RentalDropOffActivity.this, PingService.class)) {
                final Payloads.Password event = new Payloads.Password(object.toString());
                EventBusHolder.getBus().post(event);
            } else {
                endRental(tripID, dropOffLocation, dropOffLatLng);
            }
            showProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens Waze at the coordinates in navigation mode. If no app handles the waze: URI, the store
     * page for Waze is opened instead.
     */
    private void openWaze(String strLatitude, String strLongitude) {
        try {
            String url = "waze://?ll=" + strLatitude + ", " + strLongitude + "&navigate=yes";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze")));
        }
    }


    /**
     * Sends the same fields as notifyDropOff as form parameters to rental/end. On success it
     * finishes the trip locally. This method is also reached from a type 4 socket message.
     */
    private void endRental(final String tripID, String dropOffLocation, LatLng dropOffLatLng) {

        final ApiRequest request = new ApiRequest(this, "rental/end");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(int status, JSONObject json) {
                hideProgress();
                try {
                    finishTripLocally();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int message, String field) {
                hideProgress();
                messenger.showError(binding.btnCompleteTrip, field);
            }
        });
        final HashMap<String, String> map = new HashMap<>();
        map.put("trip_id", tripID);
        map.put("company_id", prefs.getString("company_id", AppUtils.DEFAULT_COMPANY_ID));
        map.put("distance", String.valueOf(getTotalDistance()));
        map.put("trip_path", getTripPath());

        map.put("dropoff_location", dropOffLocation);
        map.put("dropoff_latitude", String.valueOf(dropOffLatLng.latitude));
        map.put("dropoff_longitude", String.valueOf(dropOffLatLng.longitude));

        request.execute(map);
    }


    /**
     * Gets the current position for a toll and sends it with the amount through addToll. As
     * elsewhere, a missing permission is only logged, and no toll is sent if the last location is
     * null.
     */
    private void submitTollLocation(final String toll) {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {
            // Starts periodic updates before reading the last location. They stay active until
            // onDestroy removes them.
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            final Task<Location> location = fusedLocationClient.getLastLocation();

            location.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {
                        final Location currentLocation = task.getResult();
                        if (currentLocation == null) {
                            return;
                        }

                        currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        // Uses the trip id from prefs rather than the loaded trip, so a toll can
                        // be sent even if the trip detail is not bound.
                        addToll(String.valueOf(prefs.getTripId()), toll, currentLatLng);
                    }
                }
            });
            location.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        if (errorCode == CommonStatusCodes.NETWORK_ERROR)
                            Toast.makeText(RentalDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Restricts the intent to the Google Maps package. If it is not installed, the exception is
     * printed and nothing opens.
     */
    private void openGoogleNavigation(String strLatitude, String strLongitude) {
        try {
            final Uri navigation = Uri.parse("google.navigation:q=" + strLatitude + "," + strLongitude + "&mode=d");
            final Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
            navigationIntent.setPackage("com.google.android.apps.maps");
            startActivity(navigationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts trip id, amount and the toll position to rental/addtolls. Success shows a confirmation
     * next to the passenger name; failure shows the error at the complete-trip button.
     */
    private void addToll(String tripID, String toll, LatLng latLng) {

        final ApiRequest request = new ApiRequest(this, "rental/addtolls");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(int status, JSONObject json) {
                hideProgress();
                messenger.showMessage(binding.tvName, getString(R.string.toll_success_message));
            }

            @Override
            public void onFailure(int message, String field) {
                hideProgress();
                messenger.showError(binding.btnCompleteTrip, field);
            }
        });
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("trip_id", tripID);
        map.put("amount", toll);
        map.put("latitude", String.valueOf(latLng.latitude));
        map.put("longitude", String.valueOf(latLng.longitude));
        request.execute(map);

    }


    private void openChatFromNotification() {
        // Reads the chat target from the launching intent's trip_id and passengerID extras, not
        // from loaded trip data.
        ChatActivity.start(this, getIntent().getStringExtra("trip_id"), getIntent().getStringExtra("passengerID"));
    }


    /**
     * Checks the text as it would be after the edit, against the allowed integer and decimal
     * counts.
     */
    class AmountInputFilter implements InputFilter {
        /**
         * Compiled once per filter from the digit limits. Every edit is matched against it in
         * full.
         */
        Pattern pattern;

        public AmountInputFilter(int integerDigits, int decimalDigits) {
            // With (6, 2) the pattern is "[0-9]{0,6}+((\.[0-9]{0,2})?)||(\.)?". It also matches an
            // empty string and a lone ".".
            pattern = Pattern.compile("[0-9]{0," + integerDigits + "}+((\\.[0-9]{0," + decimalDigits + "})?)||(\\.)?");
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text as it would look after the edit: the part before the change, the
            // new text, then the part after. Deletions therefore get checked too.
            final String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            final Matcher matcher = pattern.matcher(result);
            // Returning an empty string discards the typed text; returning null accepts the edit
            // unchanged.
            if (!matcher.matches()) return "";
            // For example, "123456" is accepted, but a seventh digit is refused. "12.3" accepts
            // one more decimal, giving "12.34", which then refuses more.
            return null;
        }
    }


    /**
     * Creates the fused location client that every location method and onDestroy rely on. It also
     * routes the three main buttons to onClick.
     */
    private void initViews() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        binding.btnCall.setOnClickListener(this);
        binding.btnCompleteTrip.setOnClickListener(this);
        binding.ivToll.setOnClickListener(this);

    }


    /**
     * Only reached after Dexter reports the call permission granted. The check here returns
     * silently if it is not.
     */
    private void callPassenger() {
        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + passenger.getMobile()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private void requestCallPermission() {
        // If the user needs a rationale, the request is cancelled and the user is pointed to app
        // settings instead.
        Dexter.withActivity(this).withPermissions(Manifest.permission.CALL_PHONE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.cancelPermissionRequest();
                showPermissionSettingsDialog();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    callPassenger();
                }
            }
        }).check();
    }

    /**
     * Fine and coarse permission both granted leads into checkLocationSettings. Otherwise the
     * chain stops here.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.cancelPermissionRequest();
                showPermissionSettingsDialog();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    checkLocationSettings();

                }
            }
        }).check();
    }

    /**
     * Reads the last known location and frames the map. A trip flagged "Y" by getIsStarted zooms
     * to the driver at level 16; otherwise the driver and the drop-off are fitted once through
     * fitMapToBounds.
     */
    private void moveToCurrentLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logErrorIfEnabled("Permission Check");
        }
        try {

            fusedLocationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
            final Task<Location> location = fusedLocationClient.getLastLocation();

            location.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    hideProgress();
                    if (task.isSuccessful()) {

                        final Location currentLocation = task.getResult();
                        if (currentLocation == null) {
                            return;
                        }
                        currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                        /*
                            Zoom to the current location when the trip is flagged "Y",
                            otherwise fit current location and drop off in one screen
                         */

                        if (pickupLocation != null && pickupLocation.getIsStarted().equalsIgnoreCase("Y")) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16.0f));
                        } else {
                            fitMapToBounds();
                        }

                    }
                }
            });
            location.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        if (errorCode == CommonStatusCodes.NETWORK_ERROR)
                            Toast.makeText(RentalDropOffActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
     * Gets the map asynchronously, styles it from a raw resource and turns off gestures and
     * controls. It then loads the trip for the stored id. The my-location layer is enabled only
     * when fine or coarse location is granted.
     */
    public void initMap() {
        if (googleMap != null) return;
        final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                // A style that fails to parse is only logged; the map keeps working with the
                // default look.
                if (!map.setMapStyle(MapStyleOptions.loadRawResourceStyle(RentalDropOffActivity.this, R.raw.map_style))) {
                    AppLogger.logError("Style parsing failed.");
                }

                // Assigned before loadTripDetail, so the initMap call made in the detail callback
                // returns at once.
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

                loadTripDetail(String.valueOf(prefs.getTripId()));

                if (ActivityCompat.checkSelfPermission(RentalDropOffActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(RentalDropOffActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(true);

            }
        });

    }

    /**
     * Shared by both permission requests when a rationale is due. The positive button calls
     * startSettingsScreen.
     */
    public void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSettingsScreen();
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
     * Checks whether device location settings meet the request from createLocationRequest. If they
     * do, the camera is moved. If the user can fix them, the system dialog opens with request code
     * 1000, whose answer arrives in onActivityResult. Other failure codes are ignored.
     */
    public void checkLocationSettings() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                moveToCurrentLocation();
            }
        });
        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Assumes every failure from the settings client is an ApiException.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(RentalDropOffActivity.this,
                                    1000);
                        } catch (IntentSender.SendIntentException sendEx) {
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles only request code 1000 from the location-settings dialog. On RESULT_OK with fine
     * location granted, it restarts the permission chain, which leads again to the camera move,
     * and shows the my-location dot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            requestLocationPermission();
                            googleMap.setMyLocationEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }


    /**
     * A user-cancel event clears the stored trip id to 0 before the cancel dialog also clears the
     * rest of the trip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
        prefs.setTripId(0L);
        showCancelDialog();
    }


    /**
     * Has no thread mode, so EventBus runs it on the posting thread. It ends the trip locally the
     * same way a successful rental/end does.
     */
    @Subscribe
    public void onRideCompleted(Payloads.Currency event) {
        hideProgress();
        try {
            finishTripLocally();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the event's JSON "type". Type 4 carries a nested "message" JSON string with trip_id,
     * dropoff_location, dropoff_latitude and dropoff_longitude, which are passed to endRental. Any
     * other type hides the progress and shows the raw JSON as an error. Missing keys or bad JSON
     * are only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent event) {

        AppLogger.logErrorIfEnabled("Socket On SocketError Event Bus");

        final String message = event.toJson();
        if (message == null) return;
        try {
            final JSONObject object = new JSONObject(message);
            final int code = object.getInt("type");
            switch (code) {

                case 4:
                    final JSONObject obj = new JSONObject(event.toJson());
                    final JSONObject objMessage = new JSONObject(obj.getString("message"));
                    final String strTripId = objMessage.getString("trip_id");
                    final String strDropOffLocation = objMessage.getString("dropoff_location");
                    // The coordinates arrive as strings, so parsing "12.5" gives 12.5. A
                    // non-number throws NumberFormatException, which the JSONException catch does
                    // not handle.
                    final double dropOffLatitude = Double.parseDouble(objMessage.getString("dropoff_latitude"));
                    final double dropOffLongitude = Double.parseDouble(objMessage.getString("dropoff_longitude"));

                    final LatLng dropOffLatLng = new LatLng(dropOffLatitude, dropOffLongitude);
                    endRental(strTripId, strDropOffLocation, dropOffLatLng);
                    break;
                default:
                    hideProgress();
                    messenger.showError(binding.getRoot(), message);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every button first requires loaded trip data. If it is missing, the press only retries
     * rental/detail.
     */
    @Override
    public void onClick(View view) {

        /*
            Check if data not loaded then try to load Again
         */

        if (pickupLocation == null) {
            loadTripDetail(String.valueOf(prefs.getTripId()));
            return;
        }


        switch (view.getId()) {
            case R.id.ivToll:
                showAddTollDialog();
                break;

            case R.id.btnCall:
                requestCallPermission();
                break;

            case R.id.linDropOff:
                showNavigationSheet(pickupLocation.getLocation().getDropOff().getLatitude(), pickupLocation.getLocation().getDropOff().getLongitude());
                break;

            case R.id.btnCompleteTrip:
                // Complete trip goes through the location and address lookup before any drop-off
                // is sent.
                loadCurrentLocation();
                break;
        }
    }


    /**
     * Paired with activate in onResume, so the app-level flag follows this screen's foreground
     * state.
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drop_off, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Chat needs both trip and passenger loaded; SMS needs only the passenger's mobile number. If
     * no SMS app exists, the error is caught and a message is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionChat:
                if (pickupLocation == null || passenger == null) break;
                ChatActivity.start(this, pickupLocation.getTripId(), passenger.getId());
                break;

            case R.id.actionMessage:
                if (passenger == null) break;
                try {
                    final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getMobile(), null));
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    messenger.showMessage(binding.tvName, getString(R.string.message_app_not_found));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    // Subscribe to socket events
    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }


    // Unsubscribe from socket events
    @Override
    protected void onStop() {
        super.onStop();
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the animations passed in and always uses the slide in from top and slide out to
        // bottom pair.
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /*
        Start the socket ping service if it is not running
     */

    public void startPingServiceIfNeeded() {
        final boolean isServerRunning = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logErrorIfEnabled("Server Running : " + isServerRunning);
        if (isServerRunning) {
            return;
        }
        startService(new Intent(this, PingService.class));
    }

    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null) {
            // Stops the location updates started by submitTollLocation and moveToCurrentLocation,
            // which share this callback.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (handler != null) {
            handler.removeCallbacks(pingRunnable);
        }
        super.onDestroy();
    }
}
