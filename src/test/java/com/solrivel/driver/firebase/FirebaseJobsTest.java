/*
 * Delivers push data and token-refresh events through AppRun and checks what the app does with
 * them. The tests look at the activities started, the notifications held by the shadowed
 * NotificationManager, local broadcasts, and the EventBus events that Screens records. Each test
 * seeds a record at the backend and delivers the push map that comes back with it. setUp resets
 * the install and registers Screens on the shared bus; tearDown unregisters it and deactivates the
 * app, so neither events nor the foreground state carry into the next test. The helpers find a
 * notification by its text or position and resolve the activity a tap on it would open.
 */
package com.solrivel.driver.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.common.util.AppPrefs;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.booking.BookingRideAssignedActivity;
import com.solrivel.driver.ui.activity.booking.BookingUpcomingTripActivity;
import com.solrivel.driver.ui.activity.normal.NewRequestActivity;
import com.solrivel.driver.ui.activity.rental.RentalNewRequestActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push messages and token refreshes as Google Play services hands them to the
 * app's services, with the stand-in server's push data.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseJobsTest {

    /**
     * Action for messaging pushes. The token test delivers the instance-ID action instead.
     */
    private static final String PUSH = "com.google.firebase.MESSAGING_EVENT";

    private final Screens screens = new Screens();
    /**
     * Aliases the subscriber's list, so the tests read the recorded events directly.
     */
    private final List<Object> posted = screens.posted;

    /** What the open trip screens receive from the bus. */
    public static class Screens {
        /**
         * Synchronized because greenrobot's default delivery runs a subscriber on the posting
         * thread, which need not be the test thread.
         */
        final List<Object> posted = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onCancelled(Payloads.Country cancelled) {
            // The cancellation test expects getCountry to carry the ride id; a ride 12 is recorded
            // as "user:12".
            posted.add("user:" + cancelled.getCountry());
        }

        @Subscribe
        public void onAdminCancelled(Payloads.Zone cancelled) {
            // Only the arrival and position of an admin cancellation are checked, so no detail is
            // kept.
            posted.add("admin");
        }
    }

    @BeforeClass
    public static void backend() {
        // Called once before any test, so the backend exists before the first seed.
        AppRun.backend();
    }

    @Before
    public void setUp() {
        // The install is reset before Screens is registered, so posted holds only this test's
        // events.
        AppRun.freshInstall();
        EventBusHolder.getBus().register(screens);
    }

    @After
    public void tearDown() {
        EventBusHolder.getBus().unregister(screens);
        // Clears the foreground state that the cancellation test turns on with activate.
        YelowTaxiApp.deactivate();
    }

    @Test
    public void rideRequestPushOpensTheRequestScreenWithTheRide() {
        // Each test uses its own phone number, so drivers created by different tests never share
        // one.
        int driver = AppRun.backend().createDriver("+91", "9102000010", "secret1");
        Map<String, Object> ride = AppRun.backend().seed("ride", "driver_id", String.valueOf(driver), "type", "normal");
        Map<?, ?> push = (Map<?, ?>) ride.get("push");
        AppRun.deliver(PUSH, push);

        Intent request = AppRun.nextStarted();
        assertEquals(NewRequestActivity.class.getName(), request.getComponent().getClassName());
        // The seeded map may hold the id as a number, so it is compared by its string form against
        // the string extra.
        assertEquals(String.valueOf(ride.get("ride_id")), request.getStringExtra("ride_id"));
        assertEquals(push.get("pickup_location"), request.getStringExtra("pickup_location"));
        assertEquals(push.get("est_fare"), request.getStringExtra("est_fare"));
        Notification shown = lastNotification();
        assertEquals(push.get("message"), text(shown));
        // The channel id is the app_name string followed by "_remote".
        assertEquals(AppRun.app().getString(R.string.app_name) + "_remote", shown.getChannelId());
    }

    @Test
    public void rentalRequestAndAssignmentOpenTheirScreensAndTheAssignmentReloadsUpcomingTrips() {
        int driver = AppRun.backend().createDriver("+91", "9102000011", "secret1");
        Map<String, Object> rental = AppRun.backend().seed("ride", "driver_id", String.valueOf(driver), "type", "rental");
        AppRun.deliver(PUSH, (Map<?, ?>) rental.get("push"));
        Intent request = AppRun.nextStarted();
        assertEquals(RentalNewRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(String.valueOf(rental.get("ride_id")), request.getStringExtra("ride_id"));

        // The receiver is registered before the booking push is delivered, so the reload broadcast
        // it triggers is caught.
        List<Intent> reloads = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppRun.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads.add(intent);
            }
        }, new IntentFilter("trip_assigned_upcoming_screen_broadcast"));
        Map<String, Object> booking = AppRun.backend().seed("booking", "driver_id", String.valueOf(driver));
        AppRun.deliver(PUSH, (Map<?, ?>) booking.get("push"));
        Intent assigned = AppRun.nextStarted();
        assertEquals(BookingRideAssignedActivity.class.getName(), assigned.getComponent().getClassName());
        assertEquals(String.valueOf(booking.get("ride_id")), assigned.getStringExtra("tripId"));
        // Found by its text, because the rental push has also left a notification and the
        // manager's order is not fixed.
        Intent tap = tapTarget(notificationSaying(((Map<?, ?>) booking.get("push")).get("message")));
        assertEquals(BookingUpcomingTripActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromNotification", false));
        // Polled because the broadcast may arrive after deliver returns. Exactly one reload is
        // expected for one assignment.
        AppRun.waitUntil("the upcoming-trips reload", () -> reloads.size() == 1);
    }

    @Test
    public void cancellationsReachOpenScreensInFrontElseANotification() {
        int driver = AppRun.backend().createDriver("+91", "9102000012", "secret1");
        int ride = AppRun.backend().offerRide(driver, "normal");
        AppPrefs prefs = new AppPrefs(AppRun.app());
        // Marks the new-request screen as open, so the check below can see that the cancellation
        // cleared the flag.
        prefs.saveNewRequestScreen(true);
        Map<?, ?> cancelled = (Map<?, ?>) AppRun.backend().seed("cancel", "ride_id", String.valueOf(ride)).get("push");

        // While the app is active, the cancellation goes to the bus only: one event and no
        // notification.
        YelowTaxiApp.activate();
        AppRun.deliver(PUSH, cancelled);
        assertEquals(Collections.singletonList("user:" + ride), posted);
        assertTrue(!prefs.isNewRequestScreen());
        assertEquals(0, notifications().size());

        // Inactive, the same push adds no event and instead posts a notification that opens
        // MainActivity.
        YelowTaxiApp.deactivate();
        AppRun.deliver(PUSH, cancelled);
        assertEquals(1, posted.size());
        assertEquals(MainActivity.class.getName(), tapTarget(lastNotification()).getComponent().getClassName());

        int other = AppRun.backend().offerRide(driver, "normal");
        int current = AppRun.backend().offerRide(driver, "normal");
        // Makes current the saved trip, so the admin cancellation for other is expected to add
        // neither an event nor a notification.
        prefs.saveTripId(String.valueOf(current));
        AppRun.deliver(PUSH, (Map<?, ?>) AppRun.backend().seed("admincancel", "ride_id", String.valueOf(other)).get("push"));
        assertEquals(1, posted.size());
        assertEquals(1, notifications().size());
        // An admin cancellation for the saved trip posts the second event and a notification whose
        // tap carries isFromPush.
        Map<?, ?> admin = (Map<?, ?>) AppRun.backend().seed("admincancel", "ride_id", String.valueOf(current)).get("push");
        AppRun.deliver(PUSH, admin);
        assertEquals("admin", posted.get(1));
        assertTrue(tapTarget(notificationSaying(admin.get("message"))).getBooleanExtra("isFromPush", false));
    }

    @Test
    public void otherMessagesNotifyAndOpenMainWithTheirFlag() {
        Map<String, String> wallet = new HashMap<>();
        // A wallet-type push shows its message and flags the tap with isForWallet.
        wallet.put("type", "add_to_wallet");
        wallet.put("message", "10.00 added to your wallet");
        AppRun.deliver(PUSH, wallet);
        Notification shown = lastNotification();
        assertEquals("10.00 added to your wallet", text(shown));
        assertTrue(tapTarget(shown).getBooleanExtra("isForWallet", false));

        Map<String, String> news = new HashMap<>();
        // With no type, the text is read from the "text" key, and the tap opens MainActivity with
        // isFromPush.
        news.put("text", "Airport queue is short");
        AppRun.deliver(PUSH, news);
        shown = notificationSaying("Airport queue is short");
        assertEquals(MainActivity.class.getName(), tapTarget(shown).getComponent().getClassName());
        assertTrue(tapTarget(shown).getBooleanExtra("isFromPush", false));
    }

    @Test
    public void tokenRefreshSendsTheNewTokenForTheSignedInDriver() {
        int driver = AppRun.backend().createDriver("+91", "9102000013", "secret1");
        AppRun.signIn("+91", "9102000013", "secret1");
        // The device id stored at the server before the refresh, so the check below can show that
        // it changed.
        Object before = AppRun.backend().seed("state", "driver_id", String.valueOf(driver)).get("device_id");

        // Google rotates the install's token: the stand-in's stored one is dropped
        FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.firebase.iid.stand-in",
                Context.MODE_PRIVATE).edit().clear().commit();
        AppRun.deliver("com.google.firebase.INSTANCE_ID_EVENT", Collections.emptyMap());
        String token = FirebaseInstanceId.getInstance().getToken();
        // The new token must be both saved in AppPrefs and different from what the server held.
        // The server update itself is awaited, since it arrives asynchronously.
        assertEquals(token, new AppPrefs(AppRun.app()).getFcmToken());
        assertNotEquals(token, before);
        AppRun.waitUntil("the token at the server", () -> token.equals(
                AppRun.backend().seed("state", "driver_id", String.valueOf(driver)).get("device_id")));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Notification lastNotification() {
        List<Notification> all = notifications();
        // Fails with a clear message instead of an index error when nothing was posted.
        assertTrue("no notification", all.size() > 0);
        return all.get(all.size() - 1);
    }

    /** The notification showing that text: the manager keeps them in no order. */
    private static Notification notificationSaying(Object message) {
        for (Notification n : notifications()) {
            if (String.valueOf(message).equals(text(n))) {
                return n;
            }
        }
        throw new AssertionError("no notification says " + message);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null" instead of throwing, and
        // notificationSaying compares the same way.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The screen a tap on the notification opens: the last intent of its back stack. */
    private static Intent tapTarget(Notification notification) {
        // For a PendingIntent built from several intents, the shadow keeps them all, and the one
        // for the screen is last. A single-intent PendingIntent gives an array of one.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }
}
