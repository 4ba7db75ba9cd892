package com.solrivel.driver.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.util.AppLogger;
import com.common.util.AppPrefs;
import com.common.util.AppUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrivel.driver.R;
import com.solrivel.driver.database.DbSchema;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.network.ApiClient;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.login.LoginActivity;
import com.solrivel.driver.ui.activity.login.SplashActivity;
import com.solrivel.driver.ui.activity.normal.DropOffActivity;
import com.solrivel.driver.ui.activity.normal.NewRequestActivity;
import com.solrivel.driver.ui.activity.normal.TripPickupActivity;
import com.solrivel.driver.ui.activity.outstation.OutStationNewRequestActivity;
import com.solrivel.driver.ui.activity.pool.PoolNewRequestActivity;
import com.solrivel.driver.ui.activity.rental.RentalNewRequestActivity;
import com.solrivel.driver.ui.model.RideRequestData;
import com.solrivel.driver.ui.model.TripLocation;
import com.solrivel.driver.utils.CurrencyUtils;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.Calendar;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service registers itself on the EventBus only from onStartCommand and unregisters in
 * onDestroy, so the subscriber methods below receive nothing before the first start request or
 * after destruction.
 */
public class PingService extends Service {

    /**
     * Base location interval in milliseconds; startTracking uses it as is when the stored trip id
     * is "-1" and halves it to 15000 ms for any other trip id.
     */
    private final int defaultInterval = 30 * 1000; // 30 seconds
    /**
     * Assigned in onStartCommand rather than onCreate, and before startTracking creates the socket
     * listeners and the location callback that read it, so none of them can run while it is still
     * null.
     */
    private AppPrefs prefs;
    /**
     * Replaced by every connectSocket call; the emit paths test it for null and connected() first,
     * except sendOfflineLocations, which is only reached from the connect handler.
     */
    private Socket socket;
    /**
     * Most recent fix seen by onLocationUpdate; the connect handler replays it after joining, and
     * launchPoolRequest reads it as the driver's position.
     */
    private LatLng lastLatLng;
    /**
     * Built once and reused, so removeLocationUpdates in requestLocationUpdates and in onDestroy
     * always targets the same registration.
     */
    private LocationCallback locationCallback;
    /**
     * Assigned at the start of startTracking, before the permission check; onDestroy null-checks
     * it because destruction can happen without tracking ever having started.
     */
    private FusedLocationProviderClient locationClient;

