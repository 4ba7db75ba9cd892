/*
 * Drives a rental ride through the driver app under Robolectric, against a backend reached through
 * AppRun. Each test starts from a fresh install, brings a driver online, has the backend offer a
 * rental and then taps through the screens. The helpers build on one another: offer follows
 * onlineDriver, and acceptedPickup leads to startedDropOff and then endedPayment, so each test
 * begins at the screen it needs. Results are checked on screen, in the ride state the backend
 * returns on every ride() call, and in the socket events the backend recorded.
 */
package com.solrivel.driver.ui.activity.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.binding.ProgressRecyclerDialogBinding;
import com.solrivel.driver.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A rental (package of 2 hours and 20 km) offered over the socket to a signed-in,
 * online driver, from the request to the receipt and the past-trip detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalJobsTest {

    /**
     * Pickup coordinates. Moving the driver here enables arrival, and 0.2 degrees of latitude
     * north of it gives the 21 to 24 km trip that endedPayment drives.
     */
    private static final double PICKUP_LAT = 12.9816, PICKUP_LNG = 77.6046;
    /**
     * Static and only incremented, so each onlineDriver call gets its own phone number:
     * 9105000001, then 9105000002, and so on.
     */
    private static int phones;

    /**
     * Set by onlineDriver and offer. ride(), emitted and the status checks all read the ride that
     * was offered last.
     */
    private int driverId;
    private int rideId;

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /** A signed-in online driver whose PingService runs and has joined its socket room. */
    private void onlineDriver() {
        driverId = AppRun.onlineDriver(String.valueOf(9105000001L + phones++), "3");
    }

    private Activity offer() {
        // Records the new ride's id before waiting for the activity the offer opens, and returns
        // that activity.
        rideId = AppRun.backend().offerRide(driverId, "rental");
        return AppRun.awaitNext();
    }

    private Map<String, Object> ride() {
        // Fetches the ride's state again on each call, so a value read after an action reflects
        // that action. Callers pick the Ride, User, TripCode and Fare parts out of the returned
        // map.
        return AppRun.backend().seed("state", "ride_id", String.valueOf(rideId));
    }

    private Object rideValue(String key) {
        return ((Map<?, ?>) ride().get("Ride")).get(key);
    }

    /**
     * Accepts a fresh offer and returns the pickup screen. The finished request screen is
     * destroyed so it does not linger among the started activities.
     */
    private Activity acceptedPickup() {
        onlineDriver();
        Activity request = offer();
        ((CancelRideBinding) AppRun.binding(request)).btnAccept.performClick();
        Activity pickup = AppRun.awaitNext();
        AppRun.destroyFinished(request);
        return pickup;
    }

    private Activity startedDropOff() {
        Activity pickup = acceptedPickup();
        // Moving to the pickup and idling enables the start button. The first click marks arrival
        // and turns it into a Start button, and the second click opens the trip code dialog.
        AppRun.at(PICKUP_LAT, PICKUP_LNG);
        AppRun.idle(4000);
        AppRun.waitUntil("arrived to be enabled", () -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        pickup.findViewById(R.id.btnStartTrip).performClick();
        AppRun.waitUntil("the start button", () -> AppRun.visibleTexts(pickup).contains("Start"));
        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(tripCode());
        // Entering the code the backend issued is what opens the drop-off screen returned below.
        otp.findViewById(R.id.btnOk).performClick();
        Activity dropOff = AppRun.awaitNext();
        AppRun.destroyFinished(pickup);
        return dropOff;
    }

    private String tripCode() {
        // Reads the code of the first entry in the ride state's TripCode list.
        return (String) ((Map<?, ?>) ((List<?>) ride().get("TripCode")).get(0)).get("code");
    }

    /** Drives 22 km north of the pickup, adds a toll and ends the rental. */
    private Activity endedPayment() {
        Activity dropOff = startedDropOff();
        String rider = rider();
        // Waits for the rider's name so the drop-off screen has loaded the trip before the driver
        // moves.
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(dropOff).contains(rider));
        AppRun.idle(4000);
        AppRun.at(PICKUP_LAT + 0.2, PICKUP_LNG);
        AppRun.idle(4000);
        dropOff.findViewById(R.id.ivToll).performClick();
        Dialog toll = ShadowDialog.getLatestDialog();
        ((EditText) toll.findViewById(R.id.etFare)).setText("4.5");
        toll.findViewById(R.id.btnOk).performClick();
        // Completing only after the backend holds a toll_fare of 4.5 keeps the end step from
        // running before the toll is stored.
        AppRun.waitUntil("the toll to be stored", () -> ((Number) ((Map<?, ?>) rideValue("Fare")).get("toll_fare")).doubleValue() == 4.5);
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        Activity payment = AppRun.awaitNext();
        AppRun.destroyFinished(dropOff);
        return payment;
    }

    private boolean emitted(String event) {
        // Matches an event by its name and by the second element of its payload containing the
        // ride id in quotes. For ride 42 the search text is "42", including the quote marks.
        return AppRun.backend().socketEvents().stream().anyMatch(e -> event.equals(e[0])
                && String.valueOf(((List<?>) e[1]).get(1)).contains("\"" + rideId + "\""));
    }

    private String rider() {
        Map<?, ?> user = (Map<?, ?>) ride().get("User");
        return user.get("first_name") + " " + user.get("last_name");
    }

    private static String english(Object amount) {
        // Formats with grouping and two decimals in the English locale, so 1234.5 gives 1,234.50.
        // money below does the same in the default locale.
        return String.format(Locale.ENGLISH, "%,.2f", ((Number) amount).doubleValue());
    }

    private static String money(Object amount) {
        return String.format("%,.2f", ((Number) amount).doubleValue());
    }

    @Test
    public void declineRejectsTheOfferAndAcceptOpensThePickup() {
        onlineDriver();
        Activity declined = offer();
        assertEquals(RentalNewRequestActivity.class, declined.getClass());
        assertTrue(AppRun.visibleTexts(declined).contains("MG Road"));
        ((CancelRideBinding) AppRun.binding(declined)).btnDecline.performClick();
        // button1 is the dialog's positive button, which confirms the decline.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRun.waitUntil("the request to close", declined::isFinishing);
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(emitted("RrejectRequest"));
        assertFalse(emitted("RacceptRequest"));
        assertEquals(1, rideValue("status"));
        AppRun.destroyFinished(declined);

        // After a decline, the same driver can take a second offer, and accepting it opens the
        // rental pickup.
        Activity request = offer();
        ((CancelRideBinding) AppRun.binding(request)).btnAccept.performClick();
        Activity pickup = AppRun.awaitNext();
        assertEquals(RentalTripPickupActivity.class, pickup.getClass());
        assertEquals(3, rideValue("status"));
    }

    @Test
    public void arrivalAtThePickupThenTheTripCodeStartsTheRental() {
        Activity pickup = acceptedPickup();
        String rider = rider();
        AppRun.waitUntil("the rider and the ETA", () -> AppRun.visibleTexts(pickup).contains(rider)
                && AppRun.visibleTexts(pickup).contains("3 min away"));
        // Arriving has to stay disabled until the driver reaches the pickup coordinates.
        assertFalse("arrived before reaching the pickup", pickup.findViewById(R.id.btnStartTrip).isEnabled());
        AppRun.at(PICKUP_LAT, PICKUP_LNG);
        AppRun.idle(4000);
        AppRun.waitUntil("arrived to be enabled", () -> pickup.findViewById(R.id.btnStartTrip).isEnabled());
        pickup.findViewById(R.id.btnStartTrip).performClick();
        AppRun.waitUntil("the start button", () -> AppRun.visibleTexts(pickup).contains("Start"));
        assertEquals(9, rideValue("status"));

        pickup.findViewById(R.id.btnStartTrip).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText("0000".equals(tripCode()) ? "1111" : "0000");
        otp.findViewById(R.id.btnOk).performClick();
        assertTrue(otp.isShowing());
        ((EditText) otp.findViewById(R.id.etOTP)).setText(tripCode());
        otp.findViewById(R.id.btnOk).performClick();
        assertEquals(RentalDropOffActivity.class, AppRun.awaitNext().getClass());
        assertEquals(5, rideValue("status"));
    }

    @Test
    public void tollAndEndChargeThePackageWithTheExtraKilometres() {
        Activity payment = endedPayment();
        assertEquals(RentalPaymentInfoActivity.class, payment.getClass());
        Map<?, ?> fare = (Map<?, ?>) rideValue("Fare");
        double km = ((Number) rideValue("distance")).doubleValue();
        // 0.2 degrees of latitude is about 22 km, so the recorded distance is checked against a
        // range rather than an exact value.
        assertTrue("driven " + km + " km", km > 21 && km < 24);
        assertEquals(30.0, ((Number) fare.get("package_fare")).doubleValue(), 0.001);
        // The expected extra fare is 1.5 per km beyond the 20 included, rounded to cents. For
        // example, 22.2 km gives 2.2 * 1.5 = 3.30. The 0.011 tolerance allows the stored value to
        // differ by a cent.
        assertEquals(Math.round((km - 20) * 1.5 * 100) / 100.0, ((Number) fare.get("extra_km_fare")).doubleValue(), 0.011);
        assertEquals(4.5, ((Number) fare.get("toll_fare")).doubleValue(), 0.001);
        assertEquals(8, rideValue("status"));
    }

    @Test
    public void receiptShowsTheFareFromTheDetailThenDoneGoesHome() {
        Activity payment = endedPayment();
        Map<?, ?> fare = (Map<?, ?>) rideValue("Fare");
        // The screen text is matched by its ending, so any label or sign before the amount does
        // not matter.
        AppRun.waitUntil("the fare", () -> AppRun.visibleTexts(payment).stream().anyMatch(t -> t.endsWith(money(fare.get("total")))));
        payment.findViewById(R.id.tvFare).performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(receipt.isShowing());
        assertTrue(((TextView) receipt.findViewById(R.id.tvTotal)).getText().toString().endsWith(money(fare.get("total"))));
        assertTrue(((TextView) receipt.findViewById(R.id.tvTollsAmount)).getText().toString().endsWith(money(4.5)));
        payment.findViewById(R.id.btnPaymentDone).performClick();
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
    }

    @Test
    public void theLastRentalOnHomeOpensItsPastTripDetail() {
        Activity payment = endedPayment();
        payment.findViewById(R.id.btnPaymentDone).performClick();
        Activity main = AppRun.awaitNext();
        // The home screen and the history detail are compared in the English format, with comma
        // grouping.
        String total = english(((Map<?, ?>) rideValue("Fare")).get("total"));
        AppRun.waitUntil("the last trip's fare", () -> AppRun.visibleTexts(main).stream().anyMatch(t -> t.endsWith(total)));
        main.findViewById(R.id.linLastTrip).performClick();
        Activity detail = AppRun.follow();
        assertEquals(RentalTripHistoryDetailActivity.class, detail.getClass());
        AppRun.waitUntil("the package and total", () -> AppRun.visibleTexts(detail).contains("2 hrs 20 km")
                && AppRun.visibleTexts(detail).stream().anyMatch(t -> t.endsWith(total)));
        assertTrue(((TextView) detail.findViewById(R.id.tvBaseFare)).getText().toString().endsWith(english(((Map<?, ?>) rideValue("Fare")).get("package_fare"))));
    }

    @Test
    public void pickupCancelWithAReasonCancelsTheRentalOnTheBackend() {
        Activity pickup = acceptedPickup();
        String rider = rider();
        AppRun.waitUntil("the rider", () -> AppRun.visibleTexts(pickup).contains(rider));
        pickup.onOptionsItemSelected(new RoboMenuItem(R.id.actionCancelRide));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the dialog's content view carries the data binding of the reasons
        // list.
        ProgressRecyclerDialogBinding reasons = DataBindingUtil.getBinding(
                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        reasons.btnOk.performClick();
        // Submitting with no reason checked must leave the dialog open.
        assertTrue("submitted without a reason", dialog.isShowing());
        AppRun.waitUntil("the reasons", () -> reasons.recyclerView.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list creates its view holders.
        // findViewHolderForAdapterPosition returns null for a list that has not been laid out.
        reasons.recyclerView.measure(0, 0);
        reasons.recyclerView.layout(0, 0, 1000, 1000);
        // Checks the reason at position 1, which the backend then stores as the cancel_reason
        // asserted below.
        reasons.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        reasons.btnOk.performClick();
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
        assertEquals(7, rideValue("status"));
        assertEquals("Passenger asked to cancel", rideValue("cancel_reason"));
    }
}
