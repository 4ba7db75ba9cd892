package com.solrivel.driver.ui.activity.pool;

import android.app.Activity;
import android.content.Intent;

import com.solrivel.driver.AppRun;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.service.PingService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolJobsTest {

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() != android.view.View.VISIBLE) return out;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    static void ev() { for (Object[] e : AppRun.backend().socketEvents()) { if (!"updateLocation".equals(e[0])) System.out.println("EV " + e[0] + " " + e[1]); } }

    @Test
    public void explore() {
        int id = ((Number) AppRun.backend().seed("driver", "dial_code", "+91", "phone", "9105000101", "password", "secret1",
                "online", "Y", "service_types", "4").get("driver_id")).intValue();
        AppRun.signIn("+91", "9105000101", "secret1");
        AppRun.nextStarted();
        AppRun.startService(new Intent(AppRun.app(), PingService.class));
        android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(AppRun.app(), PingService.class);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) AppRun.app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(info));
        AppRun.waitUntil("join", () -> { for (Object[] e : AppRun.backend().socketEvents()) { if ("join".equals(e[0])) return true; } return false; });
        System.out.println("OFFER " + AppRun.backend().seed("ride", "driver_id", String.valueOf(id), "type", "pool").get("delivered"));
        Activity req = AppRun.awaitNext();
        System.out.println("REQ " + req.getClass() + " " + AppRun.visibleTexts(req));
        ((CancelRideBinding) AppRun.binding(req)).btnAccept.performClick();
        Activity pickup = AppRun.awaitNext();
        AppRun.destroyFinished(req);
        AppRun.idle(3000);
        System.out.println("PICKUP " + pickup.getClass() + " " + AppRun.visibleTexts(pickup));
        AppRun.at(12.9816, 77.6046);
        AppRun.idle(8000);
        System.out.println("PICKUP-AT " + AppRun.visibleTexts(pickup) + pickup.findViewById(com.solrivel.driver.R.id.btnStartTrip).isEnabled());
        pickup.findViewById(com.solrivel.driver.R.id.btnStartTrip).performClick();
        AppRun.waitUntil("start", () -> AppRun.visibleTexts(pickup).contains("Start"));
        pickup.findViewById(com.solrivel.driver.R.id.btnStartTrip).performClick();
        Activity drop = AppRun.awaitNext();
        AppRun.destroyFinished(pickup);
        AppRun.idle(3000);
        System.out.println("DROP " + drop.getClass() + " " + AppRun.visibleTexts(drop));
        int b = ((Number) AppRun.backend().seed("ride", "driver_id", String.valueOf(id), "type", "pool", "pickup_latitude", "12.9830", "pickup_longitude", "77.6060",
            "pickup_location", "Church Street", "dropoff_latitude", "12.9300", "dropoff_longitude", "77.6500", "dropoff_location", "HSR Layout").get("ride_id")).intValue();
        Activity req2 = AppRun.awaitNext();
        System.out.println("REQ2 " + req2.getClass() + " " + AppRun.visibleTexts(req2));
        ((CancelRideBinding) AppRun.binding(req2)).btnAccept.performClick();
        Activity pickup2 = AppRun.awaitNext();
        AppRun.destroyFinished(req2, drop);
        AppRun.idle(3000);
        System.out.println("PICKUP2 " + pickup2.getClass() + " " + AppRun.visibleTexts(pickup2));
        AppRun.at(12.9830, 77.6060);
        AppRun.idle(8000);
        pickup2.findViewById(com.solrivel.driver.R.id.btnStartTrip).performClick();
        AppRun.waitUntil("start2", () -> AppRun.visibleTexts(pickup2).contains("Start"));
        pickup2.findViewById(com.solrivel.driver.R.id.btnStartTrip).performClick();
        Activity drop2 = AppRun.awaitNext();
        AppRun.destroyFinished(pickup2);
        AppRun.idle(3000);
        System.out.println("DROP2 " + drop2.getClass() + " " + AppRun.visibleTexts(drop2));
        AppRun.at(12.9416, 77.6346);
        AppRun.idle(8000);
        drop2.findViewById(com.solrivel.driver.R.id.btnCompleteTrip).performClick();
        Activity pay = AppRun.awaitNext();
        AppRun.destroyFinished(drop2);
        AppRun.idle(3000);
        System.out.println("PAY " + pay.getClass() + " " + AppRun.visibleTexts(pay));
        pay.findViewById(com.solrivel.driver.R.id.tvFare).performClick();
        android.app.Dialog r = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("RECEIPT " + texts(r.getWindow().getDecorView()));
        pay.findViewById(com.solrivel.driver.R.id.btnPaymentDone).performClick();
        Activity drop3 = AppRun.awaitNext();
        AppRun.destroyFinished(pay);
        AppRun.idle(3000);
        System.out.println("DROP3 " + drop3.getClass() + " " + AppRun.visibleTexts(drop3) + " trip " + new com.common.util.AppPrefs(AppRun.app()).getTripId());
        android.database.Cursor c = AppRun.app().getContentResolver().query(com.solrivel.driver.database.YelowTaxiDBProvider.poolOrderUri, null, null, null, null);
        while (c.moveToNext()) { System.out.println("ORDER " + c.getString(c.getColumnIndex("trip_id")) + " " + c.getString(c.getColumnIndex("type")) + " " + c.getString(c.getColumnIndex("sort_order")) + " " + c.getString(c.getColumnIndex("completed"))); }
        c = AppRun.app().getContentResolver().query(com.solrivel.driver.database.YelowTaxiDBProvider.poolDetailUri, null, null, null, null);
        while (c.moveToNext()) { System.out.println("DETAIL " + c.getString(c.getColumnIndex("trip_id")) + " " + c.getString(c.getColumnIndex("status"))); }
        AppRun.at(12.9300, 77.6500);
        AppRun.idle(8000);
        drop3.findViewById(com.solrivel.driver.R.id.btnCompleteTrip).performClick();
        Activity pay2 = AppRun.awaitNext();
        AppRun.destroyFinished(drop3);
        AppRun.idle(3000);
        System.out.println("PAY2 " + pay2.getClass() + " " + AppRun.visibleTexts(pay2));
        pay2.findViewById(com.solrivel.driver.R.id.btnPaymentDone).performClick();
        Activity main = AppRun.awaitNext();
        System.out.println("MAIN " + main.getClass());
        ev();
        System.out.println("STATE " + AppRun.backend().seed("state", "driver_id", String.valueOf(id)).get("rides"));
    }
}
