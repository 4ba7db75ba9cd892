/*
 * Shows an incoming rental trip request to the driver and resolves it by accept, decline or
 * timeout. onCreate reads the launch extras, stores them in prefs as a pending-request JSON and
 * fills the views. It then starts a countdown anchored to a request time kept in prefs, so a
 * re-created screen resumes the remaining time instead of restarting. Accept always posts
 * Payloads.Token on the event bus. Decline and timeout post Payloads.Secret when the ping service
 * was already running, and otherwise call rental/reject directly. Subscriber methods react to the
 * Topic, Region, Country, PositionEvent and Fare events; a PositionEvent of type 7 or 5 falls back
 * to the REST accept or reject calls.
 */
package com.solrivel.driver.ui.activity.rental;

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

import com.common.util.AppLogger;
import com.common.util.AppUtils;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.Ride;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.utils.PasswordValidator;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.solrivel.driver.model.EventBusHolder;

import base.BaseActivity;

public class RentalNewRequestActivity extends BaseActivity {

  private com.solrivel.driver.binding.CancelRideBinding binding;
  private String rideId = "";
  private String pickupLocation = "";
  /**
   * Timeout in whole seconds, kept as text; startCountdown parses it with Integer.parseInt, so it
   * must hold digits only (the extras default is "30").
   */
  private String requestTimeOut = "";
  private String distance = "";
  /**
   * Duration in seconds as received; populateViews shows whole minutes by integer division, so
   * "150" displays as 2.
   */
  private String duration = "";

  private CountDownTimer countDownTimer;
  private MediaPlayer mediaPlayer;
  /**
   * Delays the first playSound call; onDestroy removes its pending callbacks, so the sound cannot
   * start after teardown.
   */
  private final Handler soundHandler = new Handler();
  /**
   * Records whether PingService was already running when this screen was created, and decides in
   * onRequestTimeout between the event bus and the REST reject. It stays false even after
   * startPingServiceIfNeeded starts the service.
   */
  private boolean isServiceRunning;

  /**
   * NEW_TASK allows launching from a context that is not an activity; CLEAR_TOP clears any
   * activities above an existing instance in the task.
   */
  public static void start(Context context, Bundle extras) {
    Intent starter = new Intent(context, RentalNewRequestActivity.class);
    starter.putExtras(extras);
    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(starter);
  }

