package com.solrivel.driver.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solrivel.driver.AppRun;
import com.solrivel.driver.ui.activity.normal.NewRequestActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * J15: PingService from the host's start command against the socket stand-in: it joins the
 * driver's room, and a ride request pushed to that room opens the new-request screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PingServiceJobsTest {

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /** The arguments of the last socket event of that name the stand-in received, or null. */
    static List<?> lastEvent(String name) {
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
        AppRun.signIn("+91", "9103000001", "secret1");
        AppRun.nextStarted();
        AppRun.startService(new Intent(AppRun.app(), PingService.class));
        String room = "Demo Cab-" + id;
        AppRun.waitUntil("the join of " + room, () -> lastEvent("join") != null && room.equals(lastEvent("join").get(0)));

        int ride = AppRun.backend().offerRide(id, "normal");
        Intent[] next = new Intent[1];
        AppRun.waitUntil("the new-request screen", () -> (next[0] = AppRun.nextStarted()) != null);
        Intent request = next[0];
        assertEquals(NewRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(String.valueOf(ride), request.getStringExtra("ride_id"));
    }
}
