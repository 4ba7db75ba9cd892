package com.solrivel.driver.ui.activity.rental;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.solrivel.driver.AppRun;
import com.solrivel.driver.service.PingService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RentalJobsTest {

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    @Test
    public void explore() {
        int id = ((Number) AppRun.backend().seed("driver", "dial_code", "+91", "phone", "9105000001", "password", "secret1",
                "online", "Y", "service_types", "3").get("driver_id")).intValue();
        AppRun.signIn("+91", "9105000001", "secret1");
        AppRun.nextStarted();
        AppRun.startService(new Intent(AppRun.app(), PingService.class));
        AppRun.idle(2000);
        AppRun.waitUntil("join", () -> { for (Object[] e : AppRun.backend().socketEvents()) { System.out.println("EV " + e[0] + " " + e[1]); } return AppRun.backend().socketEvents().size() > 0; });
        AppRun.backend().offerRide(id, "rental");
        Activity req = AppRun.awaitNext();
        System.out.println("REQ " + req.getClass() + " " + AppRun.visibleTexts(req));
        android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(AppRun.app(), PingService.class);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) AppRun.app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(info));
        ((com.solrivel.driver.binding.CancelRideBinding) AppRun.binding(req)).btnAccept.performClick();
        Activity pickup = AppRun.awaitNext();
        AppRun.idle(3000);
        System.out.println("PICKUP " + pickup.getClass() + " " + AppRun.visibleTexts(pickup));
        AppRun.at(12.9816, 77.6046);
        AppRun.idle(20000);
        System.out.println("PICKUP2 " + AppRun.visibleTexts(pickup) + " enabled " + pickup.findViewById(com.solrivel.driver.R.id.btnStartTrip).isEnabled());
        pickup.findViewById(com.solrivel.driver.R.id.btnStartTrip).performClick();
        AppRun.waitUntil("start", () -> AppRun.visibleTexts(pickup).contains("Start"));
        pickup.findViewById(com.solrivel.driver.R.id.btnStartTrip).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String otp = (String) ((java.util.Map<?, ?>) ((java.util.List<?>) AppRun.backend().seed("state", "ride_id", "101").get("TripCode")).get(0)).get("code");
        System.out.println("DETAIL " + AppRun.backend().seed("state", "ride_id", "101"));
        ((android.widget.EditText) d.findViewById(com.solrivel.driver.R.id.etOTP)).setText(otp == null ? "9909" : otp);
        d.findViewById(com.solrivel.driver.R.id.btnOk).performClick();
        AppRun.idle(2000);
        for (Object[] e : AppRun.backend().socketEvents()) { System.out.println("EV " + e[0] + " " + e[1]); }
        Activity drop = AppRun.awaitNext();
        AppRun.idle(3000);
        System.out.println("DROP " + drop.getClass() + " " + AppRun.visibleTexts(drop));
        AppRun.at(12.9916, 77.6146);
        AppRun.idle(20000);
        drop.findViewById(com.solrivel.driver.R.id.ivToll).performClick();
        android.app.Dialog t = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) t.findViewById(com.solrivel.driver.R.id.etFare)).setText("4.5");
        t.findViewById(com.solrivel.driver.R.id.btnOk).performClick();
        AppRun.idle(3000);
        drop.findViewById(com.solrivel.driver.R.id.btnCompleteTrip).performClick();
        Activity pay = AppRun.awaitNext();
        AppRun.idle(3000);
        System.out.println("PAY " + pay.getClass() + " " + AppRun.visibleTexts(pay));
        System.out.println("DETAIL2 " + AppRun.backend().seed("state", "ride_id", "101"));
        System.out.println("STATE " + AppRun.backend().seed("state", "driver_id", String.valueOf(id)));
    }
}