  /**
   * With no extras it goes back to MainActivity and finishes, which onCreate detects through
   * isFinishing. Otherwise it copies each extra, with its default, into a JSON object under the
   * same key and saves it through prefs.setPendingRequest.
   */
  private void handleIntentExtras(Bundle extras) {
    //Get values from intent
    if (extras == null) {
      final Intent i = new Intent(RentalNewRequestActivity.this, MainActivity.class);
      startActivity(i);
      finish();
      return;
    }
    rideId = extras.getString("ride_id", "");
    pickupLocation = extras.getString("pickup_location", "");
    String pickupLatitude = extras.getString("pickup_latitude", "");
    String pickupLongitude = extras.getString("pickup_longitude", "");
    distance = extras.getString("distance", "");
    String estFare = extras.getString("est_fare", "");
    requestTimeOut = extras.getString("request_time_out", "30");
    String arrivingRadius = extras.getString("arriving_radius", "200");
    duration = extras.getString("duration", "0");

    JSONObject json = new JSONObject();
    try {
      json.put("ride_id", rideId);
      json.put("pickup_location", pickupLocation);
      json.put("pickup_latitude", pickupLatitude);
      json.put("pickup_longitude", pickupLongitude);
      json.put("distance", distance);
      json.put("est_fare", estFare);
      json.put("request_time_out", requestTimeOut);
      json.put("arriving_radius", arrivingRadius);
      json.put("duration", duration);
      prefs.setPendingRequest(json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Calls rental/reject for the trip. The callback shows progress in onSuccess and treats
   * onErrorResponse, which carries the JSON response, as the completed rejection: it stops the
   * timer, clears the request state and returns to MainActivity.
   */
  private void rejectRide(final String rideId) {
    final ApiRequest apiRequest = new ApiRequest(this, "rental/reject");
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {
        RentalNewRequestActivity.this.showProgress();
      }

      @Override
      public void onErrorMessage(int errorCode, String errorMsg) {
        RentalNewRequestActivity.this.hideProgress();
        // A message matching ride_cancel_message_backend, ignoring case, opens the cancelled
        // dialog. Any other message is shown through messageHelper. The isFinishing check avoids
        // showing a dialog on an activity that is closing.
        if (errorMsg.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
          if (!RentalNewRequestActivity.this.isFinishing()) {
            showCancelledDialog(errorMsg);
          }
        } else {
          messageHelper.showMessage(binding.getRoot(), errorMsg);
        }
      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject jsonObject) {
        RentalNewRequestActivity.this.hideProgress();

        countDownTimer.cancel();
        prefs.setRequestTime(0L);
        prefs.setNewRequestShown(false);
        // The screen is finished before MainActivity is started, and only then is the ride-screen
        // flag cleared.
        finish();
        MainActivity.start(RentalNewRequestActivity.this);
        prefs.setRideScreenOpen(false);
      }
    });
    HashMap<String, String> params = new HashMap<>();
    params.put("trip_id", rideId);
    params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
    apiRequest.execute(params);
  }

  /**
   * Parses the "Ride" object with Gson and stores its id and the rental flag. Pickup coordinates
   * are stored only when the location has an address. It then opens RentalTripPickupActivity and
   * finishes. A missing "Ride" key throws JSONException, which every caller catches.
   */
  private void handleRideAccepted(final JSONObject responseObj) throws JSONException {
    Ride ride = new com.google.gson.GsonBuilder().create().fromJson(responseObj.getJSONObject("Ride").toString(), Ride.class);
    prefs.setRideId(ride.getId());
    prefs.setRentalRide(true);
    if (ride.getDetails().getLocation().getAddress() != null) {
      prefs.setLatitude(ride.getDetails().getLocation().getLatitude());
      prefs.setLongitude(ride.getDetails().getLocation().getLongitude());
    }
    RentalTripPickupActivity.start(this);
    finish();
  }

  /**
   * Mirrors rejectRide against rental/accept. On the JSON response it stops the timer, clears the
   * request time and shown flag, sets driver status 17, then hands the JSON to handleRideAccepted.
   */
  private void acceptRide(final String rideId) {
    final ApiRequest apiRequest = new ApiRequest(this, "rental/accept");
    apiRequest.setCallback(new ApiCallback() {
      @Override
      public void onSuccess() {
        RentalNewRequestActivity.this.showProgress();
      }

      @Override
      public void onErrorMessage(int errorCode, String errorMsg) {
        RentalNewRequestActivity.this.hideProgress();
        if (errorMsg.equalsIgnoreCase(getString(R.string.ride_cancel_message_backend))) {
          if (!RentalNewRequestActivity.this.isFinishing()) {
            showCancelledDialog(errorMsg);
          }
        } else {
          messageHelper.showMessage(binding.getRoot(), errorMsg);
        }
      }

      @Override
      public void onErrorResponse(int errorCode, JSONObject jsonObject) {
        RentalNewRequestActivity.this.hideProgress();
        try {
          countDownTimer.cancel();
          prefs.setRequestTime(0L);
          prefs.setNewRequestShown(false);
          prefs.setDriverStatus(17);
          handleRideAccepted(jsonObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
    HashMap<String, String> params = new HashMap<>();
    params.put("trip_id", rideId);
    params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
    apiRequest.execute(params);
  }

  /**
   * The dialog is not cancelable, so the driver has to press OK. OK clears the request time and
   * shown flag, returns to MainActivity and finishes this screen.
   */
  private void showCancelledDialog(String message) {
    new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.ride_cancelled)
            .setMessage(message)
            .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                prefs.setRequestTime(0L);
                prefs.setNewRequestShown(false);
                MainActivity.start(RentalNewRequestActivity.this);
                prefs.setRideScreenOpen(false);
                finish();
              }
            })
            .create()
            .show();
  }

  /**
   * The looping sound keeps playing until decline, accept, onPause stops it or onDestroy releases
   * it. MediaPlayer.create returns null when it fails, and the resulting exception is caught here.
   */
  private void playSound() {
    try {
      // Loop the sound until it is stopped
      int redId = R.raw.play_sound;
      mediaPlayer = MediaPlayer.create(this, redId);
      mediaPlayer.setLooping(true);
      mediaPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void populateViews() {
    binding.tvTitle.setText(R.string.rental_new_request);
    binding.tvPickupLocation.setText(pickupLocation);
    // An empty duration is treated as "0", but any other text must parse as a long. For example
    // "150" becomes 2, then the space and minute strings.
    binding.tvDuration.setText(MessageFormat.format("{0}{1}{2}", Long.parseLong(TextUtils.isEmpty(duration) ? "0" : duration) / 60, getString(R.string.space), getString(R.string.min)));
    // An empty distance shows "0.00 " before the km label; any other value is shown as received,
    // followed by a space.
    binding.tvDistance.setText((TextUtils.isEmpty(distance) ? "0.00 " : distance + " ") + getString(R.string.km_only));
    // Decline
    binding.btnDecline.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only stops the sound; onBackPressed then asks for confirmation. If the driver picks
        // Cancel there, the sound stays off and the timer keeps running.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
        onBackPressed();
      }
    });
    binding.btnAccept.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Accept goes through sendCancelEvent, which posts Payloads.Token. The outcome arrives as
        // a Topic event, or as a PositionEvent of type 7 that calls acceptRide.
        sendCancelEvent();
      }
    });
  }

  /**
   * Works out the remaining time from the request time stored in prefs. On a first showing it
   * stores the current time and uses the full timeout. Otherwise remaining = timeout − |stored −
   * now|; with a 30 s timeout stored 12 s ago, that is 18000 ms and the progress starts at 12.
   */
  private void startCountdown() {
    final int timeOutSeconds = Integer.parseInt(requestTimeOut);

    // SECONDS.toSeconds returns its input unchanged, so the maximum equals the timeout in seconds.
    binding.progressTimer.setMaxValue((int) TimeUnit.SECONDS.toSeconds(timeOutSeconds));
    binding.progressTimer.setValue(0);

    long msUntilFinished = TimeUnit.SECONDS.toMillis(timeOutSeconds);

    if (prefs.getRequestTime() == 0) {
      prefs.setRequestTime(Calendar.getInstance().getTimeInMillis());
    } else {
      msUntilFinished = TimeUnit.SECONDS.toMillis(timeOutSeconds) - Math.abs(prefs.getRequestTime() - Calendar.getInstance().getTimeInMillis());
    }
    // The progress value is the number of elapsed seconds: the timeout minus the remaining
    // seconds.
    binding.progressTimer.setValue((int) TimeUnit.SECONDS.toSeconds(timeOutSeconds) - (int) TimeUnit.MILLISECONDS.toSeconds(msUntilFinished));
    countDownTimer = new CountDownTimer(msUntilFinished, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Each tick recomputes the remaining time from the stored request time and the wall clock
        // instead of the timer's own argument. Math.abs counts a clock set backwards as elapsed
        // time too.
        millisUntilFinished = TimeUnit.SECONDS.toMillis(timeOutSeconds) - Math.abs(prefs.getRequestTime() - Calendar.getInstance().getTimeInMillis());
        binding.tvTimer.setText(DateUtils.formatCountdown("%02d:%02d", millisUntilFinished));
        binding.progressTimer.setValue((int) TimeUnit.SECONDS.toSeconds(timeOutSeconds) - (int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
      }

      @Override
      public void onFinish() {
        // The timed-out flag is saved before the rejection starts.
        prefs.setRequestTimedOut(true);
        onRequestTimeout();
      }
    };
    countDownTimer.start();
  }

  /**
   * OK returns to MainActivity only when prefs holds no current ride; otherwise the screen just
   * finishes.
   */
  private void showRequestCancelledDialog() {
    AlertDialog dialog = new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.request_cancelled)
            .setMessage(R.string.user_cancel_request_text)
            .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(TextUtils.isEmpty(prefs.getCurrentRide())) {
                  MainActivity.start(RentalNewRequestActivity.this);
                  prefs.setRideScreenOpen(false);
                }
                finish();
              }
            })
            .create();
    if (!isFinishing()) {
      dialog.show();
    }
  }

  /**
   * Stops the sound and the timer, then posts trip_id and company_id, falling back to
   * AppUtils.appVersion when no company_id is stored. Progress stays visible until an outcome
   * handler hides it.
   */
  private void sendCancelEvent() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    countDownTimer.cancel();
    try {
      JSONObject json = new JSONObject();
      json.put("trip_id", rideId);
      json.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
      EventBusHolder.getBus().post(new Payloads.Token(json.toString()));
      showProgress();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reached from the timer's onFinish and from a confirmed back press.
   */
  private void onRequestTimeout() {
    countDownTimer.cancel();
    if (!isServiceRunning) {
      rejectRide(rideId);
    } else {
      try {
        JSONObject json = new JSONObject();
        json.put("trip_id", rideId);
        json.put("company_id", prefs.getString("company_id", AppUtils.appVersion));
        EventBusHolder.getBus().post(new Payloads.Secret(json.toString()));
        showProgress();
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Lets the request appear over the lock screen, wake the display and keep it on while the
    // countdown runs.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    binding = DataBindingUtil.setContentView(this, R.layout.activity_new_request);
    handleIntentExtras(getIntent().getExtras());
    // handleIntentExtras may already have finished the activity; returning here skips drawing, the
    // countdown and the sound.
    if (isFinishing()) {
      return;
    }
    populateViews();
    startCountdown();
    startPingServiceIfNeeded();

    // The sound starts 500 ms after creation.
    soundHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        playSound();
      }
    }, 500);
  }

  @Override
  protected void onDestroy() {
    // Release event bus handle
    if (EventBusHolder.getBus().isRegistered(this)) {
      // Unregistering only here, and not in onStop, lets the screen receive bus events while it is
      // in the background.
      EventBusHolder.getBus().unregister(this);
    }
    // Release the countdown timer
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // Drops the delayed playSound runnable if it has not run yet.
    soundHandler.removeCallbacksAndMessages(null);
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
  }

  /**
   * Without a threadMode this runs on the thread that posted the Topic event. The event text must
   * be JSON holding a "Ride" object.
   */
  @Subscribe
  public void onDriverRequestAccepted(Payloads.Topic event) {
    try {
      hideProgress();
      prefs.setRequestTime(0L);
      prefs.setNewRequestShown(false);
      handleRideAccepted(new JSONObject(event.getTopic()));
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Ends the request; MainActivity is opened only when prefs holds no current ride.
   */
  @Subscribe
  public void onDriverRequestCancelled(Payloads.Region event) {
    hideProgress();
    prefs.setRequestTime(0L);
    prefs.setNewRequestShown(false);
    if(TextUtils.isEmpty(prefs.getCurrentRide())) {
      MainActivity.start(this);
      prefs.setRideScreenOpen(false);
    }
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stopping the sound here is final, because playSound runs only from onCreate and onResume
    // does not restart it.
    YelowTaxiApp.deactivate();
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each return to the foreground marks the request as shown and the ride screen as open, and
    // sets driver status 15.
    prefs.setNewRequestShown(true);
    prefs.setRideScreenOpen(true);
    prefs.setDriverStatus(15);
    YelowTaxiApp.activate();
  }

  /**
   * Called when the user cancels the request.
   *
   * @param event cancel event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCancelRequestByUser(Payloads.Country event) {
    AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
    countDownTimer.cancel();
    prefs.setRequestTime(0L);
    prefs.setNewRequestShown(false);
    showRequestCancelledDialog();
  }

  /**
   * Socket Error Handling
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSocketError(Payloads.PositionEvent event) {
    AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
    String errorResp = event.toJson();
    if (errorResp != null) {
      try {
        // A missing "type" throws JSONException, which is caught. Type 7 calls acceptRide, type 5
        // calls rejectRide, and other types are ignored.
        int error = new JSONObject(errorResp).getInt("type");
        switch (error) {
          case 7:
            acceptRide(rideId);
            break;

          case 5:
            rejectRide(rideId);
            break;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Socket Error When Trip Already Cancelled
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSocketErrorTripAlreadyCancelled(Payloads.Fare event) {
    AppLogger.logErrorIfEnabled("Socket Cancelled Request By User Event Bus");
    hideProgress();
    if (!RentalNewRequestActivity.this.isFinishing()) {
      // The Fare event's text becomes the dialog message.
      showCancelledDialog(event.getFare());
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registration happens on each start but is skipped when already registered, because
    // unregistering happens only in onDestroy.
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
    // Ignores the requested animations and always slides in from the top and out to the bottom.
    super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
  }

  @Override
  public void onBackPressed() {
    // Cancel only closes the dialog and the countdown continues; OK takes the same path as a
    // timeout.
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
                onRequestTimeout();
              }
            })
            .create()
            .show();
  }

  public void startPingServiceIfNeeded() {
    isServiceRunning = PasswordValidator.isServiceRunning(this, PingService.class);
    AppLogger.logErrorIfEnabled("Server Running : " + isServiceRunning);
    if (isServiceRunning) {
      return;
    }
    startService(new Intent(this, PingService.class));
  }
}
