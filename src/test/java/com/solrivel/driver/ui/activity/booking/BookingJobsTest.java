/*
 * Exercises the booking-trip screens against the backend reached through AppRun. Each test makes a
 * fresh driver and signs in. The backend then seeds a booking, a cancellation or a finished ride,
 * and the test drives the screens by starting activities, delivering pushes straight to the
 * messaging service, or tapping buttons. Outcomes are read from started intents and dialogs, and
 * from the ride's stored status and fare, which the stored, total and id helpers fetch from the
 * backend. Pickup waits for the trip detail before any tap, so later taps act on a loaded trip.
 */
package com.solrivel.driver.ui.activity.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.util.AppPrefs;
import com.google.firebase.messaging.RemoteMessage;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.TripStartBinding;
import com.solrivel.driver.firebase.MyFirebaseMessagingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.login.SplashActivity;
import com.solrivel.driver.utils.DateUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Trips the stand-in's dispatcher assigns, from the upcoming list and the ride-assigned
 * push through pickup, drop-off, payment and cash collection.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * Runs once before the class's tests, so the backend is reached through AppRun before the
     * first one.
     */
    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    /**
     * Runs before every test so prefs and local data start empty.
     */
    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /** A new driver of this range, not yet signed in on the device; returns {id, phone}. */
    private static String[] driver() {
        // The counter lives in a system property, so it survives across tests in the same JVM and
        // each call yields a new phone. With no property set, n is 500: the phone is 9106000500
        // and the property becomes 501 for the next call.
        int n = Integer.getInteger("j1516.bookingPhones", 500);
        System.setProperty("j1516.bookingPhones", String.valueOf(n + 1));
        String phone = String.valueOf(9106000000L + n);
        // Returns the new driver's id as text at index 0 and the phone at index 1.
        return new String[]{String.valueOf(AppRun.backend().createDriver("+91", phone, "secret1")), phone};
    }

    /** A trip the dispatcher assigns to the driver, picked up in the given number of hours. */
    private static Map<String, Object> assign(String driver, int hours) {
        // The pickup time is in epoch seconds, now plus the given hours. For 2 hours it is now /
        // 1000 + 7200, and the multiplication is done in long.
        return AppRun.backend().seed("booking", "driver_id", driver,
                "pickup_time", String.valueOf(System.currentTimeMillis() / 1000 + hours * 3600L));
    }

    @SuppressWarnings("unchecked")
    private static void push(Map<String, Object> booking) {
        // Copies every entry of the seeded booking's "push" map into the message data, so the app
        // gets the same payload the backend prepared.
        RemoteMessage.Builder message = new RemoteMessage.Builder("driver");
        for (Map.Entry<String, String> e : ((Map<String, String>) booking.get("push")).entrySet()) {
            message.addData(e.getKey(), e.getValue());
        }
        // Builds and creates the messaging service, then calls onMessageReceived directly, so the
        // push reaches the app without any network delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    private static String id(Map<String, Object> booking) {
        return String.valueOf(booking.get("ride_id"));
    }

    /**
     * Looks up the backend's state for a ride id and returns its "Ride" map, which holds the
     * status, pickup_time and Fare read by the tests.
     */
    private static Map<?, ?> stored(String ride) {
        return (Map<?, ?>) AppRun.backend().seed("state", "ride_id", ride).get("Ride");
    }

    private static double total(String ride) {
        // Reads the total through Number, so it works whether the stored value is an integer or a
        // double.
        return ((Number) ((Map<?, ?>) stored(ride).get("Fare")).get("total")).doubleValue();
    }

    /**
     * Opens the pickup screen for the booking's ride id. It returns only once the rider name is
     * non-empty, so the trip detail has loaded before the caller taps anything.
     */
    private static <T extends Activity> T pickup(Map<String, Object> booking) {
        Intent intent = new Intent(AppRun.app(), BookingTripPickupActivity.class).putExtra("ride_id", id(booking));
        T pickup = AppRun.start(intent);
        AppRun.waitUntil("the trip detail", () -> ((TripStartBinding) AppRun.binding(pickup)).tvName.getText().length() > 0);
        return pickup;
    }

    @Test
    public void upcomingTripsFromTheDrawerShowTheEmptyViewReloadOnTheAssignedPushAndOpenThePickup() {
        String[] d = driver();
        Activity main = AppRun.signIn("+91", d[1], "secret1");
        // Opens the upcoming trips from the drawer before any trip is assigned, so the list starts
        // empty.
        main.findViewById(R.id.tvUpcoming).performClick();
        Activity upcoming = AppRun.follow();
        View empty = upcoming.findViewById(R.id.tvError);
        AppRun.waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        // The booking is assigned only after the empty view shows, so the reload can only come
        // from the push that follows.
        Map<String, Object> booking = assign(d[0], 1);
        push(booking);
        RecyclerView list = upcoming.findViewById(R.id.recycler);
        AppRun.waitUntil("the reload", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // Discards any screen the push itself started, so the intent read after the row tap
        // belongs to the tap.
        AppRun.nextStarted();
        // The idle lets the RecyclerView lay out its row, so getChildAt(0) is not null.
        AppRun.idle(100);
        list.getChildAt(0).findViewById(R.id.linMain).performClick();
        Intent pickup = AppRun.nextStarted();
        assertEquals(BookingTripPickupActivity.class.getName(), pickup.getComponent().getClassName());
        // The pickup screen must receive the same ride id as the booking in the list.
        assertEquals(id(booking), pickup.getStringExtra("ride_id"));
    }

    @Test
    public void rideAssignedPushShowsTheTripAndDoneOpensSplash() {
        String[] d = driver();
        AppRun.signIn("+91", d[1], "secret1");
        Map<String, Object> booking = assign(d[0], 2);
        push(booking);
        // The push, with no screen of its own opened first, opens the ride-assigned screen.
        Activity assigned = AppRun.follow();
        assertEquals(BookingRideAssignedActivity.class, assigned.getClass());
        AppRun.waitUntil("the trip", () -> ((TextView) assigned.findViewById(R.id.tvTripId)).getText()
                .toString().contains(id(booking)));
        assertTrue(AppRun.visibleTexts(assigned).contains("MG Road"));
        // The shown date must end with the stored pickup time formatted as "hh:mm aa", so the time
        // of day matches the booking.
        assertTrue(((TextView) assigned.findViewById(R.id.tvDateTime)).getText().toString().endsWith(
                DateUtils.formatDate((Long) stored(id(booking)).get("pickup_time"), "hh:mm aa")));
        assigned.findViewById(R.id.btnDone).performClick();
        assertEquals(SplashActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pickupStartsTheTripAndOpensTheDropOff() {
        String[] d = driver();
        AppRun.signIn("+91", d[1], "secret1");
        Map<String, Object> booking = assign(d[0], 1);
        Activity pickup = pickup(booking);
        TextView eta = ((TripStartBinding) AppRun.binding(pickup)).txtEta;
        // Waits for a visible ETA such as "12 min away" before starting, so the trip starts with
        // its ETA loaded.
        AppRun.waitUntil("the ETA", () -> eta.getVisibility() == View.VISIBLE && eta.getText().toString().matches("\\d+ min away"));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Activity dropOff = AppRun.awaitNext();
        assertEquals(BookingDropOffActivity.class, dropOff.getClass());
        // After the start the stored status must be 5.
        assertEquals(5, ((Number) stored(id(booking)).get("status")).intValue());
    }

    @Test
    public void startOfATripTheRiderCancelledShowsTheCancelDialog() {
        String[] d = driver();
        AppRun.signIn("+91", d[1], "secret1");
        Map<String, Object> booking = assign(d[0], 1);
        Activity pickup = pickup(booking);
        // The cancellation is seeded after the pickup screen has loaded, so the start tap meets a
        // ride that was cancelled meanwhile.
        AppRun.backend().seed("cancel", "ride_id", id(booking));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        AppRun.waitUntil("the cancel dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(pickup.isFinishing());
        // Confirming the dialog finishes the pickup screen, and the stored status must be 6.
        assertEquals(6, ((Number) stored(id(booking)).get("status")).intValue());
    }

    @Test
    public void pickupOfATripThatDidNotLoadShowsTheErrorAndNeitherStartsNorCancels() {
        String[] d = driver();
        // A second driver owns the booking, so the signed-in driver opens a ride that is not
        // theirs.
        String other = driver()[0];
        AppRun.signIn("+91", d[1], "secret1");
        Map<String, Object> elsewhere = assign(other, 1);
        Activity pickup = AppRun.start(new Intent(AppRun.app(), BookingTripPickupActivity.class).putExtra("ride_id", id(elsewhere)));
        AppRun.waitUntil("the error", () -> AppRun.visibleTexts(pickup).contains("This trip is not assigned to you"));
        // The status is taken before the taps so that any change they cause would show in the last
        // assertion.
        Object status = stored(id(elsewhere)).get("status");
        pickup.findViewById(R.id.btnStartTrip).performClick();
        shadowOf(pickup).clickMenuItem(R.id.actionCancelRide);
        // Gives any request from the two taps a full second to act before the checks that nothing
        // happened.
        AppRun.idle(1000);
        assertFalse(pickup.isFinishing());
        assertEquals(null, AppRun.nextStarted());
        assertEquals(status, stored(id(elsewhere)).get("status"));
    }

    @Test
    public void driverCancelsFromThePickupMenuAndFromTheDropOffBack() {
        String[] d = driver();
        AppRun.signIn("+91", d[1], "secret1");
        Map<String, Object> waiting = assign(d[0], 1);
        Activity pickup = pickup(waiting);
        shadowOf(pickup).clickMenuItem(R.id.actionCancelRide);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class, AppRun.<Activity>awaitNext().getClass());
        // Cancelling from the pickup menu returns to the main screen and stores status 7.
        assertEquals(7, ((Number) stored(id(waiting)).get("status")).intValue());

        // A second booking, two hours out, is used for the drop-off cancel, because the first one
        // is already cancelled.
        Map<String, Object> riding = assign(d[0], 2);
        pickup(riding).findViewById(R.id.btnStartTrip).performClick();
        Activity dropOff = AppRun.awaitNext();
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(dropOff).contains("Koramangala"));
        dropOff.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the cancel", dropOff::isFinishing);
        // Back on the drop-off screen, once confirmed, must also finish the screen and store
        // status 7.
        assertEquals(7, ((Number) stored(id(riding)).get("status")).intValue());
    }

    @Test
    public void dropOffEndsTheTripWithTheComputedFareAndPaymentReturnsToMain() {
        String[] d = driver();
        AppRun.signIn("+91", d[1], "secret1");
        // Seeds the booking directly with trip_type "1" instead of using assign.
        Map<String, Object> booking = AppRun.backend().seed("booking", "driver_id", d[0], "trip_type", "1");
        pickup(booking).findViewById(R.id.btnStartTrip).performClick();
        Activity dropOff = AppRun.awaitNext();
        // While the drop-off screen is in front, the app reports itself active.
        assertTrue(YelowTaxiApp.isActive());
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(dropOff).contains("Koramangala"));
        // back from the location settings the ETA is fetched again, and its countdown replaces the first
        assertEquals(1, AppRun.etaChangesAfterASecondFetch(dropOff,
                () -> ((BookingDropOffActivity) dropOff).onActivityResult(1000, Activity.RESULT_OK, null)));
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = AppRun.awaitNext();
        assertEquals(BookingPaymentInfoActivity.class, payment.getClass());
        // Completing the trip opens payment and stores status 8.
        assertEquals(8, ((Number) stored(id(booking)).get("status")).intValue());
        // Formats the stored total in the way the screen is expected to show it. For example,
        // 1234.5 becomes "1,234.50" under a locale with comma grouping.
        String fare = String.format("%,.2f", total(id(booking)));
        AppRun.waitUntil("the fare", () -> AppRun.visibleTexts(payment).toString().contains(fare));
        assertEquals(payment.getString(R.string.payment_made_by_cash_), ((TextView) payment.findViewById(R.id.tvPaymentMadeBy)).getText().toString());
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void collectCashFromTheLauncherStoresThePaymentAndThanks() {
        String[] d = driver();
        AppRun.signIn("+91", d[1], "secret1");
        // Seeds a finished booking ride for this driver, so the launcher has a completed trip to
        // route to.
        Map<String, Object> done = AppRun.backend().seed("finishedride", "driver_id", d[0], "type", "booking");
        AppPrefs prefs = new AppPrefs(AppRun.app());
        // Saving ride status 9 and the ride's id in prefs is what the launcher reads to route to
        // cash collection.
        prefs.setRideStatus(9);
        prefs.setTripId(id(done));
        // Clears any pending intent, and the 5-second idle covers the splash delay, so follow
        // picks up the screen the launcher routed to.
        AppRun.nextStarted();
        AppRun.launch();
        AppRun.idle(5000);
        Activity collect = AppRun.follow();
        assertEquals(BookingCollectCashActivity.class, collect.getClass());
        String fare = String.format("%,.2f", total(id(done)));
        AppRun.waitUntil("the fare", () -> ((TextView) collect.findViewById(R.id.tvTotal)).getText().toString().endsWith(fare));
        // the trip fare line leaves out the booking fee that has its own line
        Map<?, ?> f = (Map<?, ?>) stored(id(done)).get("Fare");
        assertTrue(((TextView) collect.findViewById(R.id.tvTripFare)).getText().toString().endsWith(
                String.format("%,.2f", (Double) f.get("sub_total") - (Double) f.get("booking_fee"))));
        collect.findViewById(R.id.btnCollect).performClick();
        AppRun.waitUntil("the thanks", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        // By the time the thanks dialog shows, the backend must record the ride as paid.
        assertEquals(Boolean.TRUE, AppRun.backend().seed("state", "ride_id", id(done)).get("paid"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // Finishing collection must replace the saved ride status 9, so the next launch does not
        // route back here.
        assertFalse(prefs.getRideStatus() == 9);
    }
}
