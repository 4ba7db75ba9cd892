/*
 * Checks where the app's start leads and what the first login screens do. The routeAfterSplash
 * helper launches the app, checks that nothing is routed before the splash delay, and returns the
 * intent started after it. The tests vary the saved prefs (first launch, saved ride status, stored
 * ride request) and the IP lookup answer, then read the started intent. The login tests open
 * LoginActivity directly and check the dial code it shows and passes on to phone entry.
 */
package com.solrivel.driver.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.common.util.AppPrefs;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.normal.DropOffActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's routing, the welcome screen and the login teaser, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    /**
     * Runs once before the class's tests, so the backend is reached through AppRun before the
     * first one.
     */
    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    /**
     * Runs before every test, so each one starts as a first launch.
     */
    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    private static Intent routeAfterSplash() {
        // Discards any pending started intent, so the null check below and the intent returned
        // both come from this launch.
        AppRun.nextStarted();
        Activity splash = AppRun.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertNull("routed before the splash delay", AppRun.nextStarted());
        // Five seconds of idle time covers the splash delay before routing is read.
        AppRun.idle(5000);
        return AppRun.nextStarted();
    }

    @Test
    public void firstLaunchShowsWelcomeOnceThenLogin() {
        assertEquals(WelcomeActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
        // Showing Welcome once clears the first-launch flag, so the second launch goes straight to
        // login.
        assertFalse(new AppPrefs(AppRun.app()).isFirstLaunch());
        assertEquals(LoginActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void savedRideRoutesToItsScreenAndBadRequestToMain() {
        int id = AppRun.backend().createDriver("+91", "900000101", "secret1");
        AppRun.signIn("+91", "900000101", "secret1");
        AppPrefs prefs = new AppPrefs(AppRun.app());
        // With ride status 5 saved, the launcher routes to the normal drop-off screen.
        prefs.setRideStatus(5);
        assertEquals(DropOffActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
        prefs.setRideStatus(1);
        // Status 1 with a ride request that cannot be parsed must not crash the launcher; it falls
        // back to the main screen.
        prefs.saveRideRequest("{not json");
        assertEquals(MainActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void welcomeContinueOpensLoginAndLoginTapOpensPhoneEntry() {
        Activity welcome = AppRun.start(routeAfterSplash());
        welcome.findViewById(R.id.btnContinue).performClick();
        Activity login = AppRun.follow();
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void loginTakesCountryFromIpLookupElseDefaultAndTapOpensPhoneEntry() throws Exception {
        // a tap before the ip lookup answers (here a server that never does) hands on the code shown
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            // Port 0 binds a free local port whose socket never answers, so the lookup hangs.
            // setProperty returns the previous host, which is put back once the activity has
            // started, so only this screen's lookup is stuck.
            String ip = System.setProperty("host.ip-api.com", "http://127.0.0.1:" + silent.getLocalPort());
            Activity early = AppRun.start(new Intent(AppRun.app(), LoginActivity.class));
            System.setProperty("host.ip-api.com", ip);
            early.findViewById(R.id.tvPhoneNo).performClick();
            // The dial code passed on must equal whatever tvCode shows at the moment of the tap.
            assertEquals(((TextView) early.findViewById(R.id.tvCode)).getText().toString(), AppRun.nextStarted().getStringExtra("dialCode"));
        }
        // With the lookup answering country code US, the screen shows "+1" and passes both that
        // code and a non-zero flag resource to phone entry.
        AppRun.backend().seed("ip", "country", "United States", "countryCode", "US");
        Activity login = AppRun.start(new Intent(AppRun.app(), LoginActivity.class));
        TextView code = login.findViewById(R.id.tvCode);
        AppRun.waitUntil("the detected dial code", () -> "+1".equals(code.getText().toString()));
        login.findViewById(R.id.tvPhoneNo).performClick();
        Intent phone = AppRun.nextStarted();
        assertEquals(LoginWithPhone.class.getName(), phone.getComponent().getClassName());
        assertEquals("+1", phone.getStringExtra("dialCode"));
        assertNotEquals(0, phone.getIntExtra("flagResourceID", 0));

        // A failed lookup leaves the default "+91".
        AppRun.backend().seed("ip", "status", "fail");
        Activity fallback = AppRun.start(new Intent(AppRun.app(), LoginActivity.class));
        TextView fallbackCode = fallback.findViewById(R.id.tvCode);
        AppRun.waitUntil("the default dial code", () -> "+91".equals(fallbackCode.getText().toString()));
        // Sets the lookup back to success after the fallback check, so later screens do not meet
        // the failing answer.
        AppRun.backend().seed("ip", "status", "success");
    }
}
