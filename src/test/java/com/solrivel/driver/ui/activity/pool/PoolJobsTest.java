/*
 * Runs a two-passenger pool job through the driver app's screens under Robolectric, checking each
 * step against the backend's ride state, its log of socket events and the app's local pool-order
 * table. The helpers chain into one path: offer seeds a pool ride for the online driver, accept
 * clicks it into the pickup, arriveAndStart moves the device to the pickup and starts, and dropAt
 * ends a leg on the payment screen. bothOnBoard combines them so that A is riding when B is
 * offered and picked up. The driver id and both ride ids are instance fields that these helpers
 * set and the tests read.
 */
package com.solrivel.driver.ui.activity.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.binding.ProgressRecyclerDialogBinding;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.RideRequestData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A pool ride with two passengers offered over the socket to a signed-in, online
 * driver. Passenger A is picked up first; B is offered while A rides, is picked up on the way
 * (the nearest stop) and dropped after A.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolJobsTest {

    /**
     * B's pickup lies close to A's and its drop-off lies farther out than A's; the tests expect
     * the stop order A pickup, B pickup, A drop, B drop.
     */
    private static final double A_LAT = 12.9816, A_LNG = 77.6046, A_DROP_LAT = 12.9416, A_DROP_LNG = 77.6346;
    private static final double B_LAT = 12.9830, B_LNG = 77.6060, B_DROP_LAT = 12.9300, B_DROP_LNG = 77.6500;
    /**
     * The counter is shared by all tests in the class, so each online driver gets a new phone:
     * 9105000101, then 9105000102, and so on.
     */
    private static int phones;

    private int driverId;
    private int a;
    private int b;

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    private void onlineDriver() {
        // The driver signs in online with service type "4", and the returned id feeds every later
        // offer.
        driverId = AppRun.onlineDriver(String.valueOf(9105000101L + phones++), "4");
    }

    private int offer(String... where) {
        // The driver and type pairs come first and the caller's pairs follow, so
        // offer("pickup_location", "X") seeds six strings ending with pickup_location and X.
        String[] kv = new String[4 + where.length];
        System.arraycopy(new String[]{"driver_id", String.valueOf(driverId), "type", "pool"}, 0, kv, 0, 4);
        System.arraycopy(where, 0, kv, 4, where.length);
        return ((Number) AppRun.backend().seed("ride", kv).get("ride_id")).intValue();
    }

    private static Map<?, ?> ride(int id) {
        return (Map<?, ?>) AppRun.backend().seed("state", "ride_id", String.valueOf(id)).get("Ride");
    }

    private static String rider(int id) {
        Map<?, ?> user = (Map<?, ?>) AppRun.backend().seed("state", "ride_id", String.valueOf(id)).get("User");
        return user.get("first_name") + " " + user.get("last_name");
    }

    private static boolean emitted(String event, int trip) {
        // Matches the event name and looks for the trip id in quotes in the second payload
        // element, so "\"4\"" does not match trip 42.
        return AppRun.backend().socketEvents().stream().anyMatch(e -> event.equals(e[0])
                && String.valueOf(((List<?>) e[1]).get(1)).contains("\"" + trip + "\""));
    }

    private static Activity accept(Activity request) {
        ((CancelRideBinding) AppRun.binding(request)).btnAccept.performClick();
        Activity next = AppRun.awaitNext();
        // The request screen that finished on accept is destroyed so it does not linger under the
        // next screen.
        AppRun.destroyFinished(request);
        return next;
    }

    /** B's request covers A's drop-off screen: the host pauses and stops it, so it leaves the bus. */
    private static void covered(Activity activity) {
        android.app.Instrumentation host = new android.app.Instrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
    }

    /** Drives to the pickup, marks the arrival and starts; returns the screen that follows. */
    private static Activity arriveAndStart(Activity pickup, double lat, double lng) {
        // AppRun.at moves the device to the pickup and the idle lets the screen take in the new
        // location; the start button stays disabled until then.
        AppRun.at(lat, lng);
        AppRun.idle(4000);
        AppRun.waitUntil("arrived to be enabled", () -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        pickup.findViewById(R.id.btnStartTrip).performClick();
        // After the first click marks the arrival, the same button reads Start, and the second
        // click starts the leg.
        AppRun.waitUntil("the start button", () -> AppRun.visibleTexts(pickup).contains("Start"));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Activity next = AppRun.awaitNext();
        AppRun.destroyFinished(pickup);
        return next;
    }

    /** Drives to the drop-off and completes it; returns the payment screen. */
    private static Activity dropAt(Activity dropOff, String rider, double lat, double lng) {
        // Waits until the drop-off screen shows this rider, so the complete click ends that
        // passenger's leg.
        AppRun.waitUntil("the passenger to drop", () -> AppRun.visibleTexts(dropOff).contains(rider));
        AppRun.at(lat, lng);
        AppRun.idle(4000);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = AppRun.awaitNext();
        AppRun.destroyFinished(dropOff);
        return payment;
    }

    /** A picked up, B offered and picked up on the way; returns the drop-off screen (A's drop). */
    private Activity bothOnBoard() {
        onlineDriver();
        a = offer();
        // A is accepted and started at its pickup, so A's drop-off screen is open when B is
        // offered.
        Activity dropOffA = arriveAndStart(accept(AppRun.awaitNext()), A_LAT, A_LNG);
        b = offer("pickup_latitude", String.valueOf(B_LAT), "pickup_longitude", String.valueOf(B_LNG),
                "pickup_location", "Church Street", "dropoff_latitude", String.valueOf(B_DROP_LAT),
                "dropoff_longitude", String.valueOf(B_DROP_LNG), "dropoff_location", "HSR Layout");
        Activity pickupB = accept(AppRun.awaitNext());
        // A's drop-off is covered only after B's pickup has opened over it.
        covered(dropOffA);
        return arriveAndStart(pickupB, B_LAT, B_LNG);
    }

    private static List<String> stops() {
        List<String> rows = new ArrayList<>();
        // Rows are read in sort_order, then _id, each as trip id plus type, so ride 12 gives "12P"
        // and "12D"; try-with-resources closes the cursor.
        try (Cursor c = AppRun.app().getContentResolver().query(YelowTaxiDBProvider.poolOrderUri, null, null, null, "sort_order, _id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("trip_id")) + c.getString(c.getColumnIndex("type")));
            }
        }
        return rows;
    }

    private static String money(Object amount) {
        // Formats an amount with grouping and two decimals in the default locale, for example
        // 1234.5 as 1,234.50 under English.
        return String.format("%,.2f", ((Number) amount).doubleValue());
    }

    @Test
    public void theOfferRebuiltBySplashIsAcceptedIntoTheLocalPool() {
        onlineDriver();
        a = offer();
        Activity request = AppRun.awaitNext();
        assertEquals(PoolNewRequestActivity.class, request.getClass());
        assertTrue(AppRun.visibleTexts(request).contains("MG Road"));
        request.finish();
        AppRun.destroyFinished(request);

        // After the request is closed, a fresh launch rebuilds the offer, and its newRequestModel
        // extra must carry A's ride id.
        AppRun.launch();
        AppRun.idle(5000);
        Intent resumed = AppRun.nextStarted();
        assertEquals(PoolNewRequestActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals(String.valueOf(a), ((RideRequestData.RideRequestModel) resumed.getSerializableExtra("newRequestModel")).getRideId());
        Activity pickup = accept(AppRun.start(resumed));
        assertEquals(PoolTripPickupActivity.class, pickup.getClass());
        // The 3 is boxed as an Integer, so the stored status must be an Integer to be equal.
        assertEquals(3, ride(a).get("status"));
        // After the accept, the local pool holds A's pickup, then A's drop.
        assertEquals(Arrays.asList(a + "P", a + "D"), stops());
    }

    @Test
    public void pickupsInStopOrderEachArrivedAndStartedOnTheSocket() {
        onlineDriver();
        a = offer();
        Activity pickupA = accept(AppRun.awaitNext());
        String riderA = rider(a);
        AppRun.waitUntil("A and the ETA", () -> AppRun.visibleTexts(pickupA).contains(riderA)
                && AppRun.visibleTexts(pickupA).contains("3 min away"));
        // Before the device reaches the pickup, the arrived button is disabled.
        assertFalse("arrived before reaching the pickup", pickupA.findViewById(R.id.btnStartTrip).isEnabled());
        Activity dropOffA = arriveAndStart(pickupA, A_LAT, A_LNG);
        assertEquals(PoolDropOffActivity.class, dropOffA.getClass());
        assertTrue(emitted("PArrived", a) && emitted("PStart", a));
        assertEquals(5, ride(a).get("status"));

        b = offer("pickup_latitude", String.valueOf(B_LAT), "pickup_longitude", String.valueOf(B_LNG),
                "pickup_location", "Church Street", "dropoff_latitude", String.valueOf(B_DROP_LAT),
                "dropoff_longitude", String.valueOf(B_DROP_LNG), "dropoff_location", "HSR Layout");
        Activity pickupB = accept(AppRun.awaitNext());
        covered(dropOffA);
        // B's pickup is slotted ahead of A's drop-off, and B's drop-off goes last.
        assertEquals(Arrays.asList(a + "P", b + "P", a + "D", b + "D"), stops());
        String riderB = rider(b);
        AppRun.waitUntil("B at the nearest stop", () -> AppRun.visibleTexts(pickupB).contains(riderB)
                && AppRun.visibleTexts(pickupB).contains("Church Street"));
        assertEquals(PoolDropOffActivity.class, arriveAndStart(pickupB, B_LAT, B_LNG).getClass());
        assertTrue(emitted("PArrived", b) && emitted("PStart", b));
        assertEquals(5, ride(b).get("status"));
    }

    @Test
    public void eachDropOffEndsItsOwnLeg() {
        Activity dropOff = bothOnBoard();
        // back from the location settings the ETA is fetched again, and its countdown replaces the first
        assertEquals(1, AppRun.etaChangesAfterASecondFetch(dropOff,
                () -> ((PoolDropOffActivity) dropOff).onActivityResult(1000, Activity.RESULT_OK, null)));
        Activity paymentA = dropAt(dropOff, rider(a), A_DROP_LAT, A_DROP_LNG);
        assertEquals(PoolPaymentInfoActivity.class, paymentA.getClass());
        assertTrue(emitted("PEnd", a));
        assertEquals(8, ride(a).get("status"));
        assertEquals(5, ride(b).get("status"));
        double legA = ((Number) ride(a).get("distance")).doubleValue();
        // A's leg from its pickup to its drop coordinates must measure between 5.3 and 5.8 km.
        assertTrue("A's leg " + legA + " km", legA > 5.3 && legA < 5.8);
        Map<?, ?> fare = (Map<?, ?>) ride(a).get("Fare");
        // distance_fare is expected to be legA × 1.0 rounded to cents, so 5.5437 km gives 5.54.
        assertEquals(Math.round(legA * 1.0 * 100) / 100.0, ((Number) fare.get("distance_fare")).doubleValue(), 0.011);
    }

    @Test
    public void eachPassengersReceiptThenThePoolCompletesToHome() {
        Activity paymentA = dropAt(bothOnBoard(), rider(a), A_DROP_LAT, A_DROP_LNG);
        Object totalA = ((Map<?, ?>) ride(a).get("Fare")).get("total");
        // The payment screen shows the total as the end of a longer text, so the test matches with
        // endsWith.
        AppRun.waitUntil("A's fare", () -> AppRun.visibleTexts(paymentA).stream().anyMatch(t -> t.endsWith(money(totalA))));
        paymentA.findViewById(R.id.tvFare).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTotal)).getText().toString().endsWith(money(totalA)));
        paymentA.findViewById(R.id.btnPaymentDone).performClick();
        // Payment done on A's receipt opens the drop-off screen for B, who is still on board.
        Activity dropOffB = AppRun.awaitNext();
        AppRun.destroyFinished(paymentA);

        Activity paymentB = dropAt(dropOffB, rider(b), B_DROP_LAT, B_DROP_LNG);
        Object totalB = ((Map<?, ?>) ride(b).get("Fare")).get("total");
        AppRun.waitUntil("B's fare", () -> AppRun.visibleTexts(paymentB).stream().anyMatch(t -> t.endsWith(money(totalB))));
        paymentB.findViewById(R.id.btnPaymentDone).performClick();
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
        // Once B's payment is done and MainActivity opens, the local pool-order table is empty.
        assertEquals(new ArrayList<String>(), stops());
    }

    @Test
    public void requestTimeoutRejectsAndPickupCancelWithAReasonEndsThePool() {
        onlineDriver();
        int timedOut = offer();
        Activity request = AppRun.awaitNext();
        // The 31000 idle outlasts the request's timeout with no click, so the screen closes
        // itself, emits PrejectRequest and leaves the ride at status 1.
        AppRun.idle(31000);
        AppRun.waitUntil("the request to close", request::isFinishing);
        assertTrue(emitted("PrejectRequest", timedOut));
        assertEquals(1, ride(timedOut).get("status"));
        AppRun.destroyFinished(request);
        AppRun.nextStarted();

        // A second offer, to the same driver, tests the pickup cancel.
        a = offer();
        Activity pickup = accept(AppRun.awaitNext());
        String riderA = rider(a);
        AppRun.waitUntil("the rider", () -> AppRun.visibleTexts(pickup).contains(riderA));
        pickup.onOptionsItemSelected(new RoboMenuItem(R.id.actionCancelRide));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ProgressRecyclerDialogBinding reasons = DataBindingUtil.getBinding(
                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        AppRun.waitUntil("the reasons", () -> reasons.recycler.getAdapter().getItemCount() > 0);
        // The RecyclerView is measured and laid out by hand, so that
        // findViewHolderForAdapterPosition finds a holder for row 0 to tick.
        reasons.recycler.measure(0, 0);
        reasons.recycler.layout(0, 0, 1000, 1000);
        reasons.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        reasons.btnOk.performClick();
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
        assertTrue(emitted("PdriverCancel", a));
        assertEquals(7, ride(a).get("status"));
        assertEquals("Passenger not at pickup", ride(a).get("cancel_reason"));
        // With A cancelled and no other rider, the test waits for a PComplete event that ends the
        // pool.
        AppRun.waitUntil("the pool to complete", () -> AppRun.backend().socketEvents().stream().anyMatch(e -> "PComplete".equals(e[0])));
    }
}
