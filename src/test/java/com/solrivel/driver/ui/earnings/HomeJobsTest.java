/*
 * Drives a signed-in driver's home screen under Robolectric against the backend returned by
 * AppRun.backend(). Each test creates or seeds a driver, signs in, waits for screen content that
 * loads asynchronously with AppRun.waitUntil, then clicks views. It then checks both the intents
 * that were started and the state the backend recorded. The backend is set up once per class and a
 * fresh install is made before every test. Helpers read the map's contents by reflection on named
 * GoogleMap fields, and find and finish tap-target prompts by walking the view tree. One test
 * replaces the platform geocoder with StreetGeocoder so a manual ride's pickup gets a fixed
 * address.
 */
package com.solrivel.driver.ui.earnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.normal.DropOffActivity;
import com.solrivel.driver.ui.activity.normal.PaymentInfoActivity;
import com.solrivel.driver.ui.activity.sidemenu.RenewSubscriptionListActivity;
import com.solrivel.driver.ui.activity.sidemenu.WalletActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The home screen of a signed-in driver, from the main screen the login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The device's geocoder (a network service of the platform): every point lies on one street.
     */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Reporting the geocoder as present lets code that checks Geocoder.isPresent() go on to
         * call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores maxResults and returns one address at the asked coordinates, so the manual
         * ride's pickup address must come out as 12 Hosur Road.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "12 Hosur Road, Bengaluru");
            address.setThoroughfare("Hosur Road");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * Runs once for the whole class, while setUp's freshInstall runs before each test, so tests do
     * not share install state.
     */
    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /** The stand-in map the home screen draws on. */
    private static GoogleMap map(MainActivity main) {
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda and waitUntil blocks until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        AppRun.waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** What the stand-in map holds under a field name (markers, tileOverlays). */
    private static List<?> onMap(GoogleMap map, String field) {
        try {
            // getDeclaredField looks only at GoogleMap itself, not its superclasses; a missing
            // field or refused access fails the test as an AssertionError.
            java.lang.reflect.Field f = GoogleMap.class.getDeclaredField(field);
            f.setAccessible(true);
            return (List<?>) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tap-target prompt shown over the screen, or null. */
    private static View prompt(View view) {
        // Matches on the class name, not a type; the depth-first search returns the first match in
        // child order, or null when the subtree holds none.
        if (view.getClass().getName().contains("PromptView")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = prompt(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the prompt's target, which finishes it. */
    private static void finish(View promptView) {
        try {
            // The prompt object is read from the view's mPrompt field; a reflection failure fails
            // the test.
            java.lang.reflect.Field f = promptView.getClass().getDeclaredField("mPrompt");
            f.setAccessible(true);
            ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt) f.get(promptView)).finish();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsStatusMapAndHeatmapAndGoesOnlineAndOffline() {
        int id = AppRun.backend().createDriver("+91", "9103000021", "secret1");
        int other = AppRun.backend().createDriver("+91", "9103000022", "secret1");
        AppRun.backend().offerRide(other, "normal");
        // AppRun.at places the device before sign-in; the camera checks below expect these exact
        // coordinates within 1e-6.
        AppRun.at(12.9352, 77.6245);
        MainActivity main = AppRun.signIn("+91", "9103000021", "secret1");
        GoogleMap map = map(main);
        AppRun.waitUntil("the own position on the map", () -> onMap(map, "markers").size() == 1);
        assertEquals(12.9352, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(77.6245, map.getCameraPosition().target.longitude, 1e-6);
        AppRun.waitUntil("the heatmap", () -> onMap(map, "tileOverlays").size() == 1);
        // The incentive amount is the sign that home data has arrived before the visible texts are
        // read.
        AppRun.waitUntil("the incentive card", () -> AppRun.visibleTexts(main).contains("$ 50.0"));
        List<String> texts = AppRun.visibleTexts(main);
        // Passing texts.toString() as the message shows everything visible when a label is
        // missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Offline", "0/", "10", "20")));
        // Three first-run prompts appear one after another: each is finished, then a second of
        // idle time lets the next one show; a fourth must not appear.
        for (int shown = 0; shown < 3; shown++) {
            View prompt = prompt(main.getWindow().getDecorView());
            assertNotNull("first-run prompt " + (shown + 1) + " of 3 missing", prompt);
            finish(prompt);
            AppRun.idle(1000);
        }
        assertNull("a fourth prompt", prompt(main.getWindow().getDecorView()));
        // A second MainActivity checks that finished prompts do not return; its heatmap overlay
        // marks that its home data has loaded.
        MainActivity again = AppRun.start(new Intent(AppRun.app(), MainActivity.class));
        AppRun.waitUntil("the home data", () -> onMap(map(again), "tileOverlays").size() == 1);
        AppRun.idle(1000);
        assertNull("the prompts shown again", prompt(again.getWindow().getDecorView()));

        // Discards the pending started-activity intent, so later checks see only what the
        // following clicks start.
        AppRun.nextStarted();
        main.findViewById(R.id.btnGoOnline).performClick();
        // Robolectric queues started services and getNextStartedService removes one per call, so
        // polling drains the queue until the PingService intent shows up.
        AppRun.waitUntil("PingService to start", () -> {
            Intent s = shadowOf(AppRun.app()).getNextStartedService();
            return s != null && s.getComponent() != null && PingService.class.getName().equals(s.getComponent().getClassName());
        });
        assertEquals(true, AppRun.backend().seed("state", "driver_id", String.valueOf(id)).get("online"));
        // Empties the stopped-service queue first, so the wait below is met only by the stop that
        // the availability switch causes.
        while (shadowOf(AppRun.app()).getNextStoppedService() != null) {
            // the stops of earlier screens
        }
        main.findViewById(R.id.sw_availability).performClick();
        AppRun.waitUntil("PingService to stop", () -> shadowOf(AppRun.app()).getNextStoppedService() != null);
        assertEquals(false, AppRun.backend().seed("state", "driver_id", String.valueOf(id)).get("online"));
        assertTrue(AppRun.visibleTexts(main).contains("Offline"));
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void manualTripStartsFromHomeAndEndsOnDropOff() {
        int id = AppRun.backend().createDriver("+91", "9103000031", "secret1");
        AppRun.at(12.9352, 77.6245);
        MainActivity main = AppRun.signIn("+91", "9103000031", "secret1");
        GoogleMap map = map(main);
        AppRun.waitUntil("the own position on the map", () -> onMap(map, "markers").size() == 1);
        // The add-ride icon opens a confirmation dialog, and only its positive button starts the
        // manual trip.
        main.findViewById(R.id.ivAddManualRide).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first started intent, which is both
        // checked and later used to open the drop-off screen.
        AppRun.waitUntil("the drop-off screen", () -> (next[0] = AppRun.nextStarted()) != null);
        assertEquals(DropOffActivity.class.getName(), next[0].getComponent().getClassName());
        // The driver's first ride in the backend state is the trip just started; its id fetches
        // the ride's own record.
        List<?> rides = (List<?>) AppRun.backend().seed("state", "driver_id", String.valueOf(id)).get("rides");
        String ride = String.valueOf(((Map<?, ?>) rides.get(0)).get("id"));
        Map<String, Object> started = AppRun.backend().seed("state", "ride_id", ride);
        Map<?, ?> startedRide = (Map<?, ?>) started.get("Ride");
        assertEquals("Y", startedRide.get("is_manual"));
        assertEquals("12 Hosur Road, Bengaluru", ((Map<?, ?>) startedRide.get("pickup")).get("address"));

        // Moving the device before the trip ends sets the drop-off point, which the ended ride
        // must store as the string 12.9279.
        AppRun.at(12.9279, 77.6271);
        DropOffActivity dropOff = AppRun.start(next[0]);
        AppRun.waitUntil("the guest trip", () -> AppRun.visibleTexts(dropOff).contains("Guest"));
        dropOff.findViewById(R.id.btnCompleteTrip).performClick();
        AppRun.waitUntil("the receipt", () -> (next[0] = AppRun.nextStarted()) != null);
        assertEquals(PaymentInfoActivity.class.getName(), next[0].getComponent().getClassName());
        Map<?, ?> ended = (Map<?, ?>) AppRun.backend().seed("state", "ride_id", ride).get("Ride");
        assertEquals(8, ended.get("status"));
        assertEquals("12.9279", ((Map<?, ?>) ended.get("dropoff")).get("latitude"));
    }

    @Test
    public void bannersOpenWalletAndRenewalAndAPendingRideResumesItsScreen() {
        // The driver is seeded with a balance of 2, an expired plan and incentives off, so the
        // banners show and the incentive card stays hidden.
        int id = ((Number) AppRun.backend().seed("driver", "dial_code", "+91", "phone", "9103000023", "password", "secret1",
                "balance", "2", "plan_id", "1", "expired", "Y", "incentive", "N").get("driver_id")).intValue();
        MainActivity main = AppRun.signIn("+91", "9103000023", "secret1");
        AppRun.waitUntil("the banners", () -> main.findViewById(R.id.linSubscriptionExpired).getVisibility() == View.VISIBLE);
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.subscription_expired)));
        assertFalse("the incentive card with incentives off", main.findViewById(R.id.layoutIncentives).isShown());
        AppRun.nextStarted();
        main.findViewById(R.id.linLowBalance).performClick();
        assertEquals(WalletActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        main.findViewById(R.id.linSubscriptionExpired).performClick();
        assertEquals(RenewSubscriptionListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // A ride seeded as started for this driver makes the next home screen offer it in a
        // dialog.
        AppRun.backend().seed("ride", "driver_id", String.valueOf(id), "status", "started");
        MainActivity again = AppRun.start(new Intent(AppRun.app(), MainActivity.class));
        AlertDialog[] dialog = new AlertDialog[1];
        // getShownDialogs also holds dialogs from the first screen, so the scan keeps the last
        // AlertDialog that is still showing.
        AppRun.waitUntil("the complete-ride dialog", () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                dialog[0] = d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : dialog[0];
            }
            return dialog[0] != null;
        });
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short idle lets the click's activity start and finish be processed before they are
        // checked.
        AppRun.idle(100);
        assertEquals(DropOffActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
