/*
 * Shows an incoming pool ride request over the lock screen with a looping sound and a countdown,
 * then settles it by accepting, rejecting or timing out. Decisions go out as event-bus payloads
 * while the ping service was already running, or as HTTP calls to pool/accept and pool/reject
 * otherwise, and the answers come back through the subscribed handlers or the API callbacks. An
 * accepted request stores the pool, its ride row and a pickup and drop stop in the content
 * provider, renumbers the open stops and picks the next trip. The screen to open next is then
 * chosen from that trip's stored ride status. The request start time kept in prefs lets the
 * countdown resume where it left off when the activity is recreated.
 */
package com.solrivel.driver.ui.activity.pool;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.common.util.AppLogger;
import com.common.util.AppUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.database.DbSchema;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.PassengerModel;
import com.solrivel.driver.ui.model.Ride;
import com.solrivel.driver.ui.model.RideRequestData.RideRequestModel;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.PasswordValidator;

import base.BaseActivity;

import android.databinding.DataBindingUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen request prompt; it finishes itself once the request is settled, declined or routed
 * to the next trip screen.
 */
public class PoolNewRequestActivity extends BaseActivity {

    /**
     * Request read from the launching intent; its ride id is the trip id for every accept, reject
     * and insert.
     */
    private RideRequestModel requestModel;

    /**
     * Looping request sound, created after a short delay in onCreate and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on the main thread, so the delayed ringtone start runs on the UI thread and can be
     * cancelled in onDestroy.
     */
    private final Handler soundHandler = new Handler();

    private CancelRideBinding binding;

    /**
     * Set once in checkPingService; if the service had to be started there, this stays false and
     * rejectRequest uses the HTTP path.
     */
    private boolean serverRunning;

    /**
     * Timer for the request timeout; most exit paths cancel it so onFinish cannot reject a request
     * that was already settled.
     */
    private CountDownTimer countDownTimer;

    /**
     * Driver position carried in the request model, used as the origin when the open stops are
     * renumbered after acceptance.
     */
    private LatLng currentLatLng;

    /**
     * Straight-line distance in meters from Location.distanceTo, widened from float; the provider
     * strings on the Location objects are only labels.
     */
    private double distanceBetween(LatLng start, LatLng end) {
        Location startLocation = new Location("First Location");
        startLocation.setLatitude(start.latitude);
        startLocation.setLongitude(start.longitude);
        Location endLocation = new Location("Second Location");
        endLocation.setLatitude(end.latitude);
        endLocation.setLongitude(end.longitude);
        return startLocation.distanceTo(endLocation);
    }

