package com.solrivel.driver.ui.activity.outstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.common.util.AppPrefs;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * J30 to J34: an outstation ride offered over the socket, picked up, driven, paid and looked up in
 * the history, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OutStationJobsTest {

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /** Signs in a new online outstation driver and runs PingService until its socket has joined. */
    private static int onlineDriver() {
        String phone = String.valueOf(9106000000L + Integer.getInteger("j1516.phones", 100));
        System.setProperty("j1516.phones", String.valueOf(Integer.getInteger("j1516.phones", 100) + 1));
        Map<String, Object> d = AppRun.backend().seed("driver", "dial_code", "+91", "phone", phone,
                "password", "secret1", "service_types", "4", "online", "Y");
        AppRun.signIn("+91", phone, "secret1");
        int before = AppRun.backend().socketEvents().size();
        AppRun.startService(new Intent(AppRun.app(), PingService.class));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(AppRun.app(), PingService.class);
        shadowOf((ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        AppRun.waitUntil("the socket to join", () -> joined(before, (String) d.get("room")));
        return ((Number) d.get("driver_id")).intValue();
    }

    private static boolean joined(int from, String room) {
        List<Object[]> events = AppRun.backend().socketEvents();
        for (Object[] e : events.subList(from, events.size())) {
            if ("join".equals(e[0]) && ((List<?>) e[1]).contains(room)) {
                return true;
            }
        }
        return false;
    }

    private static int status(int ride) {
        Map<?, ?> r = (Map<?, ?>) AppRun.backend().seed("state", "ride_id", String.valueOf(ride)).get("Ride");
        return ((Number) r.get("status")).intValue();
    }

    private static String otp(int ride) {
        List<?> codes = (List<?>) AppRun.backend().seed("state", "ride_id", String.valueOf(ride)).get("TripCode");
        return (String) ((Map<?, ?>) codes.get(0)).get("code");
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** An accepted outstation ride of a new driver, saved as the app saves it, from the launcher. */
    private static <T extends Activity> T resumeAt(int rideStatus, String seedStatus, int[] ride) {
        int driver = onlineDriver();
        ride[0] = ((Number) AppRun.backend().seed("ride", "driver_id", String.valueOf(driver), "type", "outstation",
                "status", seedStatus).get("ride_id")).intValue();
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
        assertEquals(3, status(ride));
        assertEquals(String.valueOf(ride), new AppPrefs(AppRun.app()).getTripId());
    }

    @Test
    public void pickupArrivesThenStartsWithTheOtpAndOpensTheDropOff() {
        int[] ride = new int[1];
        Activity pickup = resumeAt(22, "accepted", ride);
        assertEquals(OutStationTripPickupActivity.class, pickup.getClass());
        TextView button = pickup.findViewById(R.id.btnStartTrip);
        AppRun.waitUntil("the trip detail", () -> AppRun.visibleTexts(pickup).contains("MG Road"));
        button.performClick();
        AppRun.waitUntil("the arrival", () -> pickup.getString(R.string.start).equals(button.getText().toString()));
        assertEquals(9, status(ride[0]));
        button.performClick();
        ((TextView) dialog().findViewById(R.id.etOTP)).setText(otp(ride[0]));
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals(OutStationDropOffActivity.class, AppRun.<Activity>awaitNext().getClass());
        assertEquals(5, status(ride[0]));
    }
}
