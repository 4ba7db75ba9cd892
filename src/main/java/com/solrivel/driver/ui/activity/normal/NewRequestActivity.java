/*
 * Presents an incoming ride request to the driver over the lock screen, with a looping alert sound
 * and a countdown, and turns the driver's choice or the timeout into a server action. Accepting
 * posts a socket event on the event bus. Declining, confirming back, or the timer running out all
 * go through onRequestTimedOut, which posts a socket event when the ping service was already
 * running at creation and calls the trip/reject API otherwise. Results come back as event bus
 * posts or API callbacks, which clear the stored request start time and pending flag and then open
 * the pickup screen or the main screen, or show a cancellation dialog. The start time is kept in
 * preferences, so a recreated screen continues the same countdown instead of restarting it.
 */
package com.solrivel.driver.ui.activity.normal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.common.util.AppLogger;
import com.common.util.AppUtils;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.Ride;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.PasswordValidator;

import base.BaseActivity;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRequestActivity extends BaseActivity {

    private CancelRideBinding binding;

    /**
     * Filled from the launch extras; the empty defaults keep them non-null when no bundle arrives.
     * requestTimeOut and duration hold whole seconds as text and are parsed later.
     */
    private String rideId = "", pickupLocation = "", requestTimeOut = "",
            distance = "", duration = "";

    /**
     * Created in startCountdown during onCreate, so handlers that run later cancel it directly.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created only when playRequestSound runs, half a second after onCreate, so it may still be
     * null in the button and pause handlers, which check for that.
     */
    private android.media.MediaPlayer mediaPlayer;

    /**
     * Holds the delayed sound start so onDestroy can remove it if the screen closes within the
     * delay.
     */
    private final Handler soundHandler = new Handler();

    /**
     * Result of the running check in startPingService, taken before that method starts the
     * service; onRequestTimedOut uses it to choose between socket and API.
     */
    private boolean isServiceRunning;

    public static void start(Context context, Bundle params) {
        // NEW_TASK allows launching from a context that is not an activity, such as a service;
        // CLEAR_TOP removes activities above an existing instance in the task.
        Intent intent = new Intent(context, NewRequestActivity.class);
        intent.putExtras(params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void handleIntentExtras(Bundle intent) {
        if (intent != null) {
            // Missing keys fall back to defaults: 30 seconds for the timeout, 200 for the arriving
            // radius, 0 for the duration and empty text for the rest.
            rideId = intent.getString("ride_id", "");
            pickupLocation = intent.getString("pickup_location", "");
            String pickupLatitude = intent.getString("pickup_latitude", "");
            String pickupLongitude = intent.getString("pickup_longitude", "");
            distance = intent.getString("distance", "");
            String estFare = intent.getString("est_fare", "");
            requestTimeOut = intent.getString("request_time_out", "30");
            String arrivingRadius = intent.getString("arriving_radius", "200");
            duration = intent.getString("duration", "0");
            // All nine values are saved as one JSON string through prefs.saveRideRequest; a JSON
            // failure is only printed and the save is skipped.
            JSONObject object = new JSONObject();
            try {
                object.put("ride_id", rideId);
                object.put("pickup_location", pickupLocation);
                object.put("pickup_latitude", pickupLatitude);
                object.put("pickup_longitude", pickupLongitude);
                object.put("distance", distance);
                object.put("est_fare", estFare);
                object.put("request_time_out", requestTimeOut);
                object.put("arriving_radius", arrivingRadius);
                object.put("duration", duration);
                prefs.saveRideRequest(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without extras, the main screen is opened and this one finishes; the fields keep
            // their defaults for the rest of onCreate.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Reject current trip
     */
    private void rejectTrip(String tripId) {
        // Calls trip/reject with trip_id. In this callback, onSuccess only shows progress,
        // onErrorMessage reports text, and onErrorResponse, which receives a JSON object, ends the
        // request.
        ApiRequest request = new ApiRequest(this, "trip/reject");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                // A message equal to the backend's ride-cancelled text, ignoring case, opens the
                // blocking cancelled dialog unless the screen is finishing; any other text is
                // shown through messageHelper on the root view.
                if (errorMessage.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing()) {
                        showRideCancelledDialog(errorMessage);
                    }
                } else
                    messageHelper.showMessage(binding.getRoot(), errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorObject) {
                hideProgress();
                // The countdown is stopped and the start time and pending flag are cleared before
                // leaving, so the next request starts a fresh countdown.
                countDownTimer.cancel();
                prefs.setRequestStartTime(0L);
                prefs.setRequestPending(false);
                //after following line we can redirect client to dashboard.
                finish();
                MainActivity.start(NewRequestActivity.this);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        request.execute(params);
    }

    /**
     * Expects a Ride object under the key Ride, which Gson maps to Ride; its trip id is saved as
     * the active ride. Pickup coordinates are stored only when the location has coordinates, then
     * the pickup screen opens and this one finishes. A missing Ride key throws JSONException to
     * the caller.
     */
    private void handleRideAccepted(JSONObject responseObject) throws JSONException {
        GsonBuilder gson = new GsonBuilder();
        Ride ride = gson.create().fromJson(responseObject.getJSONObject("Ride").toString(), Ride.class);
        prefs.saveActiveRide(ride.getTripId());
        if (ride.getPickup().getLocation().getCoordinates() != null) {
            prefs.setPickupLatitude(ride.getPickup().getLocation().getLatitude());
            prefs.setPickupLongitude(ride.getPickup().getLocation().getLongitude());
        }
        TripPickupActivity.start(this);
        finish();
    }

    /**
     * Accept current trip
     */
    private void acceptTrip(String rideId) {
        // Same callback layout as rejectTrip but against trip/accept; the object given to
        // onErrorResponse is handled as the accepted ride.
        ApiRequest request = new ApiRequest(this, "trip/accept");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                if (errorMessage.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing()) {
                        showRideCancelledDialog(errorMessage);
                    }
                } else
                    messageHelper.showMessage(binding.getRoot(), errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorObject) {
                hideProgress();
                try {
                    countDownTimer.cancel();
                    prefs.setRequestStartTime(0L);
                    prefs.setRequestPending(false);
                    // Ride status 3 is stored before switching screens; onResume sets 1 while the
                    // request is on screen.
                    prefs.setRideStatus(3);
                    handleRideAccepted(errorObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", rideId);
        request.execute(params);
    }

    private void showRideCancelledDialog(String message) {
        // Not cancelable, so the driver must press OK, which clears the start time and pending
        // flag and returns to the main screen.
        new AlertDialog.Builder(NewRequestActivity.this)
                .setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(message)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        prefs.setRequestStartTime(0L);
                        prefs.setRequestPending(false);
                        MainActivity.start(NewRequestActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void playRequestSound() {
        try {
            // MediaPlayer.create returns null when the sound cannot be prepared; the catch covers
            // the resulting exception as well as any failure to start.
            mediaPlayer = android.media.MediaPlayer.create(this, R.raw.play_sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindRideDetails() {
        binding.tvPickupLocation.setText(pickupLocation);
        // duration is whole seconds truncated to minutes: "150" gives 2, and empty text counts as
        // 0.
        long min = TimeUnit.SECONDS.toMinutes(Long.parseLong(TextUtils.isEmpty(duration) ? "0" : duration));
        binding.tvDuration.setText(MessageFormat.format("{0}{1}{2}",
                min, getString(R.string.space), getString(R.string.min)));
        // An empty distance shows as 0.00; otherwise the text is shown unchanged, followed by a
        // space and the km label.
        binding.tvDistance.setText(String.format("%s%s", TextUtils.isEmpty(distance) ? "0.00 " : distance + " ",
                getString(R.string.km_only)));

        binding.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the sound, then goes through onBackPressed, which asks for confirmation
                // before declining.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                onBackPressed();
            }
        });

        binding.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting goes through cancelRideRequest, which posts the socket event for this
                // ride.
                cancelRideRequest();
            }
        });
    }

    private void startCountdown() {
        // requestTimeOut must hold whole seconds; non-numeric text makes parseInt throw here.
        // SECONDS.toSeconds returns its argument unchanged, so the progress range is 0 to the
        // timeout in seconds.
        final int timeoutSeconds = Integer.parseInt(requestTimeOut);
        binding.circleProgress.setMaxValue(
                (int) TimeUnit.SECONDS.toSeconds(timeoutSeconds)
        );
        binding.circleProgress.setValue(0);
        long millisecondsInFuture;
        // A zero start time means this request has not been timed yet, so now is stored and the
        // full timeout is used. Otherwise the time already spent is subtracted: a timeout of 30
        // with the start 12 seconds ago leaves 18000 ms and sets progress to 30 - 18 = 12. If more
        // than the timeout has passed, the remainder is negative and the timer finishes as soon as
        // it starts.
        if (prefs.getRequestStartTime() == 0) {
            prefs.setRequestStartTime(
                    Calendar.getInstance().getTimeInMillis()
            );
            millisecondsInFuture = TimeUnit.SECONDS.toMillis(timeoutSeconds);
        } else {
            millisecondsInFuture =
                    TimeUnit.SECONDS.toMillis(timeoutSeconds) -
                            Math.abs(prefs.getRequestStartTime() -
                                    Calendar.getInstance().getTimeInMillis());
        }

        binding.circleProgress.setValue((int) (TimeUnit.SECONDS.toSeconds(timeoutSeconds) -
                TimeUnit.MILLISECONDS.toSeconds(millisecondsInFuture)));
        countDownTimer = new CountDownTimer(millisecondsInFuture, 1000) {
            @Override
            public void onTick(long millis) {
                // Each tick recomputes the remainder from the stored start time and the clock
                // rather than using the millis argument, so the timer text and progress follow
                // wall time.
                long countdownMillisecondsInFuture =
                        TimeUnit.SECONDS.toMillis(timeoutSeconds) -
                                Math.abs(prefs.getRequestStartTime() -
                                        Calendar.getInstance().getTimeInMillis());
                binding.tvTimer.setText(DateUtils.formatDuration("%02d:%02d", countdownMillisecondsInFuture));
                binding.circleProgress.setValue((int) (TimeUnit.SECONDS.toSeconds(timeoutSeconds) -
                        TimeUnit.MILLISECONDS.toSeconds(countdownMillisecondsInFuture)));
            }

            @Override
            public void onFinish() {
                // The timed-out flag is stored, then the request is declined through the same path
                // as a confirmed back press.
                prefs.setRequestTimedOut(true);
                onRequestTimedOut();
            }
        };
        countDownTimer.start();
    }

    private void showCancelRequestDialog() {
        // On OK, the main screen opens only when no active trip id is stored; with one, the screen
        // only finishes. The dialog is shown only while the activity is not finishing.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(prefs.getActiveTripId())) {
                            MainActivity.start(NewRequestActivity.this);
                        }
                        finish();
                    }
                }).create();
        if (!isFinishing()) {
            dialog.show();
        }

    }

    private void cancelRideRequest() {
        // Stops the sound and the countdown so neither runs while waiting, then posts a
        // Payloads.Version event with trip_id and company_id, which is AppUtils.appVersion when
        // none is stored. Progress is shown here and hidden by the result handlers.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        countDownTimer.cancel();
        try {
            JSONObject params = new JSONObject();
            params.put("trip_id", rideId);
            params.put("company_id", prefs.getPreference("company_id", AppUtils.appVersion));
            Payloads.Version requestEvent = new Payloads.Version(params.toString());
            EventBusHolder.getBus().post(requestEvent);
            showProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRequestTimedOut() {
        // Also reached from a confirmed back press, so it cancels the timer itself.
        // isServiceRunning, as checked in onCreate, picks the path: a running service gets a
        // Payloads.Device event, otherwise the trip/reject API is called.
        countDownTimer.cancel();
        if (isServiceRunning) {
            // Cancel request using socket
            try {
                JSONObject params = new JSONObject();
                params.put("trip_id", rideId);
                params.put("company_id", prefs.getPreference("company_id", AppUtils.appVersion));
                Payloads.Device requestEvent = new Payloads.Device(params.toString());
                EventBusHolder.getBus().post(requestEvent);
                showProgress();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cancel request using api
            rejectTrip(rideId);
        }
    }

    /**
     * Start ping service
     */
    public void startPingService() {
        // The flag is taken before starting the service, so when the service had to be started
        // here it stays false for the life of the screen.
        isServiceRunning = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logDebug("Server Running : " + isServiceRunning);
        if (!isServiceRunning)
            startService(new Intent(this, PingService.class));
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: OK declines through onRequestTimedOut, and Cancel
        // only dismisses, leaving the countdown running.
        new AlertDialog.Builder(this)
                .setTitle(R.string.cancel_request_title)
                .setMessage(R.string.cancel_request_message)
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
                        onRequestTimedOut();
                    }
                })
                .create()
                .show();
    }

    /**
     * Runs on the main thread; the countdown is cancelled and the start time and pending flag are
     * cleared before the dialog, so they are reset even when the dialog is skipped while
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country eventBusHelper) {
        AppLogger.logDebug("Socket Cancelled Request By User Event Bus");
        countDownTimer.cancel();
        prefs.setRequestStartTime(0L);
        prefs.setRequestPending(false);
        showCancelRequestDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show on lock screen and turn screen on
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);

        // The fields must be filled before bindRideDetails and startCountdown read them.
        handleIntentExtras(getIntent().getExtras());
        bindRideDetails();
        startCountdown();
        startPingService();

        // The sound starts after a 500 ms delay through soundHandler, whose pending callback
        // onDestroy removes.
        soundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playRequestSound();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Releases what this screen started: the bus registration, the countdown, the pending
        // sound start and the player, which is set to null so later checks skip it.
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        soundHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread. The topic text is
     * parsed as JSON and passed to handleRideAccepted after the start time and pending flag are
     * cleared; any failure is only printed and the screen stays open.
     */
    @Subscribe
    public void onDriverRequestAccepted(Payloads.Topic eventBusHelper) {
        try {
            hideProgress();
            prefs.setRequestStartTime(0L);
            prefs.setRequestPending(false);
            handleRideAccepted(new JSONObject(eventBusHelper.getTopic()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also delivered on the posting thread. Clears the request state and closes; the main screen
     * opens only when no active trip id is stored.
     */
    @Subscribe
    public void onDriverRequestCancelled(Payloads.Region eventBusHelper) {
        hideProgress();
        prefs.setRequestStartTime(0L);
        prefs.setRequestPending(false);
        if (TextUtils.isEmpty(prefs.getActiveTripId())) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app inactive through YelowTaxiApp and stops the alert sound while the screen
        // is paused.
        YelowTaxiApp.deactivate();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While visible, the request is marked pending and the ride status is set to 1; the result
        // paths clear the pending flag.
        prefs.setRequestPending(true);

        prefs.setRideStatus(1);
        YelowTaxiApp.activate();
    }

    /**
     * The payload's type field picks an HTTP API call for the current ride id: 5 rejects and 7
     * accepts, and other types are ignored. A null payload is skipped, and text without a valid
     * type is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent eventBusHelper) {
        AppLogger.logDebug("Socket Cancelled Request By User Event Bus");
        String object = eventBusHelper.toJson();
        if (object != null) {
            try {
                JSONObject jsonObject = new JSONObject(object);
                int key = jsonObject.getInt("type");
                switch (key) {
                    case 5:
                        rejectTrip(rideId);
                        break;
                    case 7:
                        acceptTrip(rideId);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides progress and shows the event's text in the blocking cancelled dialog, unless the
     * screen is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Payloads.Fare eventBusHelper) {
        AppLogger.logDebug("Socket Cancelled Request By User Event Bus");
        hideProgress();
        if (!isFinishing()) {
            String text = eventBusHelper.getFare();
            showRideCancelledDialog(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered only in onDestroy, so events still arrive while
        // the screen is stopped.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the animations passed in and always uses slide_in_top and slide_out_bottom.
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
