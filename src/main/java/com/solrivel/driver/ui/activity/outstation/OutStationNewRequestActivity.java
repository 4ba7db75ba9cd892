/*
 * Shows an incoming outstation ride request over the lock screen, with a looping alert sound and a
 * countdown, and routes the driver's answer. onCreate reads the request from the launch extras and
 * saves it to prefs. It then fills the views, starts a countdown whose start time is kept in
 * prefs, and makes sure the ping service is running. Timer expiry and the confirm button of the
 * back dialog, which the decline button also opens, both lead to handleTimeout. handleTimeout
 * posts a timeout event on the event bus or, if the service was not running, rejects the request
 * over HTTP. Bus events handled by the subscriber methods either open the pickup screen through
 * handleAcceptedRide or reset the request prefs and return to the main screen.
 */
package com.solrivel.driver.ui.activity.outstation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.common.util.AppUtils;
import com.common.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.model.EventBusHolder;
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

/**
 * Event bus registration happens in onStart and is undone only in onDestroy, so subscriber methods
 * still receive events while the activity is stopped.
 */
public class OutStationNewRequestActivity extends BaseActivity {

    private CancelRideBinding binding;
    /**
     * Sent as trip_id in every accept, reject, cancel and timeout request.
     */
    private String rideId = "";
    private String pickupLocation = "";
    /**
     * Whole seconds as a string; startTimer parses it with Integer.parseInt.
     */
    private String requestTimeout = "";
    private String distance = "";
    /**
     * Trip duration in seconds as a string; setupViews shows it in whole minutes.
     */
    private String duration = "";
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Created with the activity on the main thread, so the delayed playSound runnable runs there;
     * onDestroy clears it so no sound starts after the screen is gone.
     */
    private final Handler soundHandler = new Handler();
    /**
     * Whether the ping service was already running when ensurePingService checked it. The service
     * is started after this value is read, so if this screen started the service the flag stays
     * false and timeouts use the HTTP reject.
     */
    private boolean isServiceRunning;

    /**
     * NEW_TASK lets a non-activity context such as a service launch this screen; CLEAR_TOP removes
     * activities above an existing instance of it.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, OutStationNewRequestActivity.class);
        starter.putExtras(bundle);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * On a null bundle the method only opens the main screen and finishes. onCreate checks
     * isFinishing right after this call, which keeps startTimer from parsing the empty
     * requestTimeout.
     */
    private void handleIntent(Bundle bundle) {
        if (bundle != null) {
            this.rideId = bundle.getString("ride_id", "");
            this.pickupLocation = bundle.getString("pickup_location", "");
            String pickupLatitude = bundle.getString("pickup_latitude", "");
            String pickupLongitude = bundle.getString("pickup_longitude", "");
            this.distance = bundle.getString("distance", "");
            String estimateFare = bundle.getString("est_fare", "");
            // Missing extras fall back to a 30 second timeout, a radius of 200 and a duration of
            // 0.
            this.requestTimeout = bundle.getString("request_time_out", "30");
            String arrivingRadius = bundle.getString("arriving_radius", "200");
            this.duration = bundle.getString("duration", "0");

            // The request is stored in prefs under the same keys as the extras, and the outstation
            // flag is set alongside it.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ride_id", this.rideId);
                jsonObject.put("pickup_location", this.pickupLocation);
                jsonObject.put("pickup_latitude", pickupLatitude);
                jsonObject.put("pickup_longitude", pickupLongitude);
                jsonObject.put("distance", this.distance);
                jsonObject.put("est_fare", estimateFare);
                jsonObject.put("request_time_out", this.requestTimeout);
                jsonObject.put("arriving_radius", arrivingRadius);
                jsonObject.put("duration", this.duration);

                prefs.saveRequestData(jsonObject.toString());
                prefs.setOutStationRide(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(OutStationNewRequestActivity.this, MainActivity.class));
            finish();
        }

    }


