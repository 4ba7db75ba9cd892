/*
 * Drives the signed-in driver's main screen end to end under Robolectric. Each test starts from
 * AppRun.freshInstall, signs a driver in through AppRun, and then reads views, started intents,
 * stopped services and backend state to check the outcome. The first test follows one long path:
 * sign-in clears the local trip points, the drawer shows the driver's details, each drawer item
 * opens its screen, Home closes the drawer, and sign-out ends the session. The second test checks
 * that profile flags hide drawer items.
 */
package com.solrivel.driver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.common.util.AppPrefs;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.booking.BookingUpcomingTripActivity;
import com.solrivel.driver.ui.activity.login.LoginActivity;
import com.solrivel.driver.ui.activity.sidemenu.EarningsActivity;
import com.solrivel.driver.ui.activity.sidemenu.IncentivesActivity;
import com.solrivel.driver.ui.activity.sidemenu.MyProfileActivity;
import com.solrivel.driver.ui.activity.sidemenu.MySubscriptionActivity;
import com.solrivel.driver.ui.activity.sidemenu.NotificationActivity;
import com.solrivel.driver.ui.activity.sidemenu.RatingsActivity;
import com.solrivel.driver.ui.activity.sidemenu.SettingsActivity;
import com.solrivel.driver.ui.activity.sidemenu.SummaryActivity;
import com.solrivel.driver.ui.activity.sidemenu.TripIssueListActivity;
import com.solrivel.driver.ui.activity.sidemenu.WalletActivity;
import com.solrivel.driver.ui.earnings.HomeFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The main screen a signed-in driver reaches, its drawer and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Runs once for the class, before any setUp, so the backend is reached through AppRun before
     * the first test.
     */
    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    /**
     * Runs before every test, so no prefs, database rows or sign-in carry over from the test
     * before.
     */
    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /**
     * Taps a view and checks which activity it started, consuming that intent. If nothing started,
     * null is compared with the expected name, so the assertion fails with a message instead of a
     * NullPointerException.
     */
    private static void click(MainActivity main, int id, Class<?> opens) {
        main.findViewById(id).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(opens.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void drawerShowsTheDriverOpensEveryScreenAndLogoutClearsTheSession() {
        // createDriver returns the driver's id, which the plate check below and the backend lookup
        // after logout both depend on.
        int id = AppRun.backend().createDriver("+91", "9103000011", "secret1");
        ContentValues point = new ContentValues();
        point.put("trip_id", "77");
        // Leaves one trip point in the local provider before sign-in, so the zero count after
        // sign-in shows that signing in cleared it.
        AppRun.app().getContentResolver().insert(YelowTaxiDBProvider.tripLocationUri, point);
        MainActivity main = AppRun.signIn("+91", "9103000011", "secret1");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutNavigationScreen) instanceof HomeFragment);
        // Try-with-resources closes the cursor even when the count assertion fails.
        try (Cursor c = AppRun.app().getContentResolver().query(YelowTaxiDBProvider.tripLocationUri, null, null, null, null)) {
            assertEquals("local trip points left", 0, c.getCount());
        }
        // The wallet item becomes visible only after the profile has loaded, so the drawer is not
        // read before its data is in place.
        AppRun.waitUntil("the wallet item", () -> main.findViewById(R.id.tvWallet).getVisibility() == View.VISIBLE);
        // Passing false opens the drawer without animation, and the short idle lets its views lay
        // out before their texts are read.
        main.drawerLayout.openDrawer(Gravity.START, false);
        AppRun.idle(100);
        List<String> texts = AppRun.visibleTexts(main);
        // The plate text is derived from the id. For example, id 7 gives 10 + 7 % 90 = 17 and 1000
        // + 7 = 1007, so "KA 17 1007".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ravi Kumar", "Toyota",
                "KA " + (10 + id % 90) + " " + (1000 + id))));

        // Each click consumes the intent it caused, so each check sees only the screen its own
        // item opened.
        click(main, R.id.linProfile, MyProfileActivity.class);
        click(main, R.id.tvWallet, WalletActivity.class);
        click(main, R.id.tvSubscription, MySubscriptionActivity.class);
        click(main, R.id.tvNotifications, NotificationActivity.class);
        click(main, R.id.tvHelp, TripIssueListActivity.class);
        click(main, R.id.tvEarning, EarningsActivity.class);
        click(main, R.id.tvUpcoming, BookingUpcomingTripActivity.class);
        click(main, R.id.tvSummary, SummaryActivity.class);
        click(main, R.id.tvIncentives, IncentivesActivity.class);
        click(main, R.id.tvRatings, RatingsActivity.class);
        click(main, R.id.tvSettings, SettingsActivity.class);
        // Robolectric does not draw frames, so the loop advances the drawer's close by hand. It
        // calls computeScroll every 16 ms for at most 40 frames (about 640 ms) and stops as soon
        // as the drawer reports closed.
        main.findViewById(R.id.tvHome).performClick();
        for (int frame = 0; frame < 40 && main.drawerLayout.isDrawerOpen(Gravity.START); frame++) {
            AppRun.idle(16);
            main.drawerLayout.computeScroll();
        }
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));

        // Drains every service stop queued so far, so the stop read after logout is the one the
        // sign-out caused.
        while (shadowOf(AppRun.app()).getNextStoppedService() != null) {
            // the stops of the home screen's loads
        }
        // Sign-out asks for confirmation first, and the positive button of that dialog starts the
        // logout.
        main.findViewById(R.id.tvSignOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        AppRun.waitUntil("the login screen", () -> (next[0] = AppRun.nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(new AppPrefs(AppRun.app()).isLoggedIn());
        // The first stop queued after the drain must be PingService, so logout stops the ping
        // service.
        assertEquals(PingService.class.getName(), shadowOf(AppRun.app()).getNextStoppedService().getComponent().getClassName());
        // Reads the backend's state for this driver; after logout it must report the driver
        // offline.
        Map<String, Object> state = AppRun.backend().seed("state", "driver_id", String.valueOf(id));
        assertEquals(false, state.get("online"));
    }

    @Test
    public void walletAndIncentiveItemsShowOnlyWhenTheProfileEnablesThem() {
        // Seeds a driver whose profile turns off both the wallet and the incentive flags.
        AppRun.backend().seed("driver", "dial_code", "+91", "phone", "9103000012", "password", "secret1",
                "wallet", "N", "incentive", "N");
        MainActivity main = AppRun.signIn("+91", "9103000012", "secret1");
        // Waiting for the wallet item to go GONE shows the profile has been applied, so the
        // incentives item can then be checked at once.
        AppRun.waitUntil("the items to hide", () -> main.findViewById(R.id.tvWallet).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.tvIncentives).getVisibility());
    }
}