    /**
     * Writes a new sort_order to the single stop row whose id column matches id.
     */
    private void updateSortOrder(int id, int position) {
        ContentValues sortedValue = new ContentValues();
        sortedValue.put("sort_order", position);
        getApplicationContext().getContentResolver().update(YelowTaxiDBProvider.POOL_STOPS_URI,
                sortedValue, DbSchema.idColumn + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * NEW_TASK lets this be started from a context that is not an activity, and CLEAR_TOP brings
     * back an instance already on the stack instead of stacking another.
     */
    public static void start(Context context, RideRequestModel newRequestModel) {
        Intent intent = new Intent(context, PoolNewRequestActivity.class);
        intent.putExtra("newRequestModel", newRequestModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Reads the serialized request and saves a JSON snapshot of its fields in prefs; with no
     * extras at all it returns to MainActivity and finishes.
     */
    private void handleIntentExtras(Bundle bundle) {
        if (bundle != null) {
            requestModel = (RideRequestModel) bundle.getSerializable
                    ("newRequestModel");
            assert requestModel != null;
            currentLatLng = new LatLng(requestModel.getCurrentLatitude(), requestModel.getCurrentLongitude());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ride_id", requestModel.getRideId());
                jsonObject.put("pickup_location", requestModel.getPickupLocation());
                jsonObject.put("pickup_latitude", requestModel.getPickupLatitude());
                jsonObject.put("pickup_longitude", requestModel.getPickupLongitude());
                jsonObject.put("distance", requestModel.getDistance());
                jsonObject.put("est_fare", requestModel.getEstFare());
                jsonObject.put("request_time_out", requestModel.getRequestTimeOut());
                jsonObject.put("arriving_radius", requestModel.getArrivingRadius());
                jsonObject.put("duration", requestModel.getDuration());
                jsonObject.put("current_latitude", requestModel.getCurrentLatitude());
                jsonObject.put("current_longitude", requestModel.getCurrentLongitude());
                // The snapshot is written only when every put succeeds; a JSONException leaves the
                // previous stored value in place.
                prefs.setNewRequestData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    // Re-numbers the open stops by their distance from the given position.
    private void updateTripSortOrder(LatLng mCurrentLatLng) {
        // Numbers start at 1 and follow the iteration order of AppUtils.sortByValue; for example,
        // open stops 7, 3 and 9 at 400, 120 and 900 meters, iterated as 3, 7, 9, get 1, 2 and 3.
        HashMap<Integer, Double> map = getTripDistances(mCurrentLatLng);
        int i = 1;
        Iterator it = AppUtils.sortByValue(map).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Double> pair = (Map.Entry<Integer, Double>) it.next();
            AppLogger.logErrorIfEnabled(pair.getKey() + " = " + pair.getValue());
            updateSortOrder(pair.getKey(), i);
            i++;
            it.remove();
        }
    }

    /**
     * HTTP rejection, used when the ping service was not already running; the onErrorResponse
     * branch, which carries a JSON body, ends the request through finishRequest.
     */
    private void rejectTrip(String tripId) {
        ApiRequest request = new ApiRequest(this, "pool/reject");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                // A message equal to the backend's ride-cancelled text shows the blocking
                // cancelled dialog; any other message is shown on the screen and the activity
                // stays open.
                if (message.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing()) {
                        showCancelledDialog(message);
                    }
                } else
                    messageHelper.showMessage(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObject) {
                hideProgress();
                finishRequest();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.execute(params);
    }

    /**
     * The order matters: the stop rows need the pool id, renumbering needs those rows, the next
     * trip id needs the new sort order, and routing reads the ride status stored by
     * insertPoolRecord.
     */
    private void processPoolResponse(JSONObject response) throws JSONException {
        prefs.setPoolId(response.getJSONObject("Pool").getString("id"));
        insertPoolRecord(response);
        insertPickupAndDropRows(response);
        updateTripSortOrder(currentLatLng);
        storeNextTripId();
        navigateByStatus(prefs.getTripId());
    }

    /**
     * Maps each uncompleted stop's row id to its distance in meters from start; no open stops
     * gives an empty map, and a read error stops the loop and returns the entries read so far.
     */
    private HashMap<Integer, Double> getTripDistances(LatLng start) {
        HashMap<Integer, Double> distanceMap = new HashMap<>();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.POOL_STOPS_URI,
                null, "completed=?", new String[]{"N"}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {
                    double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    int tid = cursor.getInt(cursor.getColumnIndex(DbSchema.idColumn));
                    distanceMap.put(tid, distanceBetween(start, new LatLng(lat, lng)));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                cursor.close();
            }
        }

        return distanceMap;
    }

    /**
     * Stores the pool and trip ids, the raw User and Ride JSON, and the ride status that
     * navigateByStatus later reads by trip_id.
     */
    private void insertPoolRecord(JSONObject response) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("pool_id", response.getJSONObject("Pool").getString("id"));
        values.put("trip_id", requestModel.getRideId());
        values.put("passenger_detail", response.getJSONObject("User").toString());
        values.put("ride_detail", response.getJSONObject("Ride").toString());
        values.put("status", response.getJSONObject("Ride").getInt("status"));
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.RIDES_URI, values);
    }

    /**
     * HTTP acceptance; the JSON body passed to onErrorResponse is taken as the accepted-pool
     * response and processed by onTripAccepted.
     */
    private void acceptTrip(String tripId) {

        ApiRequest request = new ApiRequest(this, "pool/accept");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                if (message.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing()) {
                        showCancelledDialog(message);
                    }
                } else
                    messageHelper.showMessage(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObject) {
                hideProgress();
                onTripAccepted(jsonObject.toString());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.execute(params);
    }

    /**
     * Adds a pickup (P) row and a drop (D) row for this trip, both marked not completed;
     * coordinates arrive as strings, and a malformed one throws NumberFormatException, which
     * onTripAccepted catches.
     */
    private void insertPickupAndDropRows(JSONObject object) throws JSONException {
        Gson gson = new GsonBuilder().create();
        Ride ride = gson.fromJson(object.getJSONObject("Ride").toString(), Ride.class);
        PassengerModel passenger = gson.fromJson(object.getJSONObject("User").toString(), PassengerModel.class);
        //entered pickup values
        ContentValues pickupValues = new ContentValues();
        pickupValues.put("pool_id", object.getJSONObject("Pool").getString("id"));
        pickupValues.put("trip_id", requestModel.getRideId());
        pickupValues.put("type", "P");
        pickupValues.put("passenger_name", passenger.getFirstName() + getString(R.string.space) + passenger.getLastName());
        pickupValues.put("latitude", Double.parseDouble(ride.getAddresses().getPickup().getLatitude()));
        pickupValues.put("longitude", Double.parseDouble(ride.getAddresses().getPickup().getLongitude()));
        // Each call counts the open rows again, so with no open stops the pickup gets 1 and the
        // drop 2; with two open stops they get 3 and 4 until updateTripSortOrder renumbers them.
        pickupValues.put("sort_order", nextSortOrder());
        pickupValues.put("completed", "N");
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.POOL_STOPS_URI, pickupValues);
        //entered drop values
        ContentValues dropValues = new ContentValues();
        dropValues.put("pool_id", object.getJSONObject("Pool").getString("id"));
        dropValues.put("trip_id", requestModel.getRideId());
        dropValues.put("type", "D");
        dropValues.put("passenger_name", passenger.getFirstName() + getString(R.string.space) + passenger.getLastName());
        dropValues.put("latitude", Double.parseDouble(ride.getAddresses().getDropOff().getLatitude()));
        dropValues.put("longitude", Double.parseDouble(ride.getAddresses().getDropOff().getLongitude()));
        dropValues.put("sort_order", nextSortOrder());
        dropValues.put("completed", "N");
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.POOL_STOPS_URI, dropValues);
    }

