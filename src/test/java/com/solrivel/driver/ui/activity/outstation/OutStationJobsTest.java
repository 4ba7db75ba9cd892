/*
 * Drives the outstation screens of the driver app end to end under Robolectric, against the
 * backend that AppRun.backend() returns; that backend both seeds data and reports what it has
 * stored. Each test starts from a reset app. The helpers sign in a driver with a unique phone,
 * seed a ride and the preferences the app would have saved, then launch from the launcher and
 * follow the activity that opens. Assertions read the ride's status, fares, trip codes and socket
 * events back through seed("state", ...), so each check compares what the app did with what the
 * backend recorded.
 */
package com.solrivel.driver.ui.activity.outstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.common.util.AppPrefs;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.binding.TripStartBinding;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * An outstation ride offered over the socket, picked up, driven, paid and looked up in
 * the history, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OutStationJobsTest {

    @BeforeClass
    public static void backend() {
        // Touches the backend once before any test runs, so it already exists when the first setUp
        // resets the app.
        AppRun.backend();
    }

    @Before
    public void setUp() {
        // Resets the app before each test; the decline test calls freshInstall again partway
        // through to start its second case over.
        AppRun.freshInstall();
    }

    private static int onlineDriver() {
        // By default the driver also gets a running PingService.
        return onlineDriver(true);
    }

    /**
     * Signs in a new online outstation driver; with a socket, PingService runs (as the host reports
     * it) until its socket has joined the driver's room.
     */
    private static int onlineDriver(boolean socket) {
        // The phone number comes from a counter kept in the system property j1516.phones, which
        // starts at 100, so the first call gives 9106000100 and the next 9106000101; writing the
        // counter back keeps every seeded driver's phone distinct within the JVM.
        String phone = String.valueOf(9106000000L + Integer.getInteger("j1516.phones", 100));
        System.setProperty("j1516.phones", String.valueOf(Integer.getInteger("j1516.phones", 100) + 1));
        // Seeds the driver already online with service type 4 and password secret1, which the
        // sign-in on the next line must match.
        Map<String, Object> d = AppRun.backend().seed("driver", "dial_code", "+91", "phone", phone,
                "password", "secret1", "service_types", "4", "online", "Y");
        AppRun.signIn("+91", phone, "secret1");
        // Without a socket the driver is signed in but no PingService is started, so this case has
        // no socket.
        if (!socket) {
            return ((Number) d.get("driver_id")).intValue();
        }
        AppRun.pingService(((Number) d.get("driver_id")).intValue());
        return ((Number) d.get("driver_id")).intValue();
    }


    /**
     * seed with the state kind returns the backend's view of a ride; its Ride entry holds the
     * status, the distance and the Fare map that status and fare read.
     */
    private static Map<?, ?> stored(int ride) {
        return (Map<?, ?>) AppRun.backend().seed("state", "ride_id", String.valueOf(ride)).get("Ride");
    }

    private static int status(int ride) {
        return ((Number) stored(ride).get("status")).intValue();
    }

    private static double fare(int ride, String key) {
        // Fare values are read as Number and widened to double, so integer and decimal amounts
        // both compare.
        return ((Number) ((Map<?, ?>) stored(ride).get("Fare")).get(key)).doubleValue();
    }

    private static String otp(int ride) {
        // The OTP is the code of the first TripCode entry; the pickup test types it into the
        // dialog to start the trip.
        List<?> codes = (List<?>) AppRun.backend().seed("state", "ride_id", String.valueOf(ride)).get("TripCode");
        return (String) ((Map<?, ?>) codes.get(0)).get("code");
    }

    private static Dialog dialog() {
        // This is always the most recently shown dialog, so a call made right after a click sees
        // the dialog that click opened.
        return ShadowDialog.getLatestDialog();
    }

    /** An accepted outstation ride of a new driver, saved as the app saves it, from the launcher. */
    private static <T extends Activity> T resumeAt(int rideStatus, String seedStatus, int[] ride) {
        return resumeAt(rideStatus, seedStatus, ride, true);
    }

    /** With a socket the ride is a return trip, without one a one-way trip. */
    private static <T extends Activity> T resumeAt(int rideStatus, String seedStatus, int[] ride, boolean socket,
            String... more) {
        // The int[] carries the seeded ride id back to the caller, because the method already
        // returns the followed activity.
        int driver = onlineDriver(socket);
        // Seed arguments go key then value; the pairs in more are appended, as the manual test
        // does with manual and Y.
        List<String> seed = new java.util.ArrayList<>(java.util.Arrays.asList("driver_id", String.valueOf(driver),
                "type", "outstation", "status", seedStatus, "return", socket ? "Y" : "N"));
        seed.addAll(java.util.Arrays.asList(more));
        ride[0] = ((Number) AppRun.backend().seed("ride", seed.toArray(new String[0])).get("ride_id")).intValue();
        // The outstation flag, ride status and trip id are saved before launching so the launcher
        // resumes into the matching screen: in these tests status 22 reaches the pickup and 5 the
        // drop-off.
        AppPrefs prefs = new AppPrefs(AppRun.app());
        prefs.setOutStationRide(true);
        prefs.setRideStatus(rideStatus);
        prefs.setTripId(ride[0]);
        AppRun.nextStarted();
        AppRun.launch();
        AppRun.idle(5000);
        return AppRun.follow();
    }

    @Test
    public void offerAcceptedOverTheSocketOpensThePickup() {
        int driver = onlineDriver();
        int ride = AppRun.backend().offerRide(driver, "outstation");
        Activity request = AppRun.awaitNext();
        assertEquals(OutStationNewRequestActivity.class, request.getClass());
        ((CancelRideBinding) AppRun.binding(request)).btnAccept.performClick();
        Activity pickup = AppRun.awaitNext();
        assertEquals(OutStationTripPickupActivity.class, pickup.getClass());
        // Accepting moves the stored ride to status 3 and saves its id as the app's trip id.
        assertEquals(3, status(ride));
        assertEquals(String.valueOf(ride), new AppPrefs(AppRun.app()).getTripId());
    }

    @Test
    public void pickupArrivesThenStartsWithTheOtpAndOpensTheDropOff() {
        int[] ride = new int[1];
        Activity pickup = resumeAt(22, "accepted", ride);
        assertEquals(OutStationTripPickupActivity.class, pickup.getClass());
        TextView button = pickup.findViewById(R.id.btnStartTrip);
        // Waits until the trip detail from the backend shows the pickup MG Road, so the button
        // acts on a loaded ride.
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(pickup).contains("MG Road"));
        TextView eta = ((TripStartBinding) AppRun.binding(pickup)).tvDuration;
        // The ETA must read as digits followed by " min away", for example "3 min away".
        AppRun.waitUntil("the ETA", () -> eta.getText().toString().matches("\\d+ min away"));
        // The first click marks the arrival; the button text turning into the start string shows
        // that it took effect, after which the stored status is 9.
        button.performClick();
        AppRun.waitUntil("the arrival", () -> pickup.getString(R.string.start).equals(button.getText().toString()));
        assertEquals(9, status(ride[0]));
        // The second click opens the OTP dialog; entering the backend's code and confirming leaves
        // the stored status at 5 and opens the drop-off.
        button.performClick();
        ((TextView) dialog().findViewById(R.id.etOTP)).setText(otp(ride[0]));
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals(OutStationDropOffActivity.class, AppRun.<Activity>awaitNext().getClass());
        assertEquals(5, status(ride[0]));
    }

    @Test
    public void declineOverTheSocketAndTimeoutOverRestRejectTheOffer() {
        int driver = onlineDriver();
        int ride = AppRun.backend().offerRide(driver, "outstation");
        Activity request = AppRun.awaitNext();
        // Back on the request screen asks to decline, and the positive button of the AlertDialog
        // that appears confirms it.
        request.onBackPressed();
        ((android.support.v7.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class, AppRun.<Activity>awaitNext().getClass());
        // the stand-in no longer offers the ride to this driver
        assertFalse(AppRun.backend().seed("state", "driver_id", String.valueOf(driver))
                .get("rides").toString().contains("id=" + ride + ","));

        AppRun.freshInstall();
        // The second case signs in a driver without a socket, so the request screen has only its
        // own timeout to act on.
        int other = onlineDriver(false);
        Bundle offer = new Bundle();
        offer.putString("ride_id", String.valueOf(AppRun.backend().offerRide(other, "outstation")));
        // The offer carries a timeout of 2, and the 3000 idle lets it run out with no click, after
        // which MainActivity opens.
        offer.putString("request_time_out", "2");
        OutStationNewRequestActivity.start(AppRun.app(), offer);
        AppRun.follow();
        AppRun.idle(3000);
        assertEquals(MainActivity.class, AppRun.<Activity>awaitNext().getClass());
    }

    @Test
    public void pickupCancelWithAReasonReachesTheStandInAndReturnsToMain() {
        int[] ride = new int[1];
        Activity pickup = resumeAt(21, "accepted", ride);
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(pickup).contains("MG Road"));
        pickup.onBackPressed();
        // Waits for more than one reason row because the row at index 1 is the one ticked; the
        // backend then holds status 7 and the reason "Passenger asked to cancel".
        AppRun.waitUntil("the reasons", () -> dialog().findViewById(R.id.recycler) != null
                && ((android.support.v7.widget.RecyclerView) dialog().findViewById(R.id.recycler)).getChildCount() > 1);
        android.support.v7.widget.RecyclerView reasons = dialog().findViewById(R.id.recycler);
        reasons.getChildAt(1).findViewById(R.id.checkbox).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals(MainActivity.class, AppRun.<Activity>awaitNext().getClass());
        assertEquals(7, status(ride[0]));
        assertEquals("Passenger asked to cancel", stored(ride[0]).get("cancel_reason"));
    }

    @Test
    public void dropOffAddsATollAndEndsWithTheOutstationFare() {
        int[] ride = new int[1];
        Activity dropOff = resumeAt(5, "started", ride);
        assertEquals(OutStationDropOffActivity.class, dropOff.getClass());
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(dropOff).contains("Koramangala"));
        dropOff.findViewById(R.id.ivToll).performClick();
        TextView toll = dialog().findViewById(R.id.etFare);
        // Typing the toll one key at a time checks the field's input limit: all nine characters of
        // 123456.50, six digits and two decimals, are kept.
        for (char key : "123456.50".toCharArray()) {
            toll.append(String.valueOf(key));
        }
        assertEquals("six digits take two decimals", "123456.50", toll.getText().toString());
        // The toll actually submitted is 12.5, replacing the typed text.
        toll.setText("12.5");
        dialog().findViewById(R.id.btnOk).performClick();
        // The toll reaches the backend asynchronously, so the test polls until toll_fare reads
        // 12.5 before completing the trip.
        AppRun.waitUntil("the toll", () -> fare(ride[0], "toll_fare") == 12.5);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = AppRun.awaitNext();
        assertEquals(OutStationPaymentInfoActivity.class, payment.getClass());
        double km = ((Number) stored(ride[0]).get("distance")).doubleValue();
        // Recomputes the total from the stored distance; with 10 km and no night charge it is (3.0
        // + 12.0 + 20.0 + 0) × 1.05 + 12.5 = 49.25, so the toll is added after the 1.05 factor.
        // The 0.011 tolerance allows a one-cent rounding difference.
        double expected = (3.0 + km * 1.2 + 20.0 + fare(ride[0], "night_charge")) * 1.05 + 12.5;
        assertEquals(Math.round(expected * 100) / 100.0, fare(ride[0], "total"), 0.011);
    }

    @Test
    public void endOverRestWithoutTheServiceShowsTheReceipt() {
        int[] ride = new int[1];
        // Without a socket the ride is seeded as one-way, and completing it must still reach
        // status 8.
        Activity dropOff = resumeAt(5, "started", ride, false);
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(dropOff).contains("Koramangala"));
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = AppRun.awaitNext();
        assertEquals(8, status(ride[0]));
        // The total is formatted with grouping and two decimals in the default locale, for example
        // 1234.5 as 1,234.50 under English; the fare views must end with this text.
        String total = String.format("%,.2f", fare(ride[0], "total"));
        AppRun.waitUntil("the fare", () -> ((TextView) payment.findViewById(R.id.tvFare)).getText().toString().endsWith(total));
        payment.findViewById(R.id.tvFare).performClick();
        assertTrue(((TextView) dialog().findViewById(R.id.tvTotal)).getText().toString().endsWith(total));
        assertTrue(((TextView) dialog().findViewById(R.id.tvDistance)).getText().toString().endsWith(String.format("%,.2f", fare(ride[0], "km_fare"))));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        // Payment done is checked through the component class name of the next started intent, not
        // through a followed activity.
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void manualTripEndsThroughManualTripEndNotTheSocket() {
        int[] ride = new int[1];
        // The extra pair manual=Y makes the seeded ride a manual trip, whose screen shows the
        // guest label.
        Activity dropOff = resumeAt(5, "started", ride, true, "manual", "Y");
        AppRun.waitUntil("the guest trip", () -> AppRun.visibleTexts(dropOff).contains(dropOff.getString(R.string.guest)));
        // Socket events are counted before the click so that only the events emitted by completing
        // the trip are inspected; none of them may be OEnd, yet the ride still reaches status 8.
        int before = AppRun.backend().socketEvents().size();
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        assertEquals(OutStationPaymentInfoActivity.class, AppRun.<Activity>awaitNext().getClass());
        assertEquals(8, status(ride[0]));
        for (Object[] e : AppRun.backend().socketEvents().subList(before, AppRun.backend().socketEvents().size())) {
            assertFalse("OEnd".equals(e[0]));
        }
    }

    @Test
    public void lastOutstationTripOnHomeOpensItsHistoryDetail() {
        // Uses the same phone counter as onlineDriver, but the driver is made with createDriver
        // instead of a seed.
        String phone = String.valueOf(9106000000L + Integer.getInteger("j1516.phones", 100));
        System.setProperty("j1516.phones", String.valueOf(Integer.getInteger("j1516.phones", 100) + 1));
        int driver = AppRun.backend().createDriver("+91", phone, "secret1");
        // Seeds a finished outstation ride with a distance of 180, 200 minutes and tolls of 7; the
        // backend returns its computed fare under the fare key.
        Map<String, Object> done = AppRun.backend().seed("finishedride", "driver_id", String.valueOf(driver),
                "type", "outstation", "distance", "180", "minutes", "200", "tolls", "7");
        Activity main = AppRun.signIn("+91", phone, "secret1");
        // Locale.ENGLISH fixes the grouping comma and decimal point, so a total of 12345.6 is
        // expected as 12,345.60.
        String total = String.format(java.util.Locale.ENGLISH, "%,.2f", ((Number) ((Map<?, ?>) done.get("fare")).get("total")).doubleValue());
        TextView lastFare = main.findViewById(R.id.tvTodayTotalFare);
        AppRun.waitUntil("the last trip", () -> lastFare.getText().toString().endsWith(total));
        main.findViewById(R.id.linLastTrip).performClick();
        Activity detail = AppRun.follow();
        assertEquals(OutStationTripHistoryDetailActivity.class, detail.getClass());
        AppRun.waitUntil("the receipt", () -> AppRun.visibleTexts(detail).toString().contains(total));
        Map<?, ?> fare = (Map<?, ?>) done.get("fare");
        // The net fare shown is sub_total minus distance_fare; for example, 500 minus 216 must
        // appear as 284.00.
        double net = ((Number) fare.get("sub_total")).doubleValue() - ((Number) fare.get("distance_fare")).doubleValue();
        assertTrue(((TextView) detail.findViewById(R.id.tvNetFare)).getText().toString().endsWith(String.format(java.util.Locale.ENGLISH, "%,.2f", net)));
    }
}