    /**
     * Called with rideId after a timeout when the ping service was not running, or after a socket
     * error of type 5.
     */
    private void rejectRequest(String tripId) {
        ApiRequest rejectTripRequest = new ApiRequest(OutStationNewRequestActivity.this, "outstation/reject");
        rejectTripRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showLoader();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideLoader();
                // A message equal to the backend cancel text, ignoring case, means the trip is
                // already gone, so the blocking cancelled dialog is shown instead of a plain
                // message.
                if (errorMessage.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing()) {
                        showCancelledDialog(errorMessage);
                    }
                } else {
                    messageHelper.showMessage(binding.getRoot(), errorMessage);
                }
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject error) {
                hideLoader();
                countDownTimer.cancel();
                prefs.setTimerStart(0L);
                prefs.setRequestActive(false);
                finish();
                MainActivity.start(OutStationNewRequestActivity.this);
                prefs.setOnRequestScreen(false);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));

        rejectTripRequest.send(params);
    }

    /**
     * Throws JSONException when the response has no "Ride" object. Otherwise the trip id is saved,
     * and the pickup coordinates are saved only when the ride's location has an address. The
     * pickup screen is then opened and this one finished.
     */
    private void handleAcceptedRide(JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().create();

        Ride activeRide = gson.fromJson(response.getJSONObject("Ride").toString(), Ride.class);

        prefs.saveTripId(activeRide.getTripId());

        if (activeRide.getDetails().getLocation().getAddress() != null) {
            prefs.setPickupLatitude(activeRide.getDetails().getLocation().getLatitude());
            prefs.setPickupLongitude(activeRide.getDetails().getLocation().getLongitude());
        }

        OutStationTripPickupActivity.start(OutStationNewRequestActivity.this);
        finish();
    }

    /**
     * Called only from onSocketError for type 7. The JSON handed to onErrorResponse is parsed as
     * the accepted ride after the countdown state is cleared and the trip status is set to 21.
     */
    private void acceptRequest(String tripId) {
        ApiRequest acceptTripRequest = new ApiRequest(OutStationNewRequestActivity.this, "outstation/accept");
        acceptTripRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showLoader();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideLoader();
                if (errorMessage.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
                    if (!isFinishing()) {
                        showCancelledDialog(errorMessage);
                    }
                } else {
                    messageHelper.showMessage(binding.getRoot(), errorMessage);
                }
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject error) {
                hideLoader();
                try {
                    countDownTimer.cancel();
                    prefs.setTimerStart(0L);
                    prefs.setRequestActive(false);

                    prefs.setTripStatus(21);
                    handleAcceptedRide(error);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", tripId);
        params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));

        acceptTripRequest.send(params);
    }

    /**
     * The dialog cannot be cancelled, so the driver must press OK. That clears the countdown state
     * and returns to the main screen whether or not a trip is active.
     */
    private void showCancelledDialog(String errorMessage) {
        AlertDialog dialog = new AlertDialog.Builder(OutStationNewRequestActivity.this)
                .setCancelable(false)
                .setTitle(R.string.ride_cancelled)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        prefs.setTimerStart(0L);
                        prefs.setRequestActive(false);
                        MainActivity.start(OutStationNewRequestActivity.this);
                        prefs.setOnRequestScreen(false);
                        finish();
                    }
                }).create();

        dialog.show();
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be loaded; the resulting exception is
     * caught, so the request screen works without sound. The player loops until stopped or
     * released.
     */
    private void playSound() {
        try {
            mediaPlayer = MediaPlayer.create(OutStationNewRequestActivity.this, R.raw.play_sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        this.binding.tvTitle.setText(R.string.outstation_new_request);

        this.binding.tvPickupLocation.setText(this.pickupLocation);

        // Whole minutes by long division: a duration of "1800" gives 1800 / 60 = 30, shown as 30,
        // the space string and the min string; "90" gives 1 because the remainder is dropped.
        Long timeInSeconds = Long.parseLong(TextUtils.isEmpty(this.duration) ? "0" : this.duration);

        this.binding.tvDuration.setText(MessageFormat.format("{0}{1}{2}",
                timeInSeconds / 60,
                getString(R.string.space),
                getString(R.string.min))
        );
        // An empty distance shows "0.00" before the km label; otherwise the value is shown as
        // given, for example "12.5" followed by a space and the label.
        this.binding.tvDistance.setText((TextUtils.isEmpty(this.distance) ? "0.00 " : this.distance + " ")
                + getString(R.string.km_only));

        this.binding.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the sound before the confirmation dialog appears; the request itself ends
                // only if the driver confirms in onBackPressed.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                onBackPressed();
            }
        });

        this.binding.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelByDriver();
            }
        });
    }

    /**
     * The start time is kept in prefs so a recreated screen continues the countdown instead of
     * restarting it. A zero start time means none is running.
     */
    private void startTimer() {
        int timeout = Integer.parseInt(requestTimeout);

        this.binding.progressTimer.setMaxValue((int) TimeUnit.SECONDS.toSeconds(timeout));
        this.binding.progressTimer.setValue(0);

        long timeLeft = 0;

        if (prefs.getTimerStart() == 0) {
            timeLeft = TimeUnit.SECONDS.toMillis(timeout);

            prefs.setTimerStart(Calendar.getInstance().getTimeInMillis());
        } else {
            // Example: timeout 30 and a start 12000 ms ago gives 30000 - 12000 = 18000 ms left,
            // and the progress bar below is set to 30 - 18 = 12. Once more than the timeout has
            // passed the value is zero or negative, and CountDownTimer finishes at once.
            timeLeft = TimeUnit.SECONDS.toMillis(timeout) -
                    Math.abs(prefs.getTimerStart() - Calendar.getInstance().getTimeInMillis());
        }

        this.binding.progressTimer.setValue((int) (TimeUnit.SECONDS.toSeconds(timeout) - TimeUnit.MILLISECONDS.toSeconds(timeLeft)));

        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long l) {

                // Recomputed from the saved start time rather than taken from the tick argument,
                // so the label and bar follow wall-clock time since the request first appeared.
                long time = TimeUnit.SECONDS.toMillis(timeout) - Math.abs(prefs.getTimerStart() - Calendar.getInstance().getTimeInMillis());

                binding.tvTimer.setText(DateUtils.formatDuration("%02d:%02d", time));
                binding.progressTimer.setValue((int) (TimeUnit.SECONDS.toSeconds(timeout)
                        - TimeUnit.MILLISECONDS.toSeconds(time)));
            }

            @Override
            public void onFinish() {
                prefs.setRequestTimedOut(true);
                handleTimeout();
            }
        };

        countDownTimer.start();
    }


    /**
     * Unlike showCancelledDialog, OK returns to the main screen only when no active trip id is
     * saved; otherwise it just finishes. The dialog is not shown if the activity is already
     * finishing.
     */
    private void showRequestCancelledDialog() {
        AlertDialog dialog = new AlertDialog.Builder(OutStationNewRequestActivity.this)
                .setCancelable(false)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (TextUtils.isEmpty(prefs.getActiveTripId())) {
                            MainActivity.start(OutStationNewRequestActivity.this);
                            prefs.setOnRequestScreen(false);
                        }
                        finish();
                    }
                }).create();

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Stops the sound and the countdown, then posts a cancel event carrying trip_id and
     * company_id. The loader stays up until a subscriber method or API callback hides it. The
     * second catch also covers failures while posting on the bus.
     */
    private void cancelByDriver() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        countDownTimer.cancel();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", rideId);
            jsonObject.put("company_id", prefs.getString("company_id", AppUtils.appVersion));


            Payloads.TripCancelEvent event = new Payloads.TripCancelEvent(jsonObject.toString());
            EventBusHolder.getBus().post(event);

            showLoader();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by timer expiry and the back dialog's OK. Without the ping service the request is
     * rejected over HTTP; otherwise a timeout event with the same fields as cancelByDriver is
     * posted and the loader is shown.
     */
    private void handleTimeout() {
        countDownTimer.cancel();
        if (!isServiceRunning) {
            rejectRequest(rideId);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", rideId);
            jsonObject.put("company_id", prefs.getString("company_id", AppUtils.appVersion));

            Payloads.TripTimeoutEvent event = new Payloads.TripTimeoutEvent(jsonObject.toString());
            EventBusHolder.getBus().post(event);

            showLoader();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether the service was running before asking to start it; handleTimeout depends on
     * that recorded value.
     */
    public void ensurePingService() {
        isServiceRunning = PasswordValidator.isServiceRunning(this, PingService.class);

        AppLogger.logErrorIfEnabled("Server Running : " + isServiceRunning);

        if (!isServiceRunning) {
            startService(new Intent(this, PingService.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Cancel only closes the dialog, and the countdown and sound keep running. OK goes through
        // the same path as an expired timer, but without setting the timed-out flag that onFinish
        // sets.
        new AlertDialog.Builder(OutStationNewRequestActivity.this)
                .setTitle(R.string.cancel_request_title)
                .setMessage(R.string.cancel_request_message)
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
                        handleTimeout();
                    }
                })
                .create()
                .show();
    }

    /**
     * The request is withdrawn, so the countdown and saved request state are cleared before the
     * cancelled dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");

        countDownTimer.cancel();

        prefs.setTimerStart(0L);
        prefs.setRequestActive(false);
        showRequestCancelledDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show over the lock screen, wake the device and keep the screen on
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);

        handleIntent(getIntent().getExtras());
        // handleIntent finishes the activity when there were no extras, so setup stops here.
        if (isFinishing()) {
            return;
        }

        setupViews();

        startTimer();

        ensurePingService();

        // The alert sound starts half a second after setup; onDestroy removes this runnable if the
        // screen closes first.
        soundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A null token removes every pending callback, including the delayed playSound.
        soundHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Clears the countdown state before handleAcceptedRide; a body without a "Ride" object is
     * caught and leaves this screen open.
     */
    @Subscribe
    public void onDriverRequestAccepted(Payloads.Topic response) {
        try {
            hideLoader();
            prefs.setTimerStart(0L);
            prefs.setRequestActive(false);

            handleAcceptedRide(new JSONObject(response.getTopic()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onDriverRequestCancelled(Payloads.Region response) {
        hideLoader();
        prefs.setTimerStart(0L);
        prefs.setRequestActive(false);

        if (TextUtils.isEmpty(prefs.getActiveTripId())) {
            MainActivity.start(this);
            prefs.setOnRequestScreen(false);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YelowTaxiApp.deactivate();
        // Playback is stopped rather than paused, and onResume does not start it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the request as active and on screen each time the screen returns to the
        // foreground, and sets the trip status to 19.
        prefs.setRequestActive(true);
        prefs.setOnRequestScreen(true);
        prefs.setTripStatus(19);

        YelowTaxiApp.activate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(Payloads.PositionEvent event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");

        String response = event.toJson();

        if (response != null) {
            try {
                int type = new JSONObject(response).getInt("type");

                // The socket call failed, so repeat it over the HTTP API
                switch (type) {
                    case 7:
                        acceptRequest(rideId);
                        break;
                    case 5:
                        rejectRequest(rideId);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketErrorTripAlreadyCancelled(Payloads.Fare event) {
        AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");

        hideLoader();

        if (!isFinishing()) {
            // The event's text becomes the dialog message; the dialog is skipped if the activity
            // is already finishing.
            showCancelledDialog(event.getFare());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // The given arguments are ignored, so every transition on this screen uses the
        // slide-in-top and slide-out-bottom animations.
        super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