    /**
     * Stops the timeout and clears the request-screen prefs before processing, so a reopened
     * screen does not resume the countdown; any parse or insert failure is only logged and leaves
     * the activity open.
     */
    private void onTripAccepted(String response) {
        try {
            if (countDownTimer != null)
                countDownTimer.cancel();
            prefs.setRequestStartTime(0L);
            prefs.setRequestScreenOpen(false);
            processPoolResponse(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cannot be dismissed by touching outside; OK clears the request prefs and returns to
     * MainActivity.
     */
    private void showCancelledDialog(String message) {
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(message)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        prefs.setRequestStartTime(0L);
                        prefs.setRequestScreenOpen(false);
                        MainActivity.start(PoolNewRequestActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Reads the ride status for tripId and stores it in prefs; no matching row leaves it at 0 and
     * opens MainActivity. Statuses 3, 4 and 9 open the pickup screen, 5 the drop-off screen, and 8
     * payment info, and this activity always finishes afterwards.
     */
    private void navigateByStatus(String tripId) {
        Cursor cursor = getApplicationContext().getContentResolver().query(YelowTaxiDBProvider.RIDES_URI,
                null, "trip_id=?", new String[]{String.valueOf(tripId)}, null);
        int i = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            i = cursor.getInt(cursor.getColumnIndex("status"));
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        prefs.setTripStatus(i);
        switch (i) {
            case 3:
            case 4:
            case 9:
                PoolTripPickupActivity.start(this);
                break;
            case 5:
                PoolDropOffActivity.start(this);
                break;
            case 8:
                PoolPaymentInfoActivity.start(this, prefs.getTripId());
                break;
            default:
                MainActivity.start(this);
                break;
        }
        finish();
    }

    private void playRingtone() {
        try {
            // Failures here are only logged, so the request still works without sound.
            mediaPlayer = MediaPlayer.create(this, R.raw.play_sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindRequestViews() {
        binding.tvTitle.setText(R.string.pool_new_request);
        binding.tvPickupAddress.setText(requestModel.getPickupLocation());
        // Whole minutes from the duration in seconds, for example 300 shows as 5 followed by the
        // min text.
        binding.tvRemainMinutes.setText(MessageFormat.format("{0}{1}{2}",
                requestModel.getDuration() / 60, getString(R.string.space), getString(R.string.min)));
        binding.tvRemainDistance.setText(MessageFormat.format("{0}{1}",
                requestModel.getDistance(),
                getString(R.string.km_only)));
        // Stops the sound and opens the same confirm dialog as the back key, so declining always
        // goes through rejectRequest.
        binding.linCancelRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                onBackPressed();
            }
        });
        // The accept button goes through cancelRequest, which stops the sound and the timer and
        // posts the acceptance payload.
        binding.btnAcceptRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequest();
            }
        });
    }

    /**
     * The first opening stores the start time and runs the full timeout; a reopening runs only
     * what is left. For example, a timeout of "30" gives 30000 ms the first time; reopened 12 s
     * later it gives 18000 ms and the progress bar starts at 12 of 30.
     */
    private void startCountdown() {
        // The timeout arrives as a string of seconds; a non-numeric value throws
        // NumberFormatException from onCreate.
        final int timeout = Integer.parseInt(requestModel.getRequestTimeOut());
        binding.progressView.setMaxValue((int) TimeUnit.SECONDS.toSeconds(timeout));
        binding.progressView.setValue(0);
        long diff;
        if (prefs.getRequestStartTime() == 0) {
            prefs.setRequestStartTime(Calendar.getInstance().getTimeInMillis());
            diff = TimeUnit.SECONDS.toMillis(timeout);
        } else {
            diff = (TimeUnit.SECONDS.toMillis(timeout))
                    - (Math.abs(prefs.getRequestStartTime() - Calendar.getInstance().getTimeInMillis()));
        }

        binding.progressView.setValue((int) ((TimeUnit.SECONDS.toSeconds(timeout)) - (TimeUnit.MILLISECONDS.toSeconds(diff))));
        countDownTimer = new CountDownTimer(diff, 1000) {
            // Marks the request as timed out in prefs and declines it through the same path as a
            // manual decline.
            public void onFinish() {
                prefs.setRequestTimedOut(true);
                rejectRequest();
            }

            public void onTick(long millisUntilFinished) {
                // Remaining time is worked out again from the stored start time instead of
                // millisUntilFinished, so the label and progress follow the wall clock even after
                // a restart.
                long time = (TimeUnit.SECONDS.toMillis(timeout)) -
                        (Math.abs(prefs.getRequestStartTime() - Calendar.getInstance().getTimeInMillis()));
                binding.tvTimeCounter.setText(DateUtils.formatTime("%02d:%02d", time));
                binding.progressView.setValue((int) ((TimeUnit.SECONDS.toSeconds(timeout)) - (TimeUnit.MILLISECONDS.toSeconds(time))));
            }
        };
        countDownTimer.start();

    }

    /**
     * Shown when the passenger withdraws the request; OK routes on through finishRequest, and the
     * dialog is skipped if the activity is already finishing.
     */
    private void showUserCancelledDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishRequest();
                            }
                        }).create();
        if (!isFinishing())
            dialog.show();

    }

    /**
     * Ends the request without accepting it: clears the timer and request prefs, then routes by
     * the next open stop, which sends the driver back to any pool trip already in progress.
     */
    private void finishRequest() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        prefs.setRequestStartTime(0L);
        prefs.setRequestScreenOpen(false);
        storeNextTripId();
        navigateByStatus(prefs.getTripId());
    }

    /**
     * Posts a Payloads.Passenger event carrying trip_id and company_id and shows progress; the
     * activity stays open until a bus event or callback settles the request.
     */
    private void cancelRequest() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        countDownTimer.cancel();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", String.valueOf(requestModel.getRideId()));

            jsonObject.put("company_id",
                    prefs.getString("company_id", AppUtils.appVersion));
            Payloads.Passenger passenger = new Payloads.Passenger(jsonObject.toString());
            EventBusHolder.getBus().post(passenger);
            showProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the ping service already running the decline goes out as a Payloads.Plate bus event;
     * otherwise it goes through the pool/reject HTTP call.
     */
    private void rejectRequest() {
        countDownTimer.cancel();
        if (!serverRunning) {
            rejectTrip(String.valueOf(requestModel.getRideId()));
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("trip_id", String.valueOf(requestModel.getRideId()));
                jsonObject.put("company_id",
                        prefs.getString("company_id", AppUtils.appVersion));
                Payloads.Plate plate = new Payloads.Plate(jsonObject.toString());
                EventBusHolder.getBus().post(plate);
                showProgress();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One more than the number of uncompleted stops, or 1 when there are none, so new stops go
     * after the open ones.
     */
    private int nextSortOrder() {
        Cursor cursor = getApplicationContext().getContentResolver().query(YelowTaxiDBProvider.POOL_STOPS_URI,
                null, "completed=?", new String[]{"N"}, null);
        if (cursor != null && cursor.getCount() > 0) {
            int c = cursor.getCount();
            cursor.close();
            return c + 1;
        } else {
            if (cursor != null)
                cursor.close();
            return 1;
        }
    }

    /**
     * Takes the trip_id of the open stop with the lowest sort_order and stores it as the current
     * trip; with no open stops the stored trip id is left unchanged.
     */
    private void storeNextTripId() {
        Cursor cursor = getApplicationContext().getContentResolver().query(
                YelowTaxiDBProvider.POOL_STOPS_URI, null, "completed=?",
                new String[]{"N"}, "sort_order LIMIT 1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex("trip_id"));
            prefs.setTripId(id);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Check Ping Service
     */
    public void checkPingService() {
        // Only checks once, during onCreate; when the service was not running it is started, but
        // the flag is not set again.
        serverRunning = PasswordValidator.isServiceRunning(PoolNewRequestActivity.this, PingService.class);
        AppLogger.logErrorIfEnabled("Server Running : " + serverRunning);
        if (!serverRunning) {
            startService(new Intent(PoolNewRequestActivity.this, PingService.class));
        }
    }

    /**
     * Confirmation before declining; Cancel only closes the dialog, and OK declines through
     * rejectRequest.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle(R.string.cancel_request_title)
                .setMessage(R.string.cancel_request_message).setNegativeButton
                (R.string.str_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rejectRequest();
            }
        }).create().show();
    }

    /**
     * Passenger withdrew the request: the timeout and request prefs are cleared before the dialog
     * so the countdown cannot reject it afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User" +
                " Event Bus");
        countDownTimer.cancel();
        prefs.setRequestStartTime(0L);
        prefs.setRequestScreenOpen(false);
        showUserCancelledDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the request appear over the lock screen, wake the display and keep it on while the
        // prompt is visible.
        final int flags =
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        getWindow().addFlags(flags);
        // The binding must exist before the intent is handled, because later callbacks show
        // messages on its root view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);
        // Must run before bindRequestViews and startCountdown, which read requestModel.
        handleIntentExtras(getIntent().getExtras());
        bindRequestViews();
        startCountdown();
        checkPingService();
        // The sound starts 500 ms after creation; onDestroy removes this callback if the activity
        // closes first.
        soundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playRingtone();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus, stops the timer, drops any pending ringtone start and releases
        // the player, so nothing fires after the screen is gone.
        if (EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().unregister(this);
        if (countDownTimer != null)
            countDownTimer.cancel();
        soundHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Subscribed without a thread mode, so it runs on whichever thread posts the payload, unlike
     * the MAIN handlers here; the topic string is handled as the accepted-pool JSON.
     */
    @Subscribe
    public void onDriverRequestAccepted(Payloads.Topic event) {
        hideProgress();
        onTripAccepted(event.getTopic());
    }

    @Subscribe
    public void onDriverRequestCancelled(Payloads.Region event) {
        hideProgress();
        finishRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YelowTaxiApp.deactivate();
        // Stops the sound when the screen leaves the foreground; onResume does not start it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the request screen as open and visible and sets trip status 1 in prefs each time
        // the activity comes to the front.
        prefs.setRequestScreenOpen(true);
        prefs.setActivityVisible(true);
        prefs.setTripStatus(1);
        prefs.savePoolRequest(true);
        YelowTaxiApp.activate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User" +
                " Event Bus");
        String message = event.toJson();
        if (message != null) {
            try {
                // The payload's type field chooses the HTTP fallback: type 5 rejects and type 7
                // accepts the current ride id; other types and unparsable JSON are ignored.
                int type = (new JSONObject(message)).getInt("type");
                switch (type) {
                    case 5:
                        rejectTrip(String.valueOf(requestModel.getRideId()));
                        break;
                    case 7:
                        acceptTrip(String.valueOf(requestModel.getRideId()));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request was already cancelled; the event's text is shown in the blocking cancelled
     * dialog unless the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Payloads.Fare
                                                          event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User" +
                " Event Bus");
        hideProgress();
        if (!isFinishing())
            showCancelledDialog(event.getFare());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is undone only in onDestroy, so bus events are still delivered while the
        // activity is stopped.
        if (!EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always uses slide-in from the top and slide-out to
        // the bottom.
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
