/*
 * Turns each incoming push data message into a reaction on the driver side. onMessageReceived logs
 * every key, takes the display text from "message" or "text", then branches on "type". Ride and
 * rental requests notify and open their request screen with the trip fields in a Bundle. An
 * assigned ride notifies, opens the assigned screen and broadcasts. Cancellations clear stored
 * trip state and either post an event on the shared bus or notify. Anything else notifies with a
 * MainActivity intent. showNotification builds every notification, rooting its tap target under
 * MainActivity's parent stack and, on Android O and later, registering a high-importance channel
 * first.
 */
package com.solrivel.driver.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.common.util.AppLogger;
import com.common.util.AppPrefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.booking.BookingRideAssignedActivity;
import com.solrivel.driver.ui.activity.booking.BookingUpcomingTripActivity;
import com.solrivel.driver.ui.activity.normal.NewRequestActivity;
import com.solrivel.driver.ui.activity.rental.RentalNewRequestActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Stays empty when neither "text" nor "message" is sent, so the notification then shows
        // only the app name as its title.
        String message = "";
        AppPrefs prefs = new AppPrefs(getApplicationContext());

        Map<String, String> data = remoteMessage.getData();

        for (String str : data.keySet()) {
            AppLogger.logErrorIfEnabled(str +"=>>"+ data.get(str));
        }

        if (data.containsKey("text")) {
            message = data.get("text");
        }
        // Checked after "text", so "message" wins when both keys are present.
        if (data.containsKey("message")) {
            message = data.get("message");
        }

        // Default tap target, without extras; the two cancellation branches notify with this one,
        // while the other branches build their own.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (data.containsKey("type")) {
            switch (data.get("type")) {
                // The trip id arrives as trip_id but is handed on as ride_id; any key missing from
                // the payload goes into the Bundle as null.
                case "ride_request":
                    bundle.putString("ride_id", data.get("trip_id"));
                    bundle.putString("pickup_location", data.get("pickup_location"));
                    bundle.putString("pickup_latitude", data.get("pickup_latitude"));
                    bundle.putString("pickup_longitude", data.get("pickup_longitude"));
                    bundle.putString("est_fare", data.get("est_fare"));
                    bundle.putString("distance", data.get("distance"));
                    bundle.putString("request_time_out", data.get("request_time_out"));

                    // No tap target is passed, so showNotification uses its placeholder
                    // PendingIntent; the request screen is opened directly by the next line
                    // instead.
                    showNotification(getApplicationContext(), message, getString(R.string.app_name), null);
                    NewRequestActivity.start(getBaseContext(), bundle);
                    break;

                // Same fields as ride_request, but the rental request screen is opened.
                case "rental_ride_request":
                    bundle.putString("ride_id", data.get("trip_id"));
                    bundle.putString("pickup_location", data.get("pickup_location"));
                    bundle.putString("pickup_latitude", data.get("pickup_latitude"));
                    bundle.putString("pickup_longitude", data.get("pickup_longitude"));
                    bundle.putString("est_fare", data.get("est_fare"));
                    bundle.putString("distance", data.get("distance"));
                    bundle.putString("request_time_out", data.get("request_time_out"));

                    showNotification(getApplicationContext(), message, getString(R.string.app_name), null);
                    RentalNewRequestActivity.start(getBaseContext(), bundle);
                    break;

                // The notification's tap leads to the upcoming trips screen flagged
                // isFromNotification, while the assigned-ride screen is started right away with
                // the raw trip_id.
                case "ride_assign":
                    Intent upcomingIntent = new Intent(this, BookingUpcomingTripActivity.class);
                    bundle.putBoolean("isFromNotification", true);
                    upcomingIntent.putExtras(bundle);
                    showNotification(getApplicationContext(), message, getString(R.string.app_name), upcomingIntent);
                    BookingRideAssignedActivity.start(this, data.get("trip_id"));
                    // An open upcoming-trips screen reloads its list.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("trip_assigned_upcoming_screen_broadcast"));
                    break;

                // Acts only when the cancelled trip matches the stored trip id, compared ignoring
                // case; for another trip the message is dropped without a notification. A Zone
                // payload with an empty string is posted on the bus before notifying.
                case "admin_cancelled":
                    if (prefs.getTripId().equalsIgnoreCase(data.get("trip_id"))) {
                        EventBusHolder.getBus().post(new Payloads.Zone(""));
                        intent = new Intent(this, MainActivity.class);
                        bundle = new Bundle();
                        bundle.putBoolean("isFromPush", true);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showNotification(getApplicationContext(), message, getString(R.string.app_name), intent);
                    }
                    break;

                case "ride_cancelled":
                    // Trip state is cleared before the app-state check, so both the event path and
                    // the notification path see no stored trip.
                    prefs.saveNewRequestScreen(false);
                    prefs.clearTripData();
                    // While YelowTaxiApp.isActive() is true, a Country event carrying the trip id
                    // replaces the notification; otherwise the plain MainActivity intent is used.
                    if (YelowTaxiApp.isActive()) {
                        String rideId = "";
                        // the trip_id field holds a JSON object carrying the actual trip id
                        try {
                            // If trip_id is not a JSON object holding a trip_id string, the
                            // JSONException is printed and the event is still posted with rideId
                            // empty.
                            JSONObject object = new JSONObject(data.get("trip_id"));
                            rideId = object.getString("trip_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBusHolder.getBus().post(new Payloads.Country(rideId));
                    } else {
                        showNotification(getApplicationContext(), message, getString(R.string.app_name), intent);
                    }
                    break;

                // Handled exactly like ride_cancelled, including the nested JSON trip_id.
                case "rental_ride_cancelled":
                    prefs.saveNewRequestScreen(false);
                    prefs.clearTripData();
                    if (YelowTaxiApp.isActive()) {
                        String rideId = "";
                        try {
                            JSONObject object = new JSONObject(data.get("trip_id"));
                            rideId = object.getString("trip_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBusHolder.getBus().post(new Payloads.Country(rideId));
                    } else {
                        showNotification(getApplicationContext(), message, getString(R.string.app_name), intent);
                    }
                    break;

                // Tapping opens MainActivity with isForWallet set.
                case "add_to_wallet":
                    intent = new Intent(this, MainActivity.class);
                    bundle = new Bundle();
                    bundle.putBoolean("isForWallet", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    showNotification(getApplicationContext(), message, getString(R.string.app_name), intent);
                    break;

                // Unknown types open MainActivity flagged isFromPush.
                default:
                    intent = new Intent(this, MainActivity.class);
                    bundle = new Bundle();
                    bundle.putBoolean("isFromPush", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    showNotification(getApplicationContext(), message, getString(R.string.app_name), intent);
                    break;
            }
        } else {
            // Payloads without a type are treated like an unknown type.
            intent = new Intent(this, MainActivity.class);
            bundle = new Bundle();
            bundle.putBoolean("isFromPush", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            showNotification(getApplicationContext(), message, getString(R.string.app_name), intent);

        }
    }

    private void showNotification(Context context, String message, String title, Intent intent) {
        // The cast applies before the division: the millisecond clock is cut to an int, then
        // divided by 1000. For example, low bits worth 5,000,250 and 5,000,900 both give id 5000.
        // Two pushes that close together therefore share an id, and the second replaces the first.
        // The id can also come out negative.
        final int NOTIFICATION_ID = (int) System.currentTimeMillis() / 1000;

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Adds MainActivity's declared parent activities beneath the tap target, so Back from the
        // opened screen walks up that chain.
        taskStackBuilder.addParentStack(MainActivity.class);
        PendingIntent resultIntent;
        if (intent != null) {
            taskStackBuilder.addNextIntent(intent);
            // ONE_SHOT lets the pending intent fire once. The notification id is used as request
            // code, so each notification keeps its own pending intent and extras.
            // IMMUTABLE (Android 12 and later require a mutability flag) keeps them as set here.
            resultIntent = taskStackBuilder.getPendingIntent(NOTIFICATION_ID,
                    PendingIntent.FLAG_ONE_SHOT |
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Without a target, a PendingIntent for an empty Intent with request code 0 is used,
            // and every such notification shares it.
            resultIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android O and later the channel's sound and vibration settings apply instead, so this
        // pattern and sound only matter on older versions.
        Notification.Builder mBuilder =
                new Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(resultIntent)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setSmallIcon(getNotificationIcon())
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigTextStyle().bigText(message))
                        .setSound(notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is fixed per app name. Recreating an existing channel only updates
            // its name and description, so later calls change the description to the latest
            // message while lights and vibration keep their first values.
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name) + "_remote";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), importance);
            notificationChannel.setDescription(message);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            assert notificationManager != null;
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        assert notificationManager != null;
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private int getNotificationIcon() {
        // Android 5.0 and later get the separate notification drawable; older versions use the
        // launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }

}
