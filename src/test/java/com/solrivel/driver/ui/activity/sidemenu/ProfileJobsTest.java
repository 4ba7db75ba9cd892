/*
 * Drives the driver app's side-menu screens under Robolectric against the backend reached through
 * AppRun.backend(), with each test starting from AppRun.freshInstall(). Most tests seed a driver
 * through driver(), which signs in and hands back the main screen. A screen is then opened from
 * the drawer, or started directly with an Intent where the test needs no drawer. Assertions
 * compare what the screen shows with the seed map or with a fresh "state" snapshot read through
 * state() and at(). Loads that finish later are awaited with AppRun.waitUntil rather than assumed
 * done after a click, and driver must be set before state() is called.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.common.util.AppPrefs;
import com.google.gson.Gson;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.PhoneEntryBaseBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.ui.activity.login.ChangeLanguageActivity;
import com.solrivel.driver.ui.activity.login.LoginActivity;
import com.solrivel.driver.ui.activity.login.LoginWithPhone;
import com.solrivel.driver.ui.model.TripDetailResponse;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Profile, documents, settings, password, service type, notifications, help and
 * subscriptions, from a signed-in driver's drawer (or a screen's own start where nothing opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Id of the driver the current test created; state() and the notify and finishedride seeds
     * send it, so it has to be set by driver() or createDriver before any of them run.
     */
    private int driver;
    /**
     * Map returned by the driver seed, kept so a test can compare nested values such as
     * profile.Vehicle.number_plate with what a screen shows; only driver() sets it.
     */
    private Map<String, Object> seeded;

    /**
     * Calls AppRun.backend() once before any test of the class; each test calls it again to seed
     * and to read state.
     */
    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    /**
     * Every test begins from a fresh install, and a second sign-in inside one test, as in
     * mySubscriptionShowsThePlanAndItsExpiry, calls it again first.
     */
    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /** A signed-in driver with the seed fields given; returns the MainActivity the login opens. */
    private Activity driver(String phone, String... fields) {
        // The six fixed entries come first and the caller's fields follow from index 6, so fields
        // must be key/value pairs; two pairs such as "plan_id","2","balance","50" make kv ten
        // long.
        String[] kv = new String[fields.length + 6];
        System.arraycopy(new String[]{"dial_code", "+91", "phone", phone, "password", "secret1"}, 0, kv, 0, 6);
        System.arraycopy(fields, 0, kv, 6, fields.length);
        seeded = AppRun.backend().seed("driver", kv);
        // The id comes back as an Object, so it is read as a Number and narrowed with intValue.
        driver = ((Number) seeded.get("driver_id")).intValue();
        // Signs in with exactly the dial code, phone and password that were just seeded, so the
        // login matches the new account.
        return AppRun.signIn("+91", phone, "secret1");
    }

    /**
     * Asks for a new snapshot on every call, so a lambda polling it inside waitUntil sees changes
     * the screen has just sent.
     */
    private Map<String, Object> state() {
        return AppRun.backend().seed("state", "driver_id", String.valueOf(driver));
    }

    /** Taps a drawer item of MainActivity and creates the screen it starts. */
    private static <T extends Activity> T drawer(Activity main, int item, Class<T> screen) {
        // The class check fails right here if the drawer id starts a different screen, rather than
        // at a later findViewById.
        main.findViewById(item).performClick();
        T next = AppRun.follow();
        assertEquals(screen, next.getClass());
        return next;
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView binds no rows until it is measured and laid out; the list gets an exact
        // 1080 width and up to 4000 height so rows near the top have view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static int rows(Activity activity, int id) {
        // Counts adapter items without any layout, which is why the waitUntil loops use it while
        // data is still arriving.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    private static View row(Activity activity, int id, int position) {
        // A position outside the laid-out height has no view holder, and the chained itemView then
        // throws a NullPointerException.
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, just before the click that validates or submits
     * it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void waitForText(Activity activity, String text) {
        // Used for messages that appear as visible text on the screen rather than as an error on a
        // TextInputLayout.
        AppRun.waitUntil(text, () -> AppRun.visibleTexts(activity).contains(text));
    }

    @SuppressWarnings("unchecked")
    private static <T> T at(Map<String, Object> map, String... path) {
        Object o = map;
        for (String key : path) {
            o = ((Map<String, Object>) o).get(key);
        }
        return (T) o;
    }

    /**
     * EventBus subscriber that records each Payloads.Avatar posted while it is registered; the
     * renewal test counts these.
     */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void onAvatar(Payloads.Avatar event) {
            seen.add(event);
        }
    }

    @Test
    public void myProfileShowsTheDriverAndVehicleFromTheServer() {
        // The profile is expected to join first and last name with a space, so the seed fields
        // "Anil" and "Menon" give "Anil Menon".
        Activity main = driver("9107000101", "first_name", "Anil", "last_name", "Menon", "email", "anil@example.com");
        Activity profile = drawer(main, R.id.linProfile, MyProfileActivity.class);
        AppRun.waitUntil("the profile", () -> text(profile, R.id.tvDriverName).equals("Anil Menon"));
        assertEquals("anil@example.com", text(profile, R.id.tvEmail));
        assertEquals("9107000101", text(profile, R.id.tvPhone));
        assertEquals(at(seeded, "profile", "Vehicle", "number_plate"), text(profile, R.id.tvCarNo));
        ImageView photo = profile.findViewById(R.id.ivDriverImage);
        // Waits until the image view holds a BitmapDrawable, meaning the photo load has finished
        // and been set.
        AppRun.waitUntil("the driver's photo", () -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void myDocumentsListsEachWithItsExpiryAndOpensItsLink() {
        driver("9107000102");
        // Started by Intent with no drawer click; the driver gets no document fields, so the three
        // rows come from the seed itself.
        Activity documents = AppRun.start(new Intent(AppRun.app(), MyDocumentsActivity.class));
        AppRun.waitUntil("the documents", () -> rows(documents, R.id.rvNotifications) == 3);
        View first = row(documents, R.id.rvNotifications, 0);
        assertEquals("Driving licence", text(first, R.id.tvTitle));
        assertFalse(text(first, R.id.tvDate).isEmpty());
        first.performClick();
        Intent open = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping a row starts an ACTION_VIEW intent, and its URL must appear among the driver's
        // documents in state.
        assertTrue(at(state(), "documents").toString().contains(open.getDataString()));
    }

    @Test
    public void settingsOpensTheCmsPagesHereAndSavesTheLanguage() {
        Activity settings = drawer(driver("9107000103"), R.id.tvSettings, SettingsActivity.class);
        settings.findViewById(R.id.tvAboutUs).performClick();
        // Each CMS item starts an intent whose data is the URL the backend gives for that page
        // key.
        assertEquals(AppRun.backend().cmsUrl("about_us"), AppRun.nextStarted().getDataString());
        settings.findViewById(R.id.tvPrivacyPolicies).performClick();
        assertEquals(AppRun.backend().cmsUrl("privacy_policy"), AppRun.nextStarted().getDataString());

        settings.findViewById(R.id.relLanguage).performClick();
        Intent language = AppRun.nextStarted();
        assertEquals(ChangeLanguageActivity.class.getName(), language.getComponent().getClassName());
        // Stands in for ChangeLanguageActivity returning RESULT_OK with language "2"; settings
        // must then finish, store language_id "2", keep "Arabic" in AppPrefs and start the
        // launcher intent.
        shadowOf(settings).receiveResult(language, Activity.RESULT_OK, new Intent().putExtra("language", "2"));
        AppRun.waitUntil("the app restarted", settings::isFinishing);
        assertEquals("2", state().get("language_id"));
        assertEquals("Arabic", new AppPrefs(AppRun.app()).get("language", ""));
        assertTrue(AppRun.nextStarted().hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void changePasswordAfterAPasswordLoginSignsOutAndTheNewPasswordHolds() {
        // Goes through the phone and password screens itself instead of driver(), so driver comes
        // from createDriver and seeded is left unset.
        driver = AppRun.backend().createDriver("+91", "9107000104", "secret1");
        Activity phone = AppRun.start(new Intent(AppRun.app(), LoginWithPhone.class).putExtra("dialCode", "+91"));
        PhoneEntryBaseBinding entry = AppRun.binding(phone);
        entry.phoneEdit.setText("9107000104");
        entry.submitButton.performClick();
        Activity password = AppRun.awaitNext();
        // The login password screen uses etNewPassword as its field id.
        type(password, R.id.etNewPassword, "secret1");
        password.findViewById(R.id.btnGo).performClick();
        Activity settings = drawer(AppRun.awaitNext(), R.id.tvSettings, SettingsActivity.class);

        settings.findViewById(R.id.tvChangePassword).performClick();
        Activity change = AppRun.follow();
        type(change, R.id.etOldPassword, "secret1");
        type(change, R.id.etNewPassword, "secret22");
        type(change, R.id.etConfirmPassword, "secret22");
        change.findViewById(R.id.btnGo).performClick();
        // Waits for the dialog that follows a successful change; its positive button has to finish
        // the screen and start LoginActivity.
        AppRun.waitUntil("the login-again dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the login screen", change::isFinishing);
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertEquals("secret22", state().get("password"));
    }

    @Test
    public void passwordRulesAndTheOldPasswordAreChecked() {
        // Expected order of the checks: an empty old password first, then the new-password pattern
        // ("letters" fails it), then the confirmation mismatch, and only after all pass does the
        // backend reject the wrong old password.
        driver("9107000105");
        Activity change = AppRun.start(new Intent(AppRun.app(), ChangePasswordActivity.class));
        change.findViewById(R.id.btnGo).performClick();
        TextInputLayout old = change.findViewById(R.id.tilOldPassword);
        assertEquals(change.getString(R.string.validation_old_password), String.valueOf(old.getError()));
        type(change, R.id.etOldPassword, "wrong1");
        type(change, R.id.etNewPassword, "letters");
        change.findViewById(R.id.btnGo).performClick();
        TextInputLayout fresh = change.findViewById(R.id.tilNewPassword);
        assertEquals(change.getString(R.string.validation_invalid_password_reg_ex), String.valueOf(fresh.getError()));
        type(change, R.id.etNewPassword, "secret22");
        type(change, R.id.etConfirmPassword, "secret23");
        change.findViewById(R.id.btnGo).performClick();
        TextInputLayout confirm = change.findViewById(R.id.tilConfirmPassword);
        assertEquals(change.getString(R.string.validation_con_password_not_match), String.valueOf(confirm.getError()));
        type(change, R.id.etConfirmPassword, "secret22");
        change.findViewById(R.id.btnGo).performClick();
        waitForText(change, "The old password is incorrect.");
        // The rejected change must leave the seeded password in place.
        assertEquals("secret1", state().get("password"));
    }

    @Test
    public void serviceTypeChoiceIsSavedAndShownAgain() {
        // The driver starts with service type "3"; the screen lists four types, with Pool in row 1
        // switched off.
        Activity settings = drawer(driver("9107000106", "service_types", "3"), R.id.tvSettings, SettingsActivity.class);
        settings.findViewById(R.id.tvServiceType).performClick();
        Activity types = AppRun.follow();
        AppRun.waitUntil("the service types", () -> rows(types, R.id.recycler) == 4);
        View pool = row(types, R.id.recycler, 1);
        assertEquals("Pool", text(pool, R.id.tvServiceType));
        assertFalse(((CompoundButton) pool.findViewById(R.id.swServiceType)).isChecked());
        pool.performClick();
        // containsAll lets state hold other ids too, but "1", "2" and "3" must all be saved after
        // Pool is tapped.
        AppRun.waitUntil("the choice saved", () -> ((List<?>) state().get("service_types")).containsAll(Arrays.asList("1", "2", "3")));

        settings.findViewById(R.id.tvServiceType).performClick();
        Activity again = AppRun.follow();
        AppRun.waitUntil("the service types", () -> rows(again, R.id.recycler) == 4);
        assertTrue(((CompoundButton) row(again, R.id.recycler, 1).findViewById(R.id.swServiceType)).isChecked());
        // Reopening reloads the choice from the backend, so rows 0 and 1 now both show as checked.
        assertTrue(((CompoundButton) row(again, R.id.recycler, 0).findViewById(R.id.swServiceType)).isChecked());
    }

    @Test
    public void notificationsShowTheEmptyViewThenTheDriversNotifications() {
        Activity main = driver("9107000107");
        Activity empty = drawer(main, R.id.tvNotifications, NotificationActivity.class);
        AppRun.waitUntil("the empty view", () -> empty.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
        // The notification is seeded after the first screen has loaded, and the drawer is opened
        // again from the same main screen so a new NotificationActivity fetches it.
        AppRun.backend().seed("notify", "driver_id", String.valueOf(driver), "text", "Your documents were approved");
        Activity one = drawer(main, R.id.tvNotifications, NotificationActivity.class);
        AppRun.waitUntil("the notification", () -> rows(one, R.id.rvNotifications) == 1);
        assertEquals("Your documents were approved", text(row(one, R.id.rvNotifications, 0), R.id.tvDescription));
        assertEquals(View.GONE, one.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void helpSendsTheChosenIssueAndRefusesAnEmptyText() {
        Activity issues = drawer(driver("9107000108"), R.id.tvHelp, TripIssueListActivity.class);
        // The drawer's help item lands on TripIssueListActivity, and row 1 is expected to carry
        // the help_lost subject.
        row(issues, R.id.rvIssue, 1).performClick();
        Activity help = AppRun.follow();
        assertEquals(help.getString(R.string.help_lost), text(help, R.id.tvSubject));
        help.findViewById(R.id.btnSubmit).performClick();
        // An empty description is refused with a visible message and the screen stays open.
        waitForText(help, help.getString(R.string.str_please_enter_description));
        type(help, R.id.etMessage, "I left a bag in the car");
        help.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitUntil("the issue sent", help::isFinishing);
        assertEquals(help.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
        Object issue = at(state(), "issues");
        // The sent issue has to carry the subject text of the chosen row.
        assertTrue(issue.toString().contains(help.getString(R.string.help_lost)));
    }

    @Test
    public void issueListWithoutATripAndTripIssuesWithTheirTrip() {
        driver("9107000109");
        Activity issues = AppRun.start(new Intent(AppRun.app(), IssueListActivity.class));
        // Checked with no wait, so the five issues have to be in place as soon as the screen
        // starts.
        assertEquals(5, rows(issues, R.id.rvIssue));
        row(issues, R.id.rvIssue, 0).performClick();
        Intent help = AppRun.nextStarted();
        assertEquals(issues.getString(R.string.help_i_was), help.getStringExtra("title"));
        // An issue chosen outside a trip starts help with a title but without any trip_id extra.
        assertFalse(help.hasExtra("trip_id"));

        int ride = ((Number) AppRun.backend().seed("finishedride", "driver_id", String.valueOf(driver)).get("ride_id")).intValue();
        // A TripDetailResponse holding only Ride.id is enough for the screen to attach that ride
        // to the issue; it travels under the "rideDetailAPIModel" key.
        TripDetailResponse detail = new Gson().fromJson("{\"Ride\":{\"id\":\"" + ride + "\"}}", TripDetailResponse.class);
        Activity tripIssues = AppRun.start(new Intent(AppRun.app(), TripIssueListActivity.class)
                .putExtra("rideDetailAPIModel", detail));
        row(tripIssues, R.id.rvIssue, 2).performClick();
        Activity tripHelp = AppRun.follow();
        type(tripHelp, R.id.etMessage, "Charged twice");
        tripHelp.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitUntil("the trip issue sent", tripHelp::isFinishing);
        // The stored issue must name the finished ride as trip_id.
        assertTrue(at(state(), "issues").toString().contains("trip_id=" + ride));
    }

    @Test
    public void mySubscriptionShowsThePlanAndItsExpiry() {
        // Plan 2 is expected to be "Monthly" with 200 rides left.
        Activity main = driver("9107000110", "plan_id", "2");
        Activity mine = drawer(main, R.id.tvSubscription, MySubscriptionActivity.class);
        AppRun.waitUntil("the plan", () -> text(mine, R.id.tvSubscriptionName).equals("Monthly"));
        long expiry = ((Number) state().get("expiry")).longValue();
        // The backend keeps expiry in seconds, so it is multiplied by 1000 before Date, then
        // formatted as day, short month and year in English.
        assertEquals(new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(expiry * 1000)),
                text(mine, R.id.tvSubscriptionDurationRemaining));
        assertEquals(java.text.MessageFormat.format("{0} {1}", 200, mine.getString(R.string.rides)),
                text(mine, R.id.tvSubscriptionNoOfRidesRemaining));

        AppRun.freshInstall();
        Activity pack = drawer(driver("9107000113", "plan_id", "3"), R.id.tvSubscription, MySubscriptionActivity.class);
        AppRun.waitUntil("the plan with no expiry", () -> text(pack, R.id.tvSubscriptionName).equals("Ride pack"));
        // Plan 3 has no expiry, so its duration text is expected to be hidden: absent from the
        // visible texts.
        assertFalse(AppRun.visibleTexts(pack).contains(text(pack, R.id.tvSubscriptionDurationRemaining)));
    }

    @Test
    public void renewingAPlanExtendsTheExpiryChargesTheWalletAndTellsHome() {
        // The driver starts on plan 2 with a balance of 50.
        Activity main = driver("9107000111", "plan_id", "2", "balance", "50");
        long before = ((Number) state().get("expiry")).longValue();
        Activity mine = drawer(main, R.id.tvSubscription, MySubscriptionActivity.class);
        AppRun.waitUntil("the plan", () -> text(mine, R.id.tvSubscriptionName).equals("Monthly"));
        mine.findViewById(R.id.btnSubscriptionRenew).performClick();
        Intent renewIntent = AppRun.nextStarted();
        Activity renew = AppRun.start(renewIntent);
        AppRun.waitUntil("the plans", () -> rows(renew, R.id.recycler) == 3);
        row(renew, R.id.recycler, 0).performClick();
        Events events = new Events();
        // Registered before the confirming click so the Avatar event the renewal posts is caught;
        // the finally block removes it so later tests don't feed it.
        EventBusHolder.getBus().register(events);
        try {
            renew.findViewById(R.id.btnRegister).performClick();
            AppRun.waitUntil("the renewal dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Gives queued work time to run before the event count is checked.
            AppRun.idle(100);
            assertEquals(1, events.seen.size());
        } finally {
            EventBusHolder.getBus().unregister(events);
        }
        assertTrue(renew.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
        // Row 0 is expected to add seven days: 7 * 86400 = 604800 seconds past the old expiry,
        // while the balance drops from 50 to 40.
        assertEquals(before + 7 * 86400L, ((Number) state().get("expiry")).longValue());
        assertEquals(40.0, ((Number) state().get("wallet_balance")).doubleValue(), 0.001);
        // Hands the renewal's RESULT_OK back to the subscription screen by hand, which must then
        // reload and show "Weekly".
        shadowOf(mine).receiveResult(renewIntent, Activity.RESULT_OK, null);
        AppRun.waitUntil("the new plan", () -> text(mine, R.id.tvSubscriptionName).equals("Weekly"));
    }

    @Test
    public void renewingNeedsAChosenPlanAndEnoughBalance() {
        driver("9107000112", "plan_id", "2", "balance", "5");
        // Started directly with isSubscribeNow "Y" and a balance of only 5.
        Activity renew = AppRun.start(new Intent(AppRun.app(), RenewSubscriptionListActivity.class)
                .putExtra("isSubscribeNow", "Y"));
        AppRun.waitUntil("the plans", () -> rows(renew, R.id.recycler) == 3);
        renew.findViewById(R.id.btnRegister).performClick();
        // Submitting without a chosen plan gives the subscription_validation message; choosing row
        // 1 then leads to the backend's insufficient-balance message, and the screen stays open.
        waitForText(renew, renew.getString(R.string.subscription_validation));
        row(renew, R.id.recycler, 1).performClick();
        renew.findViewById(R.id.btnRegister).performClick();
        waitForText(renew, "Insufficient wallet balance to renew the subscription");
        assertFalse(renew.isFinishing());
    }
}
