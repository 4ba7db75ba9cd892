/*
 * Starts PingService the way the app would after sign-in and checks its socket traffic in both
 * directions. Backend events for ride offers, cancellations, chat and session expiry become
 * started activities, EventBus events, provider rows and notifications. Location fixes and screen
 * payloads posted on the bus become socket events. Offline handling is tested by disconnecting the
 * service's private socket through reflection. Every test first calls signedInService, which
 * returns only after the room join. tearDown destroys the service, and most checks poll with
 * AppRun.waitUntil because the results arrive asynchronously.
 */
package com.solrivel.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.common.util.AppPrefs;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.ui.activity.login.LoginActivity;
import com.solrivel.driver.ui.activity.normal.NewRequestActivity;
import com.solrivel.driver.ui.activity.outstation.OutStationNewRequestActivity;
import com.solrivel.driver.ui.activity.pool.PoolNewRequestActivity;
import com.solrivel.driver.ui.activity.rental.RentalNewRequestActivity;

import io.socket.client.Socket;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * PingService from the host's start command against the socket stand-in: it joins the
 * driver's room, and a ride request pushed to that room opens the new-request screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PingServiceJobsTest {

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    /** The events PingService posts to the screens, as they arrive. */
    public static class Screen {
        /**
         * Synchronized because subscribers may be called on threads other than the test's.
         */
        final List<Object> posted = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onCancelled(Payloads.Country event) {
            // Each handler records a fixed prefix plus the payload's value, so the tests can match
            // events as plain strings.
            posted.add("cancelled " + event.getCountry());
        }

        @Subscribe
        public void onChat(Payloads.Trip event) {
            posted.add("chat " + event.getTrip());
        }

        @Subscribe
        public void onAccepted(Payloads.Topic event) {
            posted.add("accepted " + event.getTopic());
        }

        @Subscribe
        public void onOffline(Payloads.PositionEvent event) {
            posted.add("offline " + event.getData());
        }
    }

    private final Screen screen = new Screen();
    /**
     * Set by signedInService and destroyed in tearDown. It stays null if a test fails before the
     * service starts.
     */
    private PingService service;

    @Before
    public void setUp() {
        AppRun.freshInstall();
        EventBusHolder.getBus().register(screen);
    }

    /** Stops the service as the host does, so its socket and bus handlers end with the test. */
    @After
    public void tearDown() {
        EventBusHolder.getBus().unregister(screen);
        if (service != null) {
            service.onDestroy();
        }
    }

    /** Signs the driver in and starts the service as the host does; returns once it joined its room. */
    private PingService signedInService(int id, String phone) {
        AppRun.signIn("+91", phone, "secret1");
        // Drops the activity that the sign-in starts, so awaitStarted later sees only the
        // activities the service starts.
        AppRun.nextStarted();
        service = AppRun.startService(new Intent(AppRun.app(), PingService.class));
        // The room is "Demo Cab-" followed by the driver id, for example "Demo Cab-42". It must
        // equal the first argument of the latest join.
        String room = "Demo Cab-" + id;
        AppRun.waitUntil("the join of " + room, () -> lastEvent("join") != null && room.equals(lastEvent("join").get(0)));
        return service;
    }

    private static Intent awaitStarted() {
        // A one-element array lets the lambda hand back the intent it polled, because the captured
        // local must be effectively final. The wait ends at the first non-null intent.
        Intent[] next = new Intent[1];
        AppRun.waitUntil("an activity to start", () -> (next[0] = AppRun.nextStarted()) != null);
        return next[0];
    }

    private static int rows(Uri uri, String where, String... args) {
        // try-with-resources closes the cursor after counting.
        try (Cursor c = AppRun.app().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    /** The arguments of the last socket event of that name the stand-in received, or null. */
    static List<?> lastEvent(String name) {
        // Scans every event in order and keeps the last match, so a rejoin replaces an earlier
        // join.
        List<?> last = null;
        for (Object[] e : AppRun.backend().socketEvents()) {
            if (name.equals(e[0])) {
                last = (List<?>) e[1];
            }
        }
        return last;
    }

    @Test
    public void joinsTheDriversRoomAndARequestOpensNewRequest() {
        int id = AppRun.backend().createDriver("+91", "9103000001", "secret1");
        signedInService(id, "9103000001");

        int ride = AppRun.backend().offerRide(id, "normal");
        Intent request = awaitStarted();
        assertEquals(NewRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(String.valueOf(ride), request.getStringExtra("ride_id"));
        assertEquals("MG Road", request.getStringExtra("pickup_location"));
        assertEquals("30", request.getStringExtra("request_time_out"));
        // Each type is offered in turn, and the next started screen must match it. The type name
        // serves as the assertion message.
        String[][] types = {{"pool", PoolNewRequestActivity.class.getName()},
                {"rental", RentalNewRequestActivity.class.getName()},
                {"outstation", OutStationNewRequestActivity.class.getName()}};
        for (String[] type : types) {
            AppRun.backend().offerRide(id, type[0]);
            assertEquals(type[0], type[1], awaitStarted().getComponent().getClassName());
        }
    }

    @Test
    public void fixesReachTheStandInAndTheProviderAndWhileDisconnectedTheOfflineTable() throws Exception {
        int id = AppRun.backend().createDriver("+91", "9103000002", "secret1");
        String ride = String.valueOf(AppRun.backend().seed("ride", "driver_id", String.valueOf(id), "status", "started").get("ride_id"));
        AppPrefs prefs = new AppPrefs(AppRun.app());
        signedInService(id, "9103000002");
        // The trip id, running flag and status are set after sign-in, and the ping assertions
        // below rely on them.
        prefs.setTripId(ride);
        prefs.setTripRunning(true);
        prefs.setStatus(5);

        AppRun.at(12.9501, 77.6001);
        AppRun.waitUntil("the ping", () -> "12.9501".equals(String.valueOf(AppRun.backend().seed("state", "driver_id", String.valueOf(id)).get("lat"))));
        // Arguments by position: 0 is the room, 1 the latitude and 4 the ride id.
        List<?> ping = lastEvent("updateLocation");
        assertEquals("Demo Cab-" + id, ping.get(0));
        assertEquals(ride, ping.get(4));
        assertTrue(String.valueOf(AppRun.backend().seed("state", "ride_id", ride).get("path")).contains("12.9501,77.6001"));
        assertEquals(1, rows(YelowTaxiDBProvider.tripLocationUri, "trip_id=? AND latitude=?", ride, "12.9501"));

        // Reads the private field "socket" by name, so renaming that field breaks this test.
        java.lang.reflect.Field field = PingService.class.getDeclaredField("socket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(service);
        socket.disconnect();
        AppRun.waitUntil("the socket to drop", () -> !socket.connected());
        AppRun.idle(30000);
        AppRun.at(12.9502, 77.6002);
        // Two updateLocation events with latitude 12.9502 are expected: the point stored while
        // offline and sent after reconnecting, and the newest fix replayed.
        AppRun.waitUntil("the offline point sent after reconnecting, then the newest replayed",
                () -> AppRun.backend().socketEvents().stream().filter(e -> "updateLocation".equals(e[0])
                        && "12.9502".equals(String.valueOf(((List<?>) e[1]).get(1)))).count() == 2);
        assertEquals("the offline table is emptied once sent", 0,
                rows(YelowTaxiDBProvider.offlineTripLocationUri, "trip_id=? AND driver_id=?", ride, String.valueOf(id)));
        assertEquals("the fix and its replay", 2, rows(YelowTaxiDBProvider.tripLocationUri, "trip_id=? AND latitude=?", ride, "12.9502"));
    }

    @Test
    public void riderCancelChatAndAnExpiredSessionActAsTheCodeSays() {
        int id = AppRun.backend().createDriver("+91", "9103000003", "secret1");
        signedInService(id, "9103000003");
        AppPrefs prefs = new AppPrefs(AppRun.app());
        NotificationManager notifications = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);

        // The cancellation must post its event and reset the saved trip id to "-1". It must also
        // show notification 1 on the app_name plus "_trip" channel.
        int offered = AppRun.backend().offerRide(id, "normal");
        awaitStarted();
        prefs.setTripId(String.valueOf(offered));
        AppRun.backend().seed("cancel", "ride_id", String.valueOf(offered));
        AppRun.waitUntil("the cancellation", () -> screen.posted.contains("cancelled " + offered));
        assertEquals("-1", prefs.getTripId());
        AppRun.waitUntil("the trip notification", () -> shadowOf(notifications).getNotification(1) != null);
        assertEquals(AppRun.app().getString(R.string.app_name) + "_trip", shadowOf(notifications).getNotification(1).getChannelId());

        String accepted = String.valueOf(AppRun.backend().seed("ride", "driver_id", String.valueOf(id), "status", "accepted").get("ride_id"));
        AppRun.backend().seed("chat", "ride_id", accepted, "message", "I am at gate 2");
        // Two events by now, the cancellation and then the chat, so the chat sits at index 1.
        AppRun.waitUntil("the chat message", () -> screen.posted.size() == 2);
        assertTrue(String.valueOf(screen.posted.get(1)).contains("I am at gate 2"));
        AppRun.waitUntil("the stored message", () -> rows(YelowTaxiDBProvider.chatUri, "trip_id=? AND message=?", accepted, "I am at gate 2") == 1);
        // The chat notification's id is the ride id parsed as an int.
        AppRun.waitUntil("the chat notification", () -> shadowOf(notifications).getNotification(Integer.parseInt(accepted)) != null);

        // An expired session must open LoginActivity and leave the driver signed out.
        AppRun.backend().seed("expire", "driver_id", String.valueOf(id));
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void aScreensPayloadBecomesItsSocketEventAndWhileDisconnectedAnOfflineEvent() throws Exception {
        int id = AppRun.backend().createDriver("+91", "9103000004", "secret1");
        signedInService(id, "9103000004");
        AppPrefs prefs = new AppPrefs(AppRun.app());
        int ride = AppRun.backend().offerRide(id, "normal");
        awaitStarted();
        prefs.setStatus(1);
        // With status 1, the accept payload must post an accepted event and move the status to 3,
        // both locally and at the server.
        EventBusHolder.getBus().post(new Payloads.Version("{\"trip_id\":\"" + ride + "\"}"));
        AppRun.waitUntil("the accept", () -> screen.posted.size() == 1);
        assertTrue(String.valueOf(screen.posted.get(0)).startsWith("accepted {"));
        assertEquals(3, prefs.getStatus());
        assertEquals(3, ((Map<?, ?>) AppRun.backend().seed("state", "ride_id", String.valueOf(ride)).get("Ride")).get("status"));

        java.lang.reflect.Field field = PingService.class.getDeclaredField("socket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(service);
        socket.disconnect();
        AppRun.waitUntil("the socket to drop", () -> !socket.connected());
        // Read straight after post with no wait, so the offline event must be posted on the
        // posting thread before post returns.
        EventBusHolder.getBus().post(new Payloads.Device("{\"trip_id\":\"" + ride + "\"}"));
        assertEquals("offline {\"type\":5,\"position\":\"\"}", screen.posted.get(1));
    }
}