    /**
     * Only logs; all setup is done in onStartCommand, which runs on every start request, so a
     * repeated start rebuilds the prefs, replaces the socket and re-issues the location request.
     */
    @Override
    public void onCreate() {
        AppLogger.logErrorIfEnabled("OnStartOnCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs setup on every start request and keeps the service running in the foreground until
        // it stops itself or is destroyed.
        super.onStartCommand(intent, flags, startId);
        AppLogger.logErrorIfEnabled("OnStartOn Start command");
        // A partial wake lock keeps the CPU awake during setup; its timeout of 10 * 60 * 1000 =
        // 600000 ms (ten minutes) releases it even if the release call at the end is never
        // reached, for example when setup throws.
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock
                (PowerManager.PARTIAL_WAKE_LOCK, "Chat Service");
        wakeLock.acquire(10 * 60 * 1000L);
        // The service is put in the foreground before any other work, because a service started
        // with startForegroundService must call startForeground within a short time or the system
        // stops it.
        startForegroundNotification();
        // A new AppPrefs is made on each start; it has to be assigned before startTracking, whose
        // socket handlers and location callback read it.
        prefs = new AppPrefs(getApplicationContext());
        startTracking();
        // Guarded because EventBus throws when the same subscriber registers twice, and
        // onStartCommand can run many times for one service instance.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
        // The lock is released as soon as setup returns; location callbacks and socket events that
        // arrive later run without it.
        wakeLock.release();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return Service.START_STICKY;
    }

    /**
     * Needs either fine or coarse location permission; with neither, the service stops itself
     * before any socket is created. The socket is built before the first location request so the
     * earliest fix already finds a socket object, since sendLocationUpdate drops fixes while the
     * socket field is null.
     */
    private void startTracking() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        int locationPermission = ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermission2 = ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationPermission != PackageManager.PERMISSION_GRANTED
                && locationPermission2 != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }
        connectSocket();
        requestLastLocation();
        // A stored trip id of "-1" selects the 30000 ms base; any other id selects 30000 / 2 =
        // 15000 ms, giving twice as many updates.
        requestLocationUpdates(prefs.getTripId().equals("-1") ?
                defaultInterval : defaultInterval / 2);
    }

    /**
     * Configures high-accuracy fused updates. With integer division the normal interval is
     * requestInterval / 8 and the fastest interval is requestInterval itself: for 30000 ms that
     * gives 3750 ms and 30000 ms, for 15000 ms it gives 1875 ms and 15000 ms.
     */
    private void requestLocationUpdates(int requestInterval) {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval((long) (requestInterval / 8));
        request.setFastestInterval(requestInterval);
        // Built lazily once; every batch it receives is reduced to the result's most recent
        // location, which goes through onLocationUpdate like all other fixes.
        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationUpdate(locationResult.getLastLocation());
                }
            };
        }
        // Removing the callback first makes the new request replace any earlier one registered
        // with the same callback, so a repeated start does not stack registrations.
        locationClient.removeLocationUpdates(locationCallback);
        // Looper.myLooper() is the calling thread's looper; startTracking is reached from
        // onStartCommand on the main thread, so fixes and everything onLocationUpdate triggers are
        // delivered there.
        locationClient.requestLocationUpdates(request, locationCallback, Looper.myLooper());
    }

    /**
     * Fetches the provider's cached fix once, so the server can get a position before the first
     * periodic update arrives. The permission check is repeated here and the method returns
     * silently when neither permission is granted.
     */
    public void requestLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission
                        .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationClient.getLastLocation().
                addOnSuccessListener(
                        new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // A null result means no cached fix exists; it is skipped and the
                                // periodic updates supply the first position.
                                if (location != null) {
                                    onLocationUpdate(location);
                                }
                            }
                        }).
                addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failure is only logged; tracking carries on through the
                                // periodic request.
                                Log.d("MapDemoActivity", "Error trying to get last GPS location");
                                e.printStackTrace();
                            }
                        });
    }

    /**
     * Central path for every fix, whether from the periodic request, the cached fix or the connect
     * handler's replay: records lastLatLng, runs the arrival check matching the trip type and
     * stored status, stores trip points, then sends the position. Trip id "0" and distance 0.00
     * are sent unless the status is 5.
     */
    public void onLocationUpdate(Location location) {
        AppLogger.logErrorIfEnabled("onLocationChanged : " + location.toString());
        String currentTripId = "0";
        double tripDistance = 0.00;

        // Updated before the login check, so the connect handler's replay always uses the newest
        // fix received.
        lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Only logged-in drivers are tracked; otherwise the service stops itself on the first fix
        // it receives.
        if (CurrencyUtils.isLoggedIn(prefs)) {

            // Pool trips check arrival only at status 3; other trips map status 3, 17 and 21 to
            // the ride, rental and outstation checks. Each check changes the status once the
            // driver is inside the radius, so later fixes no longer match and the check does not
            // repeat.
            if (prefs.isPoolTrip()) {
                if (prefs.getStatus() == 3) {
                    checkArrivingPool(location);
                }
            } else {
                if (prefs.getStatus() == 3) {
                    checkArrivingRide(location);
                } else if (prefs.getStatus() == 17) {
                    checkRentalArrival(location);
                } else if (prefs.getStatus() == 21) {
                    checkOutstationArrival(location);
                }
            }

            // While a trip runs, every fix is appended to the trip-path table; when the socket
            // exists but is disconnected it is also queued for sendOfflineLocations. With a null
            // socket nothing is queued.
            if (prefs.isTripRunning()) {
                saveTripLocation(location);
                if (socket != null && !socket.connected()) {
                    saveOfflineLocation(location);
                }
            }

            // At status 5 the fix carries the current trip id and the straight-line distance in
            // metres to the stored drop-off. A stored drop latitude of "-1" skips the calculation
            // and leaves 0.00; otherwise a drop-off 850 m away sends 850.0.
            if (prefs.getStatus() == 5) {
                currentTripId = prefs.getTripId();
                if (!prefs.getDropLatitude().equalsIgnoreCase("-1")) {
                    Location dropOff = new Location("DropOff Location");
                    dropOff.setLatitude(Double.parseDouble(prefs.getDropLatitude()));
                    dropOff.setLongitude(Double.parseDouble(prefs.getDropLongitude()));
                    tripDistance = location.distanceTo(dropOff);
                }
            }
            // Always "0" here; sendOfflineLocations sends the same value for buffered points.
            String ridePrivateCode = "0";
            sendLocationUpdate(location, currentTripId, tripDistance, ridePrivateCode);
        } else {
            //since user not logged in
            stopSelf();
        }
    }

    /**
     * Emits updateLocation with, in order: the driver key (app name, a dash, the stored int driver
     * id, e.g. "app-42", or "app-0" when unset), latitude, longitude, epoch seconds, trip id,
     * distance, the ride code, app version and a trip-type code. A disconnected socket is asked to
     * reconnect and this fix is not sent; a null socket drops the fix.
     */
    private void sendLocationUpdate(Location location, String currentTripId,
                                    double tripDistance, String ridePrivateCode) {
        if (socket != null && socket.connected()) {
            // Milliseconds divided by 1000 gives whole seconds, e.g. 12345678 ms becomes 12345;
            // buffered points carry the same unit.
            long time2 = Calendar.getInstance().getTimeInMillis() / 1000;
            // Trip-type code sent as a string: "2" for rental, "5" for outstation, otherwise "1";
            // rental is tested first, so it wins if both flags are set.
            String speed = String.valueOf(1);
            if (prefs.isRentalTrip()) {
                speed = String.valueOf(2);
            } else if (prefs.isOutstationTrip()) {
                speed = String.valueOf(5);
            }
            AppLogger.logErrorIfEnabled("On Event updateLocation : " + AppUtils.appName + "-" +
                    String.valueOf(prefs.getInt("firebase_driver_id", 0)) + "  " +
                    location.getLatitude() + "  " + location.getLongitude() + "  " + time2 + " " +
                    currentTripId + " " + tripDistance + " " + ridePrivateCode + " " + speed);
            socket.emit("updateLocation", AppUtils.appName + "-" +
                            String.valueOf(prefs.getInt("firebase_driver_id", 0)),
                    location.getLatitude(), location.getLongitude(), time2, currentTripId,
                    tripDistance, ridePrivateCode, AppUtils.appVersion, speed);
        } else if (socket != null && !socket.connected()) {
            // A fix that arrives while disconnected waits in the offline table (during a trip);
            // after reconnecting, the connect handler sends those points, then the newest one.
            socket.connect();
        }
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        AppLogger.logErrorIfEnabled("Service On Destroy");
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        try {
            if (socket != null && socket.connected()) {
                socket.disconnect();
            }
            if (locationClient != null && locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Builds the persistent notification the foreground service needs. On API 26 and later a
     * notification can only be posted on an existing channel, so the channel is created (an
     * existing one with the same id is reused) and attached to the builder before the notification
     * is built.
     */
    private void startForegroundNotification() {
        Notification.Builder builderNotification
                = new Notification.Builder(getBaseContext())
                .setAutoCancel(false)
                .setContentTitle("Driver is running")
                .setContentText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            builderNotification.setChannelId(notificationChannel.getId());
        }
        Notification foregroundNotification = builderNotification.build();
        startForeground(1337, foregroundNotification);
    }

    /**
     * Builds a fresh socket.io client and attaches every server event handler, including the
     * rental and outstation ones, before calling connect, so no event, the connect event included,
     * can arrive before its listener exists.
     */
    private void connectSocket() {
        try {
            IO.Options opts = new IO.Options();
            // Options: a 3000 ms connect timeout, automatic reconnection limited to 4 attempts,
            // forceNew so a new connection is made instead of a cached one being reused, and
            // WebSocket as the only transport with upgrade disabled, as there is no polling
            // transport to upgrade from.
            opts.timeout = 3000;
            opts.reconnection = true;
            opts.forceNew = true;
            opts.upgrade = false;
            opts.transports = new String[]{"websocket"};
            opts.reconnectionAttempts = 4;
            // The earlier socket loses all its listeners before it disconnects, so its disconnect
            // event does not reach the handlers below, such as the one that wakes the screen.
            if (socket != null) {
                socket.off();
                socket.disconnect();
            }
            // The resolved address must parse as a URI; otherwise URISyntaxException is caught at
            // the end of this method, no listeners are attached and connect is not called.
            socket = IO.socket(ApiClient.resolve("https://connect.example"), opts);
            AppLogger.logErrorIfEnabled("Connecting Socket... : https://connect.example");
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Runs on every connect, including automatic reconnects: the driver joins
                    // under its key with the app version and platform id before anything else, so
                    // the location emits that follow are sent after join.
                    socket.emit("join", AppUtils.appName + "-" + String.valueOf(prefs.getInt
                                    ("firebase_driver_id", 0)),
                            AppUtils.appVersion, AppUtils.platformId);
                    AppLogger.logErrorIfEnabled("Socket Connected : " + AppUtils.appName + "-"
                            + String.valueOf(prefs.getInt("firebase_driver_id", 0)));
                    sendOfflineLocations();
                    //re-sending the last known location after joining
                    if (lastLatLng != null) {
                        Location location2 = new Location("LocationONJoin");
                        location2.setLatitude(lastLatLng.latitude);
                        location2.setLongitude(lastLatLng.longitude);
                        onLocationUpdate(location2);
                    }
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // A drop while the driver is logged in and on duty wakes the screen and CPU
                    // briefly and asks the socket to reconnect; exceptions from those steps are
                    // logged and stay inside this handler.
                    AppLogger.logErrorIfEnabled("Socket Dis-Connected");
                    try {
                        if (CurrencyUtils.isLoggedIn(prefs) && prefs.isOnDuty()) {
                            wakeScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Socket Error : " + args[0]);
                }
            }).on("401", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Socket Session Expired");
                    // A "401" event clears the session, shows a toast and opens the login screen.
                    handleSessionExpired();
                }
            }).on("onError", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Socket On Error : " + args[0]);
                    // String.valueOf passes the first argument on as text even when it is not a
                    // String; a null first argument becomes "null", which does not parse as a JSON
                    // object and is only logged.
                    handleSocketError(String.valueOf(args[0]));
                }
            }).on("newRequest", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Socket On New Request");
                    // The first argument is cast to String; a null or empty payload is ignored,
                    // anything else is parsed by launchNewRequest.
                    String value = (String) args[0];
                    AppLogger.logErrorIfEnabled("Request Json : " + value);
                    if (!TextUtils.isEmpty(value)) {
                        launchNewRequest(value);
                    }
                }
            }).on("onAccept", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Socket On Accept Ride");
                    // The pending-request flag is cleared first. Status moves to 3 only from -1 or
                    // 1, so for example a stored 4 stays 4; status 3 is the value at which
                    // onLocationUpdate starts checking pickup arrival.
                    prefs.setRequestPending(false);
                    if (prefs.getStatus() == -1 || prefs.getStatus() == 1) {
                        prefs.setStatus(3);
                    }
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    // Every accept variant (plain, pool, rental, outstation) posts the same
                    // Payloads.Topic type carrying the raw trip JSON.
                    Payloads.Topic accept = new Payloads.Topic(jsonResponse);
                    EventBusHolder.getBus().post(accept);
                }
            }).on("onArriving", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Socket On Arriving");
                    // Arriving events post an empty Payloads.Receiver, the same type the local
                    // arrival checks post when the radius is reached.
                    Payloads.Receiver arriving = new Payloads.Receiver("");
                    EventBusHolder.getBus().post(arriving);
                }
            }).on("onArrived", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    // Status becomes 2 here; the rental and outstation variants set 16 and 20,
                    // while PonArrived leaves status unchanged and forwards the payload instead of
                    // an empty string.
                    prefs.setStatus(2);
                    AppLogger.logErrorIfEnabled("Socket On Arrived");
                    Payloads.Message arrive = new Payloads.Message("");
                    EventBusHolder.getBus().post(arrive);
                }
            }).on("onReject", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Socket On Accept Ride");
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    // Reject variants forward the raw JSON as Payloads.Region and do not change
                    // status.
                    Payloads.Region pressRide = new Payloads.Region(jsonResponse);
                    EventBusHolder.getBus().post(pressRide);
                }
            }).on("onStart", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Socket On Start Ride");
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    // Start variants forward the raw JSON as Payloads.Reason; status is not
                    // changed here.
                    Payloads.Reason presRide = new Payloads.Reason(jsonResponse);
                    EventBusHolder.getBus().post(presRide);
                }
            }).on("onEnd", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Socket On End Ride");
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    // End variants forward the raw JSON as Payloads.Currency; status is not
                    // changed here.
                    Payloads.Currency pressRide = new Payloads.Currency(jsonResponse);
                    EventBusHolder.getBus().post(pressRide);
                }
            }).on("cancelRide", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // An active trip is cleared with clearActiveTrip, any other with clearTrip;
                    // the pending flag is reset afterwards on both paths.
                    if (prefs.isTripActive()) {
                        prefs.clearActiveTrip();
                    } else {
                        prefs.clearTrip();
                    }
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Socket On CancelRequestBy User : " + args[0]);
                    String reason = "";
                    // The cancelled trip id is read from the payload's trip_id; on malformed JSON
                    // or a missing key it stays empty, and the event is still posted and the
                    // notification still shown.
                    try {
                        JSONObject jsonObject = new JSONObject((String) args[0]);
                        reason = jsonObject.getString("trip_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Payloads.Country cancelByUser = new Payloads.Country(reason);
                    EventBusHolder.getBus().post(cancelByUser);
                    // The notification opens SplashActivity with FLAG_ACTIVITY_CLEAR_TOP, so if an
                    // instance already exists in the task, the activities above it are closed.
                    Intent intent = new Intent(getBaseContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showTripNotification(getApplicationContext(), getString(R.string.cancel_by_user),
                            getString(R.string.app_name), intent);
                }
            }).on("onDriverCancel", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // A driver-side cancel clears the trip unconditionally and posts an empty
                    // Payloads.Language; the pool variant further down keeps the prefs and sends
                    // the trip id instead.
                    prefs.setRequestPending(false);
                    prefs.clearTrip();
                    AppLogger.logErrorIfEnabled("Socket On CancelRequestBy Driver");
                    Payloads.Language cancelByDriver = new Payloads.Language("");
                    EventBusHolder.getBus().post(cancelByDriver);
                }
            }).on("ReceiveMessage", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Arguments are positional: sender id, trip id, message text. They are packed
                    // into JSON and posted, stored locally, and announced by a notification when
                    // the chat screen is not open.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("from_id", args[0]);
                        jsonObject.put("trip_id", args[1]);
                        jsonObject.put("message", args[2]);
                        AppLogger.logErrorIfEnabled("Socket On Message Receive : " +
                                jsonObject.toString());
                        Payloads.Trip chatMessage = new Payloads.Trip(jsonObject.toString());
                        EventBusHolder.getBus().post(chatMessage);
                        // Stored with the sender as from_id and the driver's stored id (default
                        // "0") as to_id; onChatMessageSend stores the opposite direction.
                        saveChatMessage((String) args[0], prefs.getDriverDetail(
                                "id", "0"), (String) args[1],
                                (String) args[2]);
                        if (!prefs.isChatOpen()) {
                            Intent intent;
                            // At status 5 a tap opens DropOffActivity, at any other status
                            // TripPickupActivity; both get the trip id, the sender id and a flag
                            // marking the launch as coming from a notification.
                            if (prefs.getStatus() == 5) {
                                intent = new Intent(getApplicationContext(), DropOffActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(), TripPickupActivity.class);
                            }
                            intent.putExtra("is_from_notification", true);
                            intent.putExtra("trip_id", (String) args[1]);
                            intent.putExtra("passengerID", (String) args[0]);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The notification id is the trip id, so each trip has one chat
                            // notification that later messages replace.
                            showChatNotification(getApplicationContext(), (String) args[1],
                                    (String) args[2],
                                    getString(R.string.app_name), intent);
                        }
                    } catch (JSONException e) {
                        // A JSONException while filling the object skips storing and notifying,
                        // since both come after the puts.
                        e.printStackTrace();
                    }
                }
            }).on("PnewRequest", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Pool Socket On New Request");
                    String value = (String) args[0];
                    AppLogger.logErrorIfEnabled("Request Json : " + value);
                    if (!TextUtils.isEmpty(value)) {
                        // Pool requests go to launchPoolRequest, which passes the parsed data
                        // object to its activity rather than a Bundle.
                        launchPoolRequest(value);
                    }
                }
            }).on("PonAccept", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Pool Socket On Accept Ride");
                    // Unlike onAccept, the pool accept leaves the stored status unchanged.
                    prefs.setRequestPending(false);
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    Payloads.Topic accept = new Payloads.Topic(jsonResponse);
                    EventBusHolder.getBus().post(accept);
                }
            }).on("PonArriving", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Pool Socket On Arriving");
                    Payloads.Receiver arriving = new Payloads.Receiver("");
                    EventBusHolder.getBus().post(arriving);
                }
            }).on("PonArrived", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Pool Socket On Arrived");
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    Payloads.Message arrive = new Payloads.Message(jsonResponse);
                    EventBusHolder.getBus().post(arrive);
                }
            }).on("PonReject", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Pool Socket On Cancelled Ride");
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    Payloads.Region pressRide = new Payloads.Region(jsonResponse);
                    EventBusHolder.getBus().post(pressRide);
                }
            }).on("PonStart", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Pool Socket On Start Ride");
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    Payloads.Reason presRide = new Payloads.Reason(jsonResponse);
                    EventBusHolder.getBus().post(presRide);
                }
            }).on("PonEnd", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    prefs.setRequestPending(false);
                    AppLogger.logErrorIfEnabled("Pool Socket On End Ride");
                    String jsonResponse = (String) args[0];
                    AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                    Payloads.Currency pressRide = new Payloads.Currency(jsonResponse);
                    EventBusHolder.getBus().post(pressRide);
                }
            }).on("PcancelRide", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Handles a rider cancelling inside a pool: removes that trip's rows, lets
                    // completePoolTrip select the next unfinished pool trip or close the pool,
                    // then reloads status for whatever trip id is current. The order matters,
                    // because loadTripStatus reads the trip id that completePoolTrip may have just
                    // changed.
                    AppLogger.logErrorIfEnabled("Pool Socket On CancelRequestBy User : "
                            + args[0]);
                    String reason = "";
                    try {
                        JSONObject jsonObject = new JSONObject((String) args[0]);
                        reason = jsonObject.getString("trip_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The payload's trip_id must parse as an int. The count covers only
                    // trip-status rows, e.g. 1 when this trip had a status row and 0 when it did
                    // not.
                    int nowRowDeleted = deleteTripRecords(Integer.parseInt(reason));
                    completePoolTrip();
                    loadTripStatus(prefs.getTripId());
                    // The cancel is announced only when a status row was removed or a trip is
                    // still active; otherwise the event and notification are skipped.
                    if (nowRowDeleted != 0 || prefs.isTripActive()) {
                        Payloads.Country cancelByUser = new Payloads.Country(reason);
                        EventBusHolder.getBus().post(cancelByUser);
                        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showTripNotification(getApplicationContext(), getString(R.string.cancel_by_user),
                                getString(R.string.app_name), intent);
                    }
                    // The pending flag is reset last, after the table and prefs updates, and on
                    // both branches.
                    prefs.setRequestPending(false);
                }
            }).on("PonDriverCancel", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLogger.logErrorIfEnabled("Pool Socket On CancelRequestBy Driver");
                    String reason = "";
                    try {
                        JSONObject jsonObject = new JSONObject((String) args[0]);
                        reason = jsonObject.getString("trip_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the non-pool variant, this clears neither the trip nor the pending
                    // flag; it only forwards the trip id, which is empty when the payload did not
                    // parse.
                    Payloads.Language cancelByDriver = new Payloads.Language(reason);
                    EventBusHolder.getBus().post(cancelByDriver);
                }
            });
            //registering rental socket events
            registerRentalSocketListeners();
            //registering outstation socket events
            registerOutstationSocketListeners();

            // Connect is called only after the plain, pool, rental and outstation listeners are
            // all attached.
            socket.connect();

        } catch (URISyntaxException e) {
            // A bad URI is only logged; the service keeps running, and the emit paths then find no
            // connected socket.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the trip's rows from both the pool-trip and the trip-status tables by trip_id; only
     * the trip-status count is returned, so a trip with pool rows but no status row reports 0.
     */
    private int deleteTripRecords(int tripId) {
        getContentResolver().delete(YelowTaxiDBProvider.POOL_TRIP_URI, "trip_id=?",
                new String[]{String.valueOf(tripId)});
        int nowRowDeleted = getContentResolver().delete(YelowTaxiDBProvider.TRIP_STATUS_URI,
                "trip_id=?",
                new String[]{String.valueOf(tripId)});
        AppLogger.logErrorIfEnabled("User Cancel nowRowDeleted : " + nowRowDeleted);
        return nowRowDeleted;
    }

    /**
     * Copies the stored status of the given trip into prefs. When no row matches or the query
     * returns null, status becomes 0; when several rows match, the first row in cursor order is
     * used.
     */
    private void loadTripStatus(String currentTripId) {
        Cursor tripCursor = getApplicationContext().getContentResolver().query(
                YelowTaxiDBProvider.TRIP_STATUS_URI, null, "trip_id=?",
                new String[]{String.valueOf(currentTripId)}, null);
        int status = 0;
        if (tripCursor != null && tripCursor.getCount() > 0) {
            tripCursor.moveToFirst();
            status = tripCursor.getInt(tripCursor.getColumnIndex("status"));
            tripCursor.close();
        } else if (tripCursor != null) {
            tripCursor.close();
        }
        prefs.setStatus(status);
    }

    /**
     * If any pool trip is still marked "N" for completed, the one with the lowest sort_order
     * becomes the current trip id and the pool stays open. Otherwise the server is sent PComplete
     * when connected, and the pool state is cleared locally even if that emit could not be sent.
     */
    private void completePoolTrip() {
        //check if there are any other currently running trips
        Cursor c = getApplicationContext().getContentResolver().
                query(YelowTaxiDBProvider.POOL_TRIP_URI,
                        null, "completed=?",
                        new String[]{"N"}, "sort_order LIMIT 1");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String tripId = c.getString(c.getColumnIndex("trip_id"));
            prefs.setTripId(tripId);
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            if (socket != null && socket.connected()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The pool id goes as a string in a JSON body; the emit has the same shape as
                    // the others: auth token, body, API base, app version.
                    jsonObject.put("pool_id", String.valueOf(prefs.getPoolId()));
                    jsonObject.put("company_id", AppUtils.appVersion);
                    AppLogger.logErrorIfEnabled("Socket Pool Complete " +
                            jsonObject.toString());
                    socket.emit("PComplete", prefs.getAuthToken(), jsonObject.toString(),
                            "https://api.example/api/v2/", AppUtils.appVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared whether or not PComplete was emitted.
            prefs.clearPoolTrip();
        }
    }

    /**
     * Reads pickup_latitude, pickup_longitude and arriving_radius from the stored trip-details
     * JSON, all as strings parsed to doubles; the radius is compared directly with a distance in
     * metres. Inside the radius, status becomes 4, an empty Payloads.Receiver is posted and, when
     * connected, Arriving is emitted with trip_id taken from ride_id. Example: radius "200" and a
     * fix 150 m away triggers it, 250 m does not. Any parse or JSON failure is logged and leaves
     * the status unchanged.
     */
    private void checkArrivingRide(Location location) {
        try {
            JSONObject jsonObject = new JSONObject(prefs.getTripDetails());
            double pickLatitude = Double.parseDouble(jsonObject.getString(
                    "pickup_latitude"));
            double pickLongitude = Double.parseDouble(jsonObject.getString(
                    "pickup_longitude"));
            LatLng pickup = new LatLng(pickLatitude, pickLongitude);
            double arrivingRadius = Double.parseDouble(jsonObject.getString(
                    "arriving_radius"));
            if (isWithinRadius(location, pickup, arrivingRadius)) {
                prefs.setStatus(4);
                Payloads.Receiver status = new Payloads.Receiver("");
                EventBusHolder.getBus().post(status);
                if (socket != null && socket.connected()) {
                    JSONObject tripObject = new JSONObject();
                    tripObject.put("trip_id", jsonObject.getString("ride_id"));
                    tripObject.put("company_id", prefs.getString("company_id", AppUtils
                            .appVersion));
                    socket.emit("Arriving", prefs.getAuthToken(), tripObject.toString(),
                            "https://api.example/api/v2/", AppUtils.appVersion);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same radius test as checkArrivingRide for pool trips; on arrival it also writes status 4 to
     * the trip-status row, so a later loadTripStatus returns the same value, and it emits
     * PArriving.
     */
    private void checkArrivingPool(Location location) {
        try {
            JSONObject jsonObject = new JSONObject(prefs.getTripDetails());
            double pickLatitude = Double.parseDouble(jsonObject.getString(
                    "pickup_latitude"));
            double pickLongitude = Double.parseDouble(jsonObject.getString(
                    "pickup_longitude"));
            LatLng pickup = new LatLng(pickLatitude, pickLongitude);
            double arrivingRadius = Double.parseDouble(jsonObject.getString(
                    "arriving_radius"));
            if (isWithinRadius(location, pickup, arrivingRadius)) {
                prefs.setStatus(4);
                setTripStatus(prefs.getTripId());
                Payloads.Receiver status = new Payloads.Receiver("");
                EventBusHolder.getBus().post(status);
                if (socket != null && socket.connected()) {
                    JSONObject tripObject = new JSONObject();
                    tripObject.put("trip_id", jsonObject.getString("ride_id"));
                    tripObject.put("company_id", prefs.getString("company_id", AppUtils
                            .appVersion));
                    socket.emit("PArriving", prefs.getAuthToken(), tripObject.toString(),
                            "https://api.example/api/v2/", AppUtils.appVersion);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same radius test for outstation trips; arrival moves status from 21 to 22 and emits
     * OArriving.
     */
    private void checkOutstationArrival(Location location) {
        try {
            JSONObject jsonObject = new JSONObject(prefs.getTripDetails());
            double pickLatitude = Double.parseDouble(jsonObject.getString(
                    "pickup_latitude"));
            double pickLongitude = Double.parseDouble(jsonObject.getString(
                    "pickup_longitude"));
            LatLng pickup = new LatLng(pickLatitude, pickLongitude);
            double arrivingRadius = Double.parseDouble(jsonObject.getString(
                    "arriving_radius"));
            if (isWithinRadius(location, pickup, arrivingRadius)) {
                prefs.setStatus(22);
                Payloads.Receiver status = new Payloads.Receiver("");
                EventBusHolder.getBus().post(status);
                if (socket != null && socket.connected()) {
                    JSONObject tripObject = new JSONObject();
                    tripObject.put("trip_id", jsonObject.getString("ride_id"));
                    tripObject.put("company_id", prefs.getString("company_id", AppUtils
                            .appVersion));
                    socket.emit("OArriving", prefs.getAuthToken(), tripObject.toString(),
                            "https://api.example/api/v2/", AppUtils.appVersion);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same radius test for rental trips; arrival moves status from 17 to 18 and emits RArriving.
     */
    private void checkRentalArrival(Location location) {
        try {
            JSONObject jsonObject = new JSONObject(prefs.getTripDetails());
            double pickLatitude = Double.parseDouble(jsonObject.getString(
                    "pickup_latitude"));
            double pickLongitude = Double.parseDouble(jsonObject.getString(
                    "pickup_longitude"));
            LatLng pickup = new LatLng(pickLatitude, pickLongitude);
            double arrivingRadius = Double.parseDouble(jsonObject.getString(
                    "arriving_radius"));
            if (isWithinRadius(location, pickup, arrivingRadius)) {
                prefs.setStatus(18);
                Payloads.Receiver status = new Payloads.Receiver("");
                EventBusHolder.getBus().post(status);
                if (socket != null && socket.connected()) {
                    JSONObject tripObject = new JSONObject();

                    tripObject.put("trip_id", jsonObject.getString("ride_id"));
                    tripObject.put("company_id", prefs.getString("company_id",
                            AppUtils.appVersion));
                    socket.emit("RArriving", prefs.getAuthToken(), tripObject.toString(),
                            "https://api.example/api/v2/",
                            AppUtils.appVersion);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Compares the distance in metres from Location.distanceTo with the radius; the bound is
     * inclusive, so a fix exactly 100 m from the pickup with radius 100 counts as arrived.
     */
    private boolean isWithinRadius(final Location location, final LatLng pickLoc,
                                   final double radius) {
        Location pickup = new Location("Pickup Location");
        pickup.setLatitude(pickLoc.latitude);
        pickup.setLongitude(pickLoc.longitude);
        double distance = location.distanceTo(pickup);
        AppLogger.logErrorIfEnabled("Distance For Arriving : " + distance);
        return distance <= radius;
    }

    /**
     * Parses the request JSON into RideRequestData and opens PoolNewRequestActivity with the data
     * object after filling in the driver's position.
     */
    private void launchPoolRequest(String jsonResponse) {
        Gson gson = new Gson();
        Type type = new TypeToken<RideRequestData>() {
        }.getType();
        RideRequestData requestData = gson.fromJson(jsonResponse, type);
        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(requestData.getData().getRideId()));
        bundle.putString("drop_off_location", requestData.getData().getDropOffLocation());
        bundle.putString("pickup_location", requestData.getData().getPickupLocation());
        bundle.putString("pickup_latitude", requestData.getData().getPickupLatitude());
        bundle.putString("pickup_longitude", requestData.getData().getPickupLongitude());
        bundle.putString("est_fare", String.valueOf(requestData.getData().getEstFare()));
        bundle.putString("distance", String.valueOf(requestData.getData().getDistance()));
        bundle.putString("request_time_out", requestData.getData().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(requestData.getData()
                .getArrivingRadius()));
        // With no fix yet, the pickup coordinates are used as the driver position and are also
        // kept in lastLatLng until a real fix overwrites it.
        if (lastLatLng == null) {
            lastLatLng = new LatLng(Double.parseDouble(requestData.getData()
                    .getPickupLatitude()),
                    Double.parseDouble(requestData.getData().getPickupLongitude()));
        }
        requestData.getData().setDriverLatitude(lastLatLng.latitude);
        requestData.getData().setDriverLongitude(lastLatLng.longitude);
        PoolNewRequestActivity.start(getBaseContext(), requestData.getData());
    }

    /**
     * Parses the request JSON with Gson and copies the same fields as launchNewRequest into a
     * Bundle for RentalNewRequestActivity; numbers go through String.valueOf, e.g. an estimated
     * fare of 120.5 becomes "120.5".
     */
    private void launchRentalRequest(String jsonResponse) {
        Gson gson = new Gson();
        Type type = new TypeToken<RideRequestData>() {
        }.getType();
        RideRequestData requestData = gson.fromJson(jsonResponse, type);
        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(requestData.getData().getRideId()));
        bundle.putString("pickup_location", requestData.getData().getPickupLocation());
        bundle.putString("pickup_latitude", requestData.getData().getPickupLatitude());
        bundle.putString("pickup_longitude", requestData.getData().getPickupLongitude());
        bundle.putString("est_fare", String.valueOf(requestData.getData().getEstFare()));
        bundle.putString("distance", String.valueOf(requestData.getData().getDistance()));
        bundle.putString("duration", String.valueOf(requestData.getData().getDuration()));
        bundle.putString("request_time_out", requestData.getData().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(
                requestData.getData().getArrivingRadius()));
        //sending to activity
        RentalNewRequestActivity.start(getBaseContext(), bundle);
    }

    /**
     * Builds the same Bundle as launchRentalRequest and starts OutStationNewRequestActivity with
     * it.
     */
    private void launchOutstationRequest(String jsonResponse) {
        Gson gson = new Gson();
        Type type = new TypeToken<RideRequestData>() {
        }.getType();
        RideRequestData requestData = gson.fromJson(jsonResponse, type);
        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(requestData.getData().getRideId()));

        bundle.putString("pickup_location", requestData.getData().getPickupLocation());
        bundle.putString("pickup_latitude", requestData.getData().getPickupLatitude());
        bundle.putString("pickup_longitude", requestData.getData().getPickupLongitude());
        bundle.putString("est_fare", String.valueOf(requestData.getData().getEstFare()));
        bundle.putString("distance", String.valueOf(requestData.getData().getDistance()));
        bundle.putString("duration", String.valueOf(requestData.getData().getDuration()));
        bundle.putString("request_time_out", requestData.getData().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(
                requestData.getData().getArrivingRadius()));
        //sending to activity
        OutStationNewRequestActivity.start(getBaseContext(), bundle);
    }

    /**
     * Builds the Bundle for NewRequestActivity: ride id, pickup text and coordinates, estimated
     * fare, distance, duration, request timeout and arriving radius, all as strings; coordinates
     * and timeout are already strings in the parsed data.
     */
    private void launchNewRequest(String jsonResponse) {
        Gson gson = new Gson();
        Type type = new TypeToken<RideRequestData>() {
        }.getType();
        RideRequestData requestData = gson.fromJson(jsonResponse, type);
        Bundle bundle = new Bundle();
        bundle.putString("ride_id", String.valueOf(requestData.getData().getRideId()));
        bundle.putString("pickup_location", requestData.getData().getPickupLocation());
        bundle.putString("pickup_latitude", requestData.getData().getPickupLatitude());
        bundle.putString("pickup_longitude", requestData.getData().getPickupLongitude());
        bundle.putString("est_fare", String.valueOf(requestData.getData().getEstFare()));
        bundle.putString("distance", String.valueOf(requestData.getData().getDistance()));
        bundle.putString("duration", String.valueOf(requestData.getData().getDuration()));
        bundle.putString("request_time_out", requestData.getData().getRequestTimeOut());
        bundle.putString("arriving_radius", String.valueOf(
                requestData.getData().getArrivingRadius()));
        //sending to activity
        NewRequestActivity.start(getBaseContext(), bundle);
    }

    /**
     * Turns an onError payload into an EventBus event. AppUtils.getFirstError supplies the message
     * first; a code of 2 then posts Payloads.Fare, while any other code or no code at all posts
     * PositionEvent with 1. optInt returns 0 for a non-numeric code, which takes the PositionEvent
     * branch. Text that is not a JSON object is only logged.
     */
    private void handleSocketError(String error) {
        try {
            JSONObject jsonObject = new JSONObject(error);
            String message = AppUtils.getFirstError(getApplicationContext(), jsonObject);
            if (jsonObject.has("code")) {
                int errCode = jsonObject.optInt("code");
                if (errCode != 2) {
                    Payloads.PositionEvent event = new Payloads.PositionEvent(1, message);
                    EventBusHolder.getBus().post(event);
                    return;
                }
                Payloads.Fare event = new Payloads.Fare(message);
                EventBusHolder.getBus().post(event);
                return;
            }
            Payloads.PositionEvent event = new Payloads.PositionEvent(1, message);
            EventBusHolder.getBus().post(event);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        //called when application is destroyed from recents
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        // Request code 1 with FLAG_ONE_SHOT lets the PendingIntent be used once; FLAG_IMMUTABLE
        // keeps its intent from being changed by whoever fires it.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext
                (), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService
                (ALARM_SERVICE);
        assert alarmService != null;
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);
        try {
            if (socket != null && socket.connected()) {
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (socket != null && socket.connected()) {
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Posts a high-priority trip alert whose tap opens the given intent on top of a MainActivity
     * parent stack built by TaskStackBuilder; a null intent is replaced by an empty one. The fixed
     * id 1 means each new trip alert replaces the previous one.
     */
    private void showTripNotification(Context context, String message, String title, Intent
            activityIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);

        PendingIntent resultPendingIntent = null;
        if (activityIntent != null) {
            stackBuilder.addNextIntent(activityIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT refreshes the extras of a matching existing
            // PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
            resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT |
                                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                    );
        } else {
            resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);

        Uri ringtoneAlaram = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder builderNotification
                = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setSound(ringtoneAlaram);
        // On API 26 and later, sound, lights and vibration come from the channel rather than the
        // builder; the "_trip" suffix keeps this channel separate from the chat one. Creating it
        // again with an existing id reuses the channel and only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = getString(R.string.app_name) + "_trip";
            NotificationChannel notificationChannel = new NotificationChannel(channelID,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(message);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400,
                    300, 200, 400});
            assert notificationManager != null;
            notificationManager.createNotificationChannel(notificationChannel);
            builderNotification.setChannelId(notificationChannel.getId());
        }
        assert notificationManager != null;
        notificationManager.notify(1, builderNotification.build());
    }

    /**
     * Built like showTripNotification, but with SplashActivity as parent, without FLAG_ONE_SHOT so
     * the tap intent stays usable, on the "_chat" channel, and with the trip id as notification
     * id. tripID must be a decimal integer string, e.g. "57" gives id 57.
     */
    private void showChatNotification(Context context, String tripID, String message, String
            title, Intent activityIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashActivity.class);
        PendingIntent resultPendingIntent = null;
        if (activityIntent != null) {
            stackBuilder.addNextIntent(activityIntent);
            resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
        } else {
            resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);

        Uri ringtoneAlaram = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder builderNotification = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setSound(ringtoneAlaram);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = getString(R.string.app_name) + "_chat";
            NotificationChannel notificationChannel = new NotificationChannel(channelID,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(message);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400,
                    300, 200, 400});
            assert notificationManager != null;
            notificationManager.createNotificationChannel(notificationChannel);
            builderNotification.setChannelId(notificationChannel.getId());
        }
        assert notificationManager != null;
        notificationManager.notify(Integer.parseInt(tripID), builderNotification.build());
    }

    /**
     * API 21 and later use the dedicated notification drawable; older versions use the launcher
     * icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }

    /**
     * Appends the fix to the trip-path table together with its distance in metres from the most
     * recently inserted point; when the table is empty the distance is 0.0. Example: a previous
     * point 35 m away stores 35.0.
     */
    private void saveTripLocation(Location currentLocation) {
        double distance = 0.0;

        // Passed as the sort order, so the query returns only the newest row by id; moveToLast
        // then lands on that single row.
        String where = DbSchema.idColumn + " DESC LIMIT 1";
        //getting latest location
        Cursor cursor = getApplicationContext().getContentResolver().
                query(YelowTaxiDBProvider.TRIP_LOCATION_URI, null, null, null, where);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double lon = cursor.getDouble(cursor.getColumnIndex("longitude"));
            Location prevLoc = new Location("Prev Location");
            prevLoc.setLatitude(lat);
            prevLoc.setLongitude(lon);
            distance = currentLocation.distanceTo(prevLoc);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        TripLocation tripLocation = new TripLocation(String.valueOf(prefs.getTripId()),
                currentLocation.getLatitude(), currentLocation.getLongitude());
        //saving to database
        ContentValues values = new ContentValues();
        values.put("trip_id", tripLocation.getTripId());
        values.put("latitude", tripLocation.getLatitude());
        values.put("longitude", tripLocation.getLongitude());
        values.put("distance", distance);
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.TRIP_LOCATION_URI, values);
        AppLogger.logErrorIfEnabled("Trip Location Added to DB");
    }

    /**
     * Queues one point for sendOfflineLocations with trip id, coordinates, driver id, app version,
     * epoch seconds and is_connected 0; the stored seconds let the point be sent later with the
     * time it was taken.
     */
    private void saveOfflineLocation(Location location) {
        ContentValues values = new ContentValues();
        values.put("trip_id", prefs.getTripId());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("driver_id", prefs.getString("firebase_driver_id", "0"));
        values.put("company_id", AppUtils.appVersion);
        values.put("date_time", System.currentTimeMillis() / 1000);
        values.put("is_connected", 0);
        getApplicationContext().getContentResolver().insert(YelowTaxiDBProvider.OFFLINE_LOCATION_URI, values);
        AppLogger.logErrorIfEnabled("Offline Trip location updated.");
    }

    /**
     * Sends the points taken while the socket was down, oldest first with their own times, and
     * then drops them from the offline table.
     */
    private void sendOfflineLocations() {
        // Ordered by the id column ascending, so points go out in the order they were inserted.
        Cursor cursor = getApplicationContext().getContentResolver().query(YelowTaxiDBProvider.OFFLINE_LOCATION_URI,
                null, null, null, DbSchema.idColumn);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Buffered points are sent with distance 0.0 and code "0"; the trip-type code uses
                // the same rental, outstation and default mapping as sendLocationUpdate, evaluated
                // from the current prefs.
                socket.emit("updateLocation", AppUtils.appName + "-" +
                                String.valueOf(prefs.getInt("firebase_driver_id", 0)),
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")),
                        cursor.getLong(cursor.getColumnIndex("date_time")),
                        cursor.getString(cursor.getColumnIndex("trip_id")), 0.0, "0", AppUtils.appVersion,
                        String.valueOf(prefs.isRentalTrip() ? 2 : prefs.isOutstationTrip() ? 5 : 1));
            }
        } finally {
            // The cursor is closed even if an emit throws; the delete below is reached only after
            // the loop has finished.
            cursor.close();
        }
        // With no selection, this clears the whole table once the rows have been emitted.
        getApplicationContext().getContentResolver().delete(YelowTaxiDBProvider.OFFLINE_LOCATION_URI, null, null);
    }

    /**
     * Called from a socket handler thread, so the toast is posted to the main looper, which Toast
     * needs; the session is cleared before the login screen is started with the service as its
     * context.
     */
    private void handleSessionExpired() {
        prefs.clearSession();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.please_login_again,
                        Toast.LENGTH_LONG).show();
            }
        });
        LoginActivity.start(this);
    }

    /**
     * Writes status 4 into this trip's trip-status row, matching the prefs status that
     * checkArrivingPool sets; if no row matches, nothing changes.
     */
    private void setTripStatus(String currentTripId) {
        ContentValues values = new ContentValues();
        values.put("status", 4);
        getApplicationContext().getContentResolver().update(YelowTaxiDBProvider
                        .TRIP_STATUS_URI,
                values, "trip_id=?",
                new String[]{String.valueOf(currentTripId)});
    }

    /**
     * When the screen is off, turns it on with a bright-screen lock that causes a wakeup, plus a
     * partial CPU lock; both have a 10000 ms timeout, so they release themselves after ten
     * seconds. In every case a disconnected socket is asked to connect again.
     */
    private void wakeScreen() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        assert pm != null;
        boolean isScreenOn = pm.isScreenOn();
        AppLogger.logErrorIfEnabled("Screen on :" + isScreenOn);
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "MyCpuLock");
            wl_cpu.acquire(10000);
        }
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }

    /**
     * Stores one chat row; the parameters are sender, recipient, trip and text, mapped to from_id,
     * to_id, trip_id and message. The timestamp is in milliseconds, unlike the seconds used for
     * location times.
     */
    private void saveChatMessage(String passenger, String comp, String tripID, String message) {
        ContentValues values = new ContentValues();
        values.put("trip_id", tripID);
        values.put("from_id", passenger);
        values.put("to_id", comp);
        values.put("message", message);
        values.put("timestamp", Calendar.getInstance().getTimeInMillis());
        getContentResolver().insert(YelowTaxiDBProvider.CHAT_MESSAGE_URI, values);
    }

    /**
     * EventBus calls subscribers on the posting thread by default and dispatches by parameter
     * type, so both onDriverAcceptRequest overloads can coexist; this one emits acceptRequest for
     * a Payloads.Version. The accept subscribers do nothing when the socket is down.
     */
    @Subscribe
    public void onDriverAcceptRequest(Payloads.Version accept) {
        AppLogger.logErrorIfEnabled("Event Bus On Service : " + accept.getData());
        if (socket != null && socket.connected()) {
            // Subscriber emits share one shape: auth token, the posted payload string, the API
            // base and the app version.
            socket.emit("acceptRequest", prefs.getAuthToken(), accept.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        }
    }

    /**
     * Outstation accept, emitted as OacceptRequest.
     */
    @Subscribe
    public void onOutstationDriverAcceptRequest(Payloads.Vehicle accept) {
        AppLogger.logErrorIfEnabled("Event Bus On Service : " + accept.getData());
        if (socket != null && socket.connected()) {
            socket.emit("OacceptRequest", prefs.getAuthToken(), accept.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        }
    }

    /**
     * Rental accept, emitted as RacceptRequest.
     */
    @Subscribe
    public void onRentalDriverAcceptRequest(Payloads.Token accept) {
        AppLogger.logErrorIfEnabled("Event Bus On Service : " + accept.getData());
        if (socket != null && socket.connected()) {
            socket.emit("RacceptRequest", prefs.getAuthToken(), accept.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        }
    }

    /**
     * Pool accept overload, emitted as PacceptRequest.
     */
    @Subscribe
    public void onDriverAcceptRequest(Payloads.Passenger accept) {
        AppLogger.logErrorIfEnabled("Event Bus On Service : " + accept.getData());
        if (socket != null && socket.connected()) {
            socket.emit("PacceptRequest", prefs.getAuthToken(), accept.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        }
    }

    /**
     * A reject is emitted as rejectRequest; when the socket is down, PositionEvent with 5 is
     * posted back on the bus instead.
     */
    @Subscribe
    public void onDriverCancelRequest(Payloads.Device driver) {
        AppLogger.logErrorIfEnabled("Event Bus DriverCancelRequest : " + driver.getData());
        if (socket != null && socket.connected()) {
            socket.emit("rejectRequest", prefs.getAuthToken(), driver.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(5, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Outstation reject: OrejectRequest, or PositionEvent 5 when disconnected.
     */
    @Subscribe
    public void onOutstationDriverCancelRequest(Payloads.Label driver) {
        AppLogger.logErrorIfEnabled("Event Bus DriverCancelRequest : " + driver.getData());
        if (socket != null && socket.connected()) {
            socket.emit("OrejectRequest", prefs.getAuthToken(), driver.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(5, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Pool reject: PrejectRequest, or PositionEvent 5 when disconnected.
     */
    @Subscribe
    public void onPoolDriverCancelRequest(Payloads.Plate driver) {
        AppLogger.logErrorIfEnabled("Event Bus DriverCancelRequest : " + driver.getData());
        if (socket != null && socket.connected()) {
            socket.emit("PrejectRequest", prefs.getAuthToken(), driver.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(5, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Rental reject: RrejectRequest, or PositionEvent 5 when disconnected.
     */
    @Subscribe
    public void onRentalDriverCancelRequest(Payloads.Secret driver) {
        AppLogger.logErrorIfEnabled("Event Bus DriverCancelRequest : " + driver.getData());
        if (socket != null && socket.connected()) {
            socket.emit("RrejectRequest", prefs.getAuthToken(), driver.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(5, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Driver cancels are emitted as driverCancel; unlike the reject, arrive, start and end
     * subscribers, nothing is posted back when the socket is down.
     */
    @Subscribe
    public void RequestCancelByDriver(Payloads.Timezone triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus Request Cancel By Driver: " + triggerActivity.getData());
        if (socket != null && socket.connected()) {
            socket.emit("driverCancel", prefs.getAuthToken(), triggerActivity.getData(),
                    "https://api.example/api/v2/",
                    AppUtils.appVersion);
        }
    }

    /**
     * Outstation driver cancel, emitted as OdriverCancel only when connected.
     */
    @Subscribe
    public void onOutstationRequestCancelByDriver(Payloads.Street triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus Request Cancel By Driver: " + triggerActivity.getData
                ());
        if (socket != null && socket.connected()) {
            socket.emit("OdriverCancel", prefs.getAuthToken(), triggerActivity.getData(),
                    "https://api.example/api/v2/",
                    AppUtils.appVersion);
        }
    }

    /**
     * Rental driver cancel, emitted as RdriverCancel only when connected.
     */
    @Subscribe
    public void onRentalRequestCancelByDriver(Payloads.Phone triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus Request Cancel By Driver: " + triggerActivity.getData
                ());
        if (socket != null && socket.connected()) {
            socket.emit("RdriverCancel", prefs.getAuthToken(), triggerActivity.getData(),
                    "https://api.example/api/v2/",
                    AppUtils.appVersion);
        }
    }

    /**
     * Pool driver cancel, emitted as PdriverCancel only when connected.
     */
    @Subscribe
    public void onPoolRequestCancelByDriver(Payloads.Brand triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus Request Cancel By Driver: " + triggerActivity.getData
                ());
        if (socket != null && socket.connected()) {
            socket.emit("PdriverCancel", prefs.getAuthToken(), triggerActivity.getData(),
                    "https://api.example/api/v2/",
                    AppUtils.appVersion);
        }
    }

    /**
     * A manual arrival is emitted as Arrived; with the socket down, PositionEvent with 2 is posted
     * instead.
     */
    @Subscribe
    public void onSendDriverArrived(Payloads.Sender triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus SendDriverArrived: " + triggerActivity.getData());
        if (socket != null && socket.connected()) {
            socket.emit("Arrived", prefs.getAuthToken(), triggerActivity.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(2, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Outstation arrival: OArrived, or PositionEvent 2 when disconnected.
     */
    @Subscribe
    public void onOutstationSendDriverArrived(Payloads.City triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus SendDriverArrived: " + triggerActivity.getData());
        if (socket != null && socket.connected()) {
            socket.emit("OArrived", prefs.getAuthToken(), triggerActivity.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(2, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Rental arrival: RArrived, or PositionEvent 2 when disconnected.
     */
    @Subscribe
    public void onRentalSendDriverArrived(Payloads.RentalArrived triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus SendDriverArrived: " + triggerActivity.getData());
        if (socket != null && socket.connected()) {
            socket.emit("RArrived", prefs.getAuthToken(), triggerActivity.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(2, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Pool arrival: PArrived, or PositionEvent 2 when disconnected.
     */
    @Subscribe
    public void onPoolSendDriverArrived(Payloads.Username triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus SendDriverArrived: " + triggerActivity.getData());
        if (socket != null && socket.connected()) {
            socket.emit("PArrived", prefs.getAuthToken(), triggerActivity.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(2, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Ride start is emitted as Start; with the socket down, PositionEvent with 3 is posted
     * instead.
     */
    @Subscribe
    public void onDriverStartRide(Payloads.Status status) {
        AppLogger.logErrorIfEnabled("Event Bus onDriverStartRide : " + status.getData());
        if (socket != null && socket.connected()) {
            socket.emit("Start", prefs.getAuthToken(), status.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(3, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Rental start: RStart, or PositionEvent 3 when disconnected.
     */
    @Subscribe
    public void onRentalDriverStartRide(Payloads.Email status) {
        AppLogger.logErrorIfEnabled("Event Bus onDriverStartRide : " + status.getData());
        if (socket != null && socket.connected()) {
            socket.emit("RStart", prefs.getAuthToken(), status.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(3, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Outstation start: OStart, or PositionEvent 3 when disconnected.
     */
    @Subscribe
    public void onOutstationDriverStartRide(Payloads.Subtitle status) {
        AppLogger.logErrorIfEnabled("Event Bus onDriverStartRide : " + status.getData());
        if (socket != null && socket.connected()) {
            socket.emit("OStart", prefs.getAuthToken(), status.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(3, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Pool start: PStart, or PositionEvent 3 when disconnected.
     */
    @Subscribe
    public void onPoolDriverStartRide(Payloads.Model status) {
        AppLogger.logErrorIfEnabled("Event Bus onDriverStartRide : " + status.getData());
        if (socket != null && socket.connected()) {
            socket.emit("PStart", prefs.getAuthToken(), status.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(3, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Ride end is emitted as End; with the socket down, PositionEvent 4 is posted with the
     * original payload attached.
     */
    @Subscribe
    public void onDriverEndRide(Payloads.Comment end) {
        AppLogger.logErrorIfEnabled("Event Bus onDriverEndRide : " + end.getData());
        if (socket != null && socket.connected()) {
            socket.emit("End", prefs.getAuthToken(), end.getData(), "https://api.example/api/v2/", AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(4, end.getData());
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Rental end: REnd, or PositionEvent 4 carrying the payload when disconnected.
     */
    @Subscribe
    public void onRentalDriverEndRide(Payloads.Password end) {
        AppLogger.logErrorIfEnabled("Rental Event Bus onDriverEndRide : " + end.getData());
        if (socket != null && socket.connected()) {
            socket.emit("REnd", prefs.getAuthToken(), end.getData(), "https://api.example/api/v2/",
                    AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(4,
                    end.getData());
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Outstation end: OEnd, or PositionEvent 4 carrying the payload when disconnected.
     */
    @Subscribe
    public void onOutstationDriverEndRide(Payloads.Address end) {
        AppLogger.logErrorIfEnabled("Outstation Event Bus onDriverEndRide : " + end.getData());
        if (socket != null && socket.connected()) {
            socket.emit("OEnd", prefs.getAuthToken(), end.getData(), "https://api.example/api/v2/",
                    AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(4,
                    end.getData());
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Pool end: PEnd, or PositionEvent 4 carrying the payload when disconnected.
     */
    @Subscribe
    public void onPoolDriverEndRide(Payloads.PoolRideEnd end) {
        AppLogger.logErrorIfEnabled("Pool Event Bus onDriverEndRide : " + end.getData());
        if (socket != null && socket.connected()) {
            socket.emit("PEnd", prefs.getAuthToken(), end.getData(),
                    "https://api.example/api/v2/",
                    AppUtils.appVersion);
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(4,
                    end.getData());
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Reads to_id, trip_id, message and company_id from the posted JSON, emits ChatMessage with
     * them positionally, then stores the message as sent from the driver's stored id to to_id. A
     * missing key throws before the emit, so nothing is sent or stored; with the socket down,
     * PositionEvent 6 is posted.
     */
    @Subscribe
    public void onChatMessageSend(Payloads.Route postEvent) {
        AppLogger.logErrorIfEnabled("Socket Chat Message Send : " + postEvent.getData());
        if (socket != null && socket.connected()) {
            try {
                JSONObject jsonObject = new JSONObject(postEvent.getData());
                String driverId = jsonObject.getString("to_id");
                String tripId = jsonObject.getString("trip_id");
                String message = jsonObject.getString("message");
                String compID = jsonObject.getString("company_id");
                socket.emit("ChatMessage", driverId, tripId, message, compID);
                saveChatMessage(prefs.getDriverDetail("id", "0"), driverId, tripId, message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Payloads.PositionEvent event = new Payloads.PositionEvent(6, "");
            EventBusHolder.getBus().post(event);
        }
    }

    /**
     * Emits PComplete with the posted payload; completePoolTrip sends the same event itself when
     * the last unfinished pool trip is gone.
     */
    @Subscribe
    public void onPoolComplete(Payloads.Color triggerActivity) {
        AppLogger.logErrorIfEnabled("Event Bus Pool Complete " + triggerActivity.getData());
        if (socket != null && socket.connected()) {
            socket.emit("PComplete", prefs.getAuthToken(), triggerActivity.getData(),
                    "https://api.example/api/v2/",
                    AppUtils.appVersion);
        }
    }

    /**
     * Adds the R-prefixed rental handlers to the current socket; it must run after the socket is
     * created and before connect, as connectSocket does. They post the same payload types as the
     * plain-ride handlers but use rental status values.
     */
    private void registerRentalSocketListeners() {

        socket.on("RnewRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLogger.logErrorIfEnabled("Socket On Rental New Request");
                String value = (String) args[0];
                AppLogger.logErrorIfEnabled("Request Json : " + value);
                if (!TextUtils.isEmpty(value)) {
                    launchRentalRequest(value);
                }
            }
        }).on("RonAccept", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLogger.logErrorIfEnabled("Socket On Accept Ride");
                prefs.setRequestPending(false);
                // Status moves to 17 only from -1 or 15; 17 is the value at which onLocationUpdate
                // runs checkRentalArrival.
                if (prefs.getStatus() == -1 || prefs.getStatus() == 15) {
                    prefs.setStatus(17);
                }
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Topic accept = new Payloads.Topic(jsonResponse);
                EventBusHolder.getBus().post(accept);
            }
        }).on("RonArriving", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On Arriving");
                Payloads.Receiver arriving = new Payloads.Receiver("");
                EventBusHolder.getBus().post(arriving);
            }
        }).on("RonArrived", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                // A rental arrival sets status 16.
                prefs.setStatus(16);
                AppLogger.logErrorIfEnabled("Socket On Arrived");
                Payloads.Message arrive = new Payloads.Message("");
                EventBusHolder.getBus().post(arrive);
            }
        }).on("RonReject", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On Accept Ride");
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Region pressRide = new Payloads.Region(jsonResponse);
                EventBusHolder.getBus().post(pressRide);
            }
        }).on("RonStart", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On Start Ride");
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Reason presRide = new Payloads.Reason(jsonResponse);
                EventBusHolder.getBus().post(presRide);
            }
        }).on("RonEnd", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On End Ride");
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Currency pressRide = new Payloads.Currency(jsonResponse);
                EventBusHolder.getBus().post(pressRide);
            }
        }).on("RcancelRide", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Same clearing, event and notification as the plain cancelRide handler.
                if (prefs.isTripActive()) {
                    prefs.clearActiveTrip();
                } else {
                    prefs.clearTrip();
                }
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On CancelRequestBy User : " + args[0]);
                String reason = "";
                try {
                    JSONObject jsonObject = new JSONObject((String) args[0]);
                    reason = jsonObject.getString("trip_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Payloads.Country cancelByUser = new Payloads.Country(reason);
                EventBusHolder.getBus().post(cancelByUser);
                Intent intent = new Intent(getBaseContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showTripNotification(getApplicationContext(), getString(R.string.cancel_by_user),
                        getString(R.string.app_name), intent);
            }
        }).on("RonDriverCancel", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                // Clears the trip unconditionally, like onDriverCancel.
                prefs.clearTrip();
                AppLogger.logErrorIfEnabled("Socket On CancelRequestBy Driver");
                Payloads.Language cancelByDriver = new Payloads.Language("");
                EventBusHolder.getBus().post(cancelByDriver);
            }
        });
    }

    /**
     * Adds the O-prefixed outstation handlers; connectSocket attaches them after the rental ones
     * and before connect, and they post the same payload types as the plain-ride handlers.
     */
    private void registerOutstationSocketListeners() {

        socket.on("OnewRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLogger.logErrorIfEnabled("Socket On Rental New Request");
                String value = (String) args[0];
                AppLogger.logErrorIfEnabled("Request Json : " + value);
                if (!TextUtils.isEmpty(value)) {
                    launchOutstationRequest(value);
                }
            }
        }).on("OonAccept", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AppLogger.logErrorIfEnabled("Socket On Accept Ride");
                prefs.setRequestPending(false);
                // Status moves to 21 only from -1 or 19; 21 is the value at which onLocationUpdate
                // runs checkOutstationArrival.
                if (prefs.getStatus() == -1 || prefs.getStatus() == 19) {
                    prefs.setStatus(21);
                }
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Topic accept = new Payloads.Topic(jsonResponse);
                EventBusHolder.getBus().post(accept);
            }
        }).on("OonArriving", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On Arriving");
                Payloads.Receiver arriving = new Payloads.Receiver("");
                EventBusHolder.getBus().post(arriving);
            }
        }).on("OonArrived", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                // An outstation arrival sets status 20.
                prefs.setStatus(20);
                AppLogger.logErrorIfEnabled("Socket On Arrived");
                Payloads.Message arrive = new Payloads.Message("");
                EventBusHolder.getBus().post(arrive);
            }
        }).on("OonReject", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On Accept Ride");
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Region pressRide = new Payloads.Region(jsonResponse);
                EventBusHolder.getBus().post(pressRide);
            }
        }).on("OonStart", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On Start Ride");
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Reason presRide = new Payloads.Reason(jsonResponse);
                EventBusHolder.getBus().post(presRide);
            }
        }).on("OonEnd", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On End Ride");
                String jsonResponse = (String) args[0];
                AppLogger.logErrorIfEnabled("Trip Json : " + jsonResponse);
                Payloads.Currency pressRide = new Payloads.Currency(jsonResponse);
                EventBusHolder.getBus().post(pressRide);
            }
        }).on("OcancelRide", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Same clearing, event and notification as the plain cancelRide handler.
                if (prefs.isTripActive()) {
                    prefs.clearActiveTrip();
                } else {
                    prefs.clearTrip();
                }
                prefs.setRequestPending(false);
                AppLogger.logErrorIfEnabled("Socket On CancelRequestBy User : " + args[0]);
                String reason = "";
                try {
                    JSONObject jsonObject = new JSONObject((String) args[0]);
                    reason = jsonObject.getString("trip_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Payloads.Country cancelByUser = new Payloads.Country(reason);
                EventBusHolder.getBus().post(cancelByUser);
                Intent intent = new Intent(getBaseContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showTripNotification(getApplicationContext(), getString(R.string.cancel_by_user),
                        getString(R.string.app_name), intent);
            }
        }).on("OonDriverCancel", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                prefs.setRequestPending(false);
                // Clears the trip unconditionally, like onDriverCancel.
                prefs.clearTrip();
                AppLogger.logErrorIfEnabled("Socket On CancelRequestBy Driver");
                Payloads.Language cancelByDriver = new Payloads.Language("");
                EventBusHolder.getBus().post(cancelByDriver);
            }
        });
    }
}
