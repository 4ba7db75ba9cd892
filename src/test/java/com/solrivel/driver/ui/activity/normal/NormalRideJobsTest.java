/*
 * Runs the driver's normal-ride screens under Robolectric against a seeded backend. The flow goes
 * from a new request through pickup, OTP start, drop-off with tolls and navigation, and receipt,
 * and also covers chat, decline, timeout and cancellation. Before each test a fresh install is
 * signed in as a newly seeded online driver. Rides are seeded in a given state and written into
 * AppPrefs, so the launcher resumes on the matching screen. connect starts PingService and waits
 * for the socket to join the driver's room, and tearDown destroys that service. Assertions read
 * the ride back through seed("state", ...) and compare its status and fare with what the screens
 * show.
 */
package com.solrivel.driver.ui.activity.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.AppPrefs;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * A normal ride from the offer to the receipt, and the chat, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalRideJobsTest {

    /**
     * Raised on each setUp and on each extra driver, so every driver seeded during the class gets
     * its own phone number: 9104000000, then 9104000001, and so on.
     */
    private static int drivers;
    /**
     * Set only by connect; tearDown destroys it when present so a socket-backed service does not
     * outlive its test.
     */
    private PingService service;
    private int driverId;

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
        // The post-increment takes the current count before raising it. With drivers at 2, the
        // phone is 9104000002 and the counter becomes 3.
        String phone = String.valueOf(9104000000L + drivers++);
        driverId = ((Number) AppRun.backend().seed("driver", "dial_code", "+91", "phone", phone, "password", "secret1",
                "online", "Y").get("driver_id")).intValue();
        AppRun.signIn("+91", phone, "secret1");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy();
        }
    }

    /** The request as PingService hands a socket newRequest to NewRequestActivity. */
    @SuppressWarnings("unchecked")
    private static Bundle offer(int driverId, String... kv) {
        String[] all = new String[kv.length + 2];
        all[0] = "driver_id";
        all[1] = String.valueOf(driverId);
        // Copies the caller's pairs after the two leading entries. offer(12, "a", "b") seeds with
        // {"driver_id", "12", "a", "b"}.
        System.arraycopy(kv, 0, all, 2, kv.length);
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) AppRun.backend().seed("ride", all)
                .get("request")).get("data");
        Bundle b = new Bundle();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // String.valueOf turns numeric fields into text, so a duration of 600 is stored as
            // "600" and can be parsed back later.
            b.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> ride(Object rideId) {
        return (Map<String, Object>) AppRun.backend().seed("state", "ride_id", String.valueOf(rideId)).get("Ride");
    }

    private static int rideStatus(Object rideId) {
        return ((Number) ride(rideId).get("status")).intValue();
    }

    /** A ride the driver has taken, up to a state (accepted, arrived, started), as the app keeps it. */
    private Map<String, Object> taken(String state, int screenStatus) {
        Map<String, Object> seeded = AppRun.backend().seed("ride", "driver_id", String.valueOf(driverId), "status", state);
        AppPrefs prefs = new AppPrefs(AppRun.app());
        prefs.saveActiveRide(String.valueOf(seeded.get("ride_id")));
        prefs.setTripStatus(screenStatus);
        return seeded;
    }

    /** PingService started as the ride screens start it, once its socket has joined the driver's room. */
    private void connect() {
        // The room name joins the fixed prefix and the driver id, so driver 12 listens in "Demo
        // Cab-12". Each socket event is read as a name in e[0] and an argument list in e[1].
        String room = "Demo Cab-" + driverId;
        service = AppRun.startService(new Intent(AppRun.app(), PingService.class));
        AppRun.waitUntil("the socket", () -> AppRun.backend().socketEvents().stream()
                .anyMatch(e -> "join".equals(e[0]) && room.equals(((List<?>) e[1]).get(0))));
    }

    /** The screen the launcher resumes the saved ride on. */
    private static <T extends Activity> T fromSplash() {
        // Clears a pending started intent before the launcher runs, so the follow call below
        // returns the screen the launch leads to.
        AppRun.nextStarted();
        AppRun.launch();
        // The long idle gives the launch path time to read the saved ride and open its screen.
        AppRun.idle(5000);
        return AppRun.follow();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newRequestShowsTheOfferAndAcceptOpensPickup() {
        // The socket must be joined before the offer is seeded, or the new request would not reach
        // the app and awaitNext would time out.
        connect();
        Bundle request = offer(driverId);
        Activity screen = AppRun.awaitNext();
        assertEquals(NewRequestActivity.class, screen.getClass());
        AppRun.idle(1000);
        List<String> texts = AppRun.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("MG Road"));
        assertTrue(texts.toString(), texts.contains(request.getString("distance") + " " + screen.getString(R.string.km_only)));
        // The duration extra is in seconds and shown in whole minutes: "600" gives 10, followed by
        // the space and min strings.
        assertTrue(texts.toString(), texts.contains(java.text.MessageFormat.format("{0}{1}{2}",
                Long.parseLong(request.getString("duration")) / 60, screen.getString(R.string.space), screen.getString(R.string.min))));
        String left = ((TextView) screen.findViewById(R.id.tvTimeCounter)).getText().toString();
        // After about a second of idling, the countdown is expected to read between 00:20 and
        // 00:29.
        assertTrue(left, left.matches("00:2[0-9]"));
        screen.findViewById(R.id.btnAcceptRequest).performClick();
        Activity pickup = AppRun.awaitNext();
        assertEquals(TripPickupActivity.class, pickup.getClass());
        // Accepting must move the ride to status 3 at the backend and store its id as the current
        // trip in AppPrefs.
        assertEquals(3, rideStatus(request.getString("ride_id")));
        assertEquals(request.getString("ride_id"), new AppPrefs(AppRun.app()).getTripId());
    }

    @Test
    public void pickupShowsPassengerMarksArrivedAndStartsAfterTheOtp() {
        Map<String, Object> seeded = taken("accepted", 4);
        TripPickupActivity pickup = fromSplash();
        TextView eta = pickup.findViewById(R.id.tvTimeAway);
        AppRun.waitUntil("the trip detail and ETA", () -> eta.getText().toString().endsWith("min away"));
        // The ETA text is polled until it ends in "min away", then compared exactly.
        assertEquals("3 min away", eta.getText().toString());
        assertTrue(AppRun.visibleTexts(pickup).contains("MG Road"));
        Button action = pickup.findViewById(R.id.btnStartTrip);
        action.performClick();
        // The same button first marks arrival; its label turning into the start string is the sign
        // that the backend took the arrival (status 9).
        AppRun.waitUntil("arrival", () -> pickup.getString(R.string.start).contentEquals(action.getText()));
        assertEquals(9, rideStatus(seeded.get("ride_id")));

        action.performClick();
        Dialog otp = dialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText("0000");
        otp.findViewById(R.id.btnOk).performClick();
        assertEquals(pickup.getString(R.string.val_otp_match),
                String.valueOf(((TextInputLayout) otp.findViewById(R.id.tilOTP)).getError()));
        ((EditText) otp.findViewById(R.id.etOTP)).setText(String.valueOf(seeded.get("otp")));
        otp.findViewById(R.id.btnOk).performClick();
        assertEquals(DropOffActivity.class, AppRun.awaitNext().getClass());
        assertEquals(5, rideStatus(seeded.get("ride_id")));
    }

    @Test
    public void dropOffAddsATollAndEndsWithTheDistanceTravelled() {
        Map<String, Object> seeded = taken("started", 5);
        String id = String.valueOf(seeded.get("ride_id"));
        // Three fixes at 0, 1500 and 1500 per step add up to 3000, which the ride's end is
        // expected to report as a distance of 3.0.
        double[][] path = {{12.9816, 77.6046}, {12.9716, 77.6146}, {12.9516, 77.6246}};
        for (int i = 0; i < path.length; i++) {
            ContentValues row = new ContentValues();
            row.put("trip_id", id);
            row.put("latitude", path[i][0]);
            row.put("longitude", path[i][1]);
            row.put("distance", i == 0 ? 0 : 1500);
            // Rows go in through the app's own content provider, keyed by trip_id, so the drop-off
            // screen reads them as if they had been recorded during the trip.
            AppRun.app().getContentResolver().insert(YelowTaxiDBProvider.tripLocationUri, row);
        }
        // Places the device at the last point of the path before the screen resumes.
        AppRun.at(12.9516, 77.6246);
        DropOffActivity dropOff = fromSplash();
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(dropOff).contains("Koramangala"));

        dropOff.findViewById(R.id.ivToll).performClick();
        Dialog toll = dialog();
        EditText amount = toll.findViewById(R.id.etFare);
        // Typed one character at a time so the field's input filter runs on each keystroke. The
        // third decimal digit is refused, leaving "25.50".
        for (char c : "25.505".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("25.50", amount.getText().toString());
        toll.findViewById(R.id.btnOk).performClick();
        // The toll is checked at the backend's fare as 25.5, the parsed value of "25.50".
        AppRun.waitUntil("the toll", () -> Double.valueOf(25.5).equals(((Map<?, ?>) ride(id).get("Fare")).get("toll_fare")));

        dropOff.findViewById(R.id.linDropOff).performClick();
        // Each navigation choice closes the dialog, so linDropOff is tapped again before the
        // second option.
        dialog().findViewById(R.id.tvGoogleMap).performClick();
        Map<?, ?> drop = (Map<?, ?>) ride(id).get("dropoff");
        // The first option's intent must target the ride's own drop-off coordinates in driving
        // mode.
        assertEquals("google.navigation:q=" + drop.get("latitude") + "," + drop.get("longitude") + "&mode=d",
                AppRun.nextStarted().getData().toString());
        dropOff.findViewById(R.id.linDropOff).performClick();
        dialog().findViewById(R.id.tvWaze).performClick();
        assertEquals("waze", AppRun.nextStarted().getData().getScheme());

        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity receipt = AppRun.awaitNext();
        assertEquals(PaymentInfoActivity.class, receipt.getClass());
        Map<String, Object> ended = ride(id);
        assertEquals(8, ((Number) ended.get("status")).intValue());
        // The ride must end at status 8 with the summed path distance, within 0.001.
        assertEquals(3.0, ((Number) ended.get("distance")).doubleValue(), 0.001);
    }

    @Test
    public void receiptShowsTheFareWithTollsAndDoneReturnsToMain() {
        // A finished ride of 4 distance units and 15 minutes with 12.5 in tolls; the expected
        // total is read from the backend's fare, not worked out here.
        Map<String, Object> seeded = AppRun.backend().seed("finishedride", "driver_id", String.valueOf(driverId),
                "distance", "4", "minutes", "15", "tolls", "12.5");
        Map<?, ?> fare = (Map<?, ?>) ride(seeded.get("ride_id")).get("Fare");
        // Formats like the receipt: a leading space, grouping and two decimals, so 1234.5 becomes
        // " 1,234.50" in a grouping locale. The checks use endsWith so any currency prefix is
        // ignored.
        String total = String.format(" %,.2f", ((Number) fare.get("total")).doubleValue());
        Activity payment = AppRun.start(new Intent(AppRun.app(), PaymentInfoActivity.class)
                .putExtra("trip_id", String.valueOf(seeded.get("ride_id"))));
        TextView shown = payment.findViewById(R.id.tvFare);
        AppRun.waitUntil("the receipt", () -> shown.getText().toString().endsWith(total));
        assertTrue(AppRun.visibleTexts(payment).toString(), AppRun.visibleTexts(payment).contains(payment.getString(R.string.cash)));

        // Tapping the fare opens the breakdown dialog with separate tolls, tax and total lines.
        shown.performClick();
        Dialog receipt = dialog();
        String tolls = ((TextView) receipt.findViewById(R.id.tvTollsAmount)).getText().toString();
        assertTrue(tolls, tolls.endsWith(String.format(" %,.2f", 12.5)));
        assertTrue(((TextView) receipt.findViewById(R.id.tvTax)).getText().toString().endsWith(String.format(" %,.2f", fare.get("tax"))));
        String sum = ((TextView) receipt.findViewById(R.id.tvTotal)).getText().toString();
        assertTrue(sum + " / " + total, sum.endsWith(total));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        // Done must start MainActivity.
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void chatSendsOverTheSocketStoresAndShowsReceivedMessages() {
        Map<String, Object> seeded = taken("accepted", 3);
        String id = String.valueOf(seeded.get("ride_id"));
        // The rider's id comes from the backend's state for this ride and is passed to the chat
        // screen as passengerID.
        String rider = String.valueOf(((Map<?, ?>) AppRun.backend().seed("state", "ride_id", id).get("User")).get("id"));
        connect();
        Intent open = new Intent(AppRun.app(), ChatActivity.class).putExtra("trip_id", id).putExtra("passengerID", rider);
        Activity chat = AppRun.start(open);
        ((EditText) chat.findViewById(R.id.chat_etMessage)).setText("On my way");
        chat.findViewById(R.id.chat_ivSend).performClick();
        // The sent message is confirmed at the backend, not on screen, which shows it travelled
        // out of the app.
        AppRun.waitUntil("the message at the backend", () -> chatOf(id).size() == 1);
        // A reply seeded at the backend must reach the open screen, taking the list to two items.
        AppRun.backend().seed("chat", "ride_id", id, "message", "Thanks");
        android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.chat_rvList);
        AppRun.waitUntil("the reply", () -> list.getAdapter().getItemCount() == 2);

        // Opening the chat again checks that both messages were stored on the device and come back
        // in order.
        Activity again = AppRun.start(open);
        android.support.v7.widget.RecyclerView stored = again.findViewById(R.id.chat_rvList);
        // Measures with spec 0 (unspecified) and lays out at 480 by 800, so the RecyclerView
        // creates child views for visibleTexts to read.
        stored.measure(0, 0);
        stored.layout(0, 0, 480, 800);
        List<String> texts = AppRun.visibleTexts(again);
        assertTrue(texts.toString(), texts.indexOf("On my way") >= 0 && texts.indexOf("On my way") < texts.indexOf("Thanks"));
    }

    private static List<?> chatOf(String rideId) {
        return (List<?>) AppRun.backend().seed("state", "ride_id", rideId).get("chat");
    }

    @Test
    public void requestDeclineTimeoutCancelledRideAndSplashResume() {
        Bundle declined = offer(driverId);
        NewRequestActivity screen = AppRun.start(new Intent(AppRun.app(), NewRequestActivity.class).putExtras(declined));
        // With the offer screen open, a launch must resume on NewRequestActivity for the same
        // ride_id.
        NewRequestActivity resumed = fromSplash();
        assertEquals(declined.getString("ride_id"), resumed.getIntent().getStringExtra("ride_id"));
        screen.findViewById(R.id.linCancelRide).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A decline is confirmed when the ride id no longer appears among the driver's rides.
        AppRun.waitUntil("the reject", () -> !offered().contains(declined.getString("ride_id")));
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        Bundle ignored = offer(driverId);
        AppRun.start(new Intent(AppRun.app(), NewRequestActivity.class).putExtras(ignored));
        // Idles 31 seconds, past the countdown seen above, so the screen declines on its own.
        AppRun.idle(31000);
        AppRun.waitUntil("the timeout's reject", () -> !offered().contains(ignored.getString("ride_id")));

        Bundle gone = offer(driverId);
        // The ride is cancelled at the backend before the screen opens, so the driver's decline
        // must end in the cancelled message.
        AppRun.backend().seed("cancel", "ride_id", gone.getString("ride_id"));
        NewRequestActivity late = AppRun.start(new Intent(AppRun.app(), NewRequestActivity.class).putExtras(gone));
        late.findViewById(R.id.linCancelRide).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the cancelled dialog", () -> cancelledDialogOn(late));

        connect();
        Bundle withdrawn = offer(driverId);
        AppRun.backend().seed("admincancel", "ride_id", withdrawn.getString("ride_id"));
        NewRequestActivity tooLate = AppRun.start(new Intent(AppRun.app(), NewRequestActivity.class).putExtras(withdrawn));
        // Keeps the dialog showing before the accept. The wait below then needs a different
        // dialog, so an older one with the same text cannot satisfy it.
        Dialog before = dialog();
        tooLate.findViewById(R.id.btnAcceptRequest).performClick();
        AppRun.waitUntil("the cancelled dialog after the socket accept", () -> dialog() != before && cancelledDialogOn(tooLate));
    }

    private static boolean cancelledDialogOn(Activity screen) {
        // Compares the latest dialog's message view with ride_cancel_message_backend; a dialog
        // without that view counts as false.
        TextView message = dialog().findViewById(android.R.id.message);
        return message != null && screen.getString(R.string.ride_cancel_message_backend).contentEquals(message.getText());
    }

    /** The ids of the rides the stand-in offers the driver or gave it. */
    private List<String> offered() {
        List<String> ids = new java.util.ArrayList<>();
        // Maps each entry of the driver's rides list to its id as a string.
        for (Object r : (List<?>) AppRun.backend().seed("state", "driver_id", String.valueOf(driverId)).get("rides")) {
            ids.add(String.valueOf(((Map<?, ?>) r).get("id")));
        }
        return ids;
    }

    /** Cancels an accepted ride from its pickup screen with the second reason; Main opens. */
    private Object cancelAtThePickupWithTheSecondReason() {
        Object mine = taken("accepted", 4).get("ride_id");
        TripPickupActivity pickup = fromSplash();
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(pickup).contains("MG Road"));
        pickup.onBackPressed();
        android.support.v7.widget.RecyclerView reasons = dialog().findViewById(R.id.recycler);
        AppRun.waitUntil("the reasons", () -> reasons.getAdapter().getItemCount() > 1);
        // Laid out by hand so that getChildAt(1) exists; without a layout the list has no children
        // and the tap would fail.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 480, 800);
        reasons.getChildAt(1).findViewById(R.id.checkbox).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        AppRun.waitUntil("the cancellation", () -> rideStatus(mine) == 7);
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
        return mine;
    }

    @Test
    public void pickupCancelWithoutThePingServiceGoesOverRest() {
        // Runs the cancel with no connect call, so no PingService is running for it.
        cancelAtThePickupWithTheSecondReason();
    }

    @Test
    public void pickupCancelWithAReasonAndThePassengersCancellation() {
        connect();
        Object mine = cancelAtThePickupWithTheSecondReason();
        // The stored reason must be the text of the second row ticked in the helper.
        assertEquals("Passenger asked to cancel", ride(mine).get("cancel_reason"));

        Object theirs = taken("accepted", 4).get("ride_id");
        TripPickupActivity waiting = fromSplash();
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(waiting).contains("MG Road"));
        // A cancel by the passenger arrives while the pickup screen waits.
        AppRun.backend().seed("cancel", "ride_id", String.valueOf(theirs));
        AppRun.waitUntil("the cancelled dialog", () -> {
            TextView title = dialog().findViewById(R.id.alertTitle);
            return title != null && waiting.getString(R.string.request_cancelled).contentEquals(title.getText());
        });
        // The current trip id must already be reset to "-1" before the dialog is confirmed.
        assertEquals("-1", new AppPrefs(AppRun.app()).getTripId());
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
    }

    @Test
    public void chartPricedCardRideGetsTheChartReceipt() {
        // A second driver is seeded and signed in within this test, with vehicle_type_id 3, so the
        // fare comes from that vehicle type's chart.
        String phone = String.valueOf(9104000000L + drivers++);
        int auto = ((Number) AppRun.backend().seed("driver", "dial_code", "+91", "phone", phone, "password", "secret1",
                "vehicle_type_id", "3").get("driver_id")).intValue();
        AppRun.signIn("+91", phone, "secret1");
        Object id = AppRun.backend().seed("finishedride", "driver_id", String.valueOf(auto), "distance", "4",
                "payment_type", "2").get("ride_id");
        Activity payment = AppRun.start(new Intent(AppRun.app(), PaymentInfoActivity.class).putExtra("trip_id", String.valueOf(id)));
        AppRun.waitUntil("the receipt", () -> AppRun.visibleTexts(payment).contains(payment.getString(R.string.credit)));
        payment.findViewById(R.id.tvFare).performClick();
        String chart = ((TextView) dialog().findViewById(R.id.tvTripFare)).getText().toString();
        // The chart fare line must end in " 7.00" for this 4-unit ride.
        assertTrue(chart, chart.endsWith(String.format(" %,.2f", 7.0)));
    }
}
