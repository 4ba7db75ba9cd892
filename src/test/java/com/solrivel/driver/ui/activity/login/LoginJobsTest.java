/*
 * Runs the driver login flows against the backend held in the static field. Phone entry is reached
 * through the launcher, Welcome and LoginActivity, and the dial code it receives is used to create
 * the matching drivers. submitPhone and enterOtp type and tap, then read the next started intent,
 * codes issued by the backend, prefs, and backend state. The tests cover routing by account type,
 * OTP login with resend, changing number, password login and reset, email-or-phone login, the
 * language restart and the validation errors.
 */
package com.solrivel.driver.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.util.AppPrefs;
import com.hbb20.CountryCodePicker;
import com.solrivel.backend.Backend;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.activity.sidemenu.SettingsActivity;
import com.solrivel.driver.widgets.OtpView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone login, OTP, password login and reset, email login and the language picker, from
 * the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Set once per class by the BeforeClass method and shared by every test and helper.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /** The phone-entry screen, reached from the launcher through Welcome and LoginActivity. */
    private static LoginWithPhone phoneEntry() {
        // After a fresh install the launch goes through the splash to Welcome. The 5-second idle
        // covers the splash delay before follow reads the next screen.
        AppRun.launch();
        AppRun.idle(5000);
        Activity welcome = AppRun.follow();
        welcome.findViewById(R.id.btnContinue).performClick();
        Activity login = AppRun.follow();
        TextView code = login.findViewById(R.id.tvCode);
        // Waits until the dial code is filled, so the code passed to phone entry is the detected
        // or default one and not empty text.
        AppRun.waitUntil("the dial code", () -> code.getText().toString().startsWith("+"));
        login.findViewById(R.id.tvPhoneNo).performClick();
        return AppRun.follow();
    }

    private static String dial(LoginWithPhone entry) {
        // The dial code arrives as the "dialCode" extra, and the tests create drivers with it so
        // the typed numbers match accounts.
        return entry.getIntent().getStringExtra("dialCode");
    }

    /** Types a number and taps Go; returns the screen the app then opens. */
    private static Intent submitPhone(Activity entry, String phone) {
        ((TextView) entry.findViewById(R.id.etPhoneNo)).setText(phone);
        entry.findViewById(R.id.btnGo).performClick();
        final Intent[] next = new Intent[1];
        // Waits until the tap has started a screen and returns that intent. A one-element array
        // carries the intent out of the lambda.
        AppRun.waitUntil("the screen after " + phone, () -> (next[0] = AppRun.nextStarted()) != null);
        return next[0];
    }

    private static void enterOtp(Activity otp, String code) {
        OtpView view = otp.findViewById(R.id.otp_view);
        ((TextView) view.getChildAt(0)).setText(code);
        otp.findViewById(R.id.btn_next).performClick();
    }

    private static void waitForText(Activity activity, String text) {
        AppRun.waitUntil("\"" + text + "\" on screen", () -> AppRun.visibleTexts(activity).contains(text));
    }

    /**
     * Returns the error shown on the given TextInputLayout, which is null when no error is shown.
     */
    private static CharSequence error(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    private static Object state(int driverId, String key) {
        // Reads one field of the backend's state for a driver id, such as phone, password or
        // language_id.
        return backend.seed("state", "driver_id", String.valueOf(driverId)).get(key);
    }

    @Test
    public void phoneEntryRoutesByAccount() {
        LoginWithPhone entry = phoneEntry();
        String dial = dial(entry);
        // One number gets an account with a password, one is seeded without a password, and a
        // third has no account, giving the three routes checked below.
        backend.createDriver(dial, "9101000011", "secret11");
        backend.seed("driver", "dial_code", dial, "phone", "9101000012");

        Intent password = submitPhone(entry, "9101000011");
        assertEquals(LoginPhoneWithPasswordActivity.class.getName(), password.getComponent().getClassName());
        // The password screen receives its number under "dial_code" and "mobile_number", not under
        // "dialCode".
        assertEquals(dial, password.getStringExtra("dial_code"));
        assertEquals("9101000011", password.getStringExtra("mobile_number"));

        Intent setPassword = submitPhone(entry, "9101000012");
        assertEquals(OtpVerificationActivity.class.getName(), setPassword.getComponent().getClassName());
        // An account without a password is sent to OTP to set a new one, and the backend must have
        // issued a code for it.
        assertTrue(setPassword.getBooleanExtra("isForSetNewPassword", false));
        assertNotNull("no code issued", backend.otp(dial, "9101000012"));

        Intent otp = submitPhone(entry, "9101000013");
        assertEquals(OtpVerificationActivity.class.getName(), otp.getComponent().getClassName());
        assertFalse(otp.getBooleanExtra("isForSetNewPassword", false));
        // A number with no account goes to a plain OTP login and stores login_type "O".
        assertEquals("O", new AppPrefs(AppRun.app()).getString("login_type", ""));
        assertNotNull("no code issued", backend.otp(dial, "9101000013"));
    }

    @Test
    public void otpLoginWithResentCodeOpensMainSignedIn() {
        LoginWithPhone entry = phoneEntry();
        String dial = dial(entry);
        Activity otp = AppRun.start(submitPhone(entry, "9101000021"));
        // Fifty seconds of idle time lets the resend timer run out, so the resend row becomes
        // visible.
        AppRun.idle(50000);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.llResend).getVisibility());
        otp.findViewById(R.id.tvResend).performClick();
        waitForText(otp, otp.getString(R.string.otp_sent));
        // The code is read from the backend after the resend, so the latest issued code is
        // entered.
        enterOtp(otp, backend.otp(dial, "9101000021"));
        Activity main = AppRun.awaitNext();
        assertEquals(MainActivity.class, main.getClass());
        AppPrefs prefs = new AppPrefs(AppRun.app());
        assertTrue(prefs.isLoggedIn());
        assertTrue(prefs.getAuthToken().startsWith("Bearer "));
        assertEquals("9101000021", prefs.getString("phone_number", ""));
    }

    @Test
    public void signedInDriverMovesToANewNumberVerifiedByOtp() {
        int id = backend.createDriver("+91", "9101000025", "secret25");
        AppRun.signIn("+91", "9101000025", "secret25");
        // A signed-in driver opens phone entry directly with "+91", so the new number is verified
        // by OTP while the session stays.
        Intent intent = new Intent(AppRun.app(), LoginWithPhone.class).putExtra("dialCode", "+91");
        Activity otp = AppRun.start(submitPhone(AppRun.start(intent), "9101000026"));
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        enterOtp(otp, backend.otp("+91", "9101000026"));
        AppRun.awaitNext();
        // After verification both the backend and prefs hold the new number.
        assertEquals("9101000026", state(id, "phone"));
        assertEquals("9101000026", new AppPrefs(AppRun.app()).getString("phone_number", ""));
    }

    @Test
    public void passwordLoginOpensMainSignedIn() {
        LoginWithPhone entry = phoneEntry();
        int id = backend.createDriver(dial(entry), "9101000031", "secret31");
        Activity login = AppRun.start(submitPhone(entry, "9101000031"));
        ((TextView) login.findViewById(R.id.etNewPassword)).setText("secret31");
        login.findViewById(R.id.btnGo).performClick();
        Activity main = AppRun.awaitNext();
        assertEquals(MainActivity.class, main.getClass());
        AppPrefs prefs = new AppPrefs(AppRun.app());
        // The signed-in driver's id is stored in prefs as firebase_driver_id.
        assertEquals(String.valueOf(id), prefs.getString("firebase_driver_id", ""));
        assertTrue(prefs.getAuthToken().startsWith("Bearer "));
    }

    @Test
    public void forgotPasswordVerifiesCodeSetsNewPasswordAndOpensMain() {
        LoginWithPhone entry = phoneEntry();
        String dial = dial(entry);
        int id = backend.createDriver(dial, "9101000041", "secret41");
        Activity login = AppRun.start(submitPhone(entry, "9101000041"));
        login.findViewById(R.id.tvForgotPassword).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity otp = AppRun.awaitNext();
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        enterOtp(otp, backend.otp(dial, "9101000041"));
        Activity setPassword = AppRun.awaitNext();
        assertEquals(SetNewPasswordActivity.class, setPassword.getClass());
        ((TextView) setPassword.findViewById(R.id.etNewPassword)).setText("renewed41");
        ((TextView) setPassword.findViewById(R.id.etConfirmPassword)).setText("renewed41");
        setPassword.findViewById(R.id.btnGo).performClick();
        Activity main = AppRun.awaitNext();
        assertEquals(MainActivity.class, main.getClass());
        // The backend stores the new password, and a token is saved without a second login.
        assertEquals("renewed41", state(id, "password"));
        assertTrue(new AppPrefs(AppRun.app()).getAuthToken().startsWith("Bearer "));
    }

    @Test
    public void emailOrPhoneLoginOpensMainSignedIn() {
        // Seeds a "+1" driver with an email, used only by the email half below.
        backend.seed("driver", "dial_code", "+1", "phone", "9101000052", "password", "secret52",
                "email", "d9101000052@example.com");
        Activity byPhone = AppRun.start(new Intent(AppRun.app(), LoginYelowActivity.class));
        String dial = ((CountryCodePicker) byPhone.findViewById(R.id.country_code_picker_user_selection))
                .getSelectedCountryCodeWithPlus();
        // The driver is created with the picker's selected code, so typing only the number in the
        // email field matches this account.
        int id = backend.createDriver(dial, "9101000051", "secret51");
        ((TextView) byPhone.findViewById(R.id.etEmail)).setText("9101000051");
        ((TextView) byPhone.findViewById(R.id.etPassword)).setText("secret51");
        byPhone.findViewById(R.id.btnGo).performClick();
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
        AppPrefs prefs = new AppPrefs(AppRun.app());
        assertEquals(String.valueOf(id), prefs.getString("id", ""));
        assertTrue(prefs.getAuthToken().startsWith("Bearer "));

        // Clears the session before the email half, so it cannot pass on the first sign-in.
        AppRun.freshInstall();
        Activity byEmail = AppRun.start(new Intent(AppRun.app(), LoginYelowActivity.class));
        ((TextView) byEmail.findViewById(R.id.etEmail)).setText("d9101000052@example.com");
        ((TextView) byEmail.findViewById(R.id.etPassword)).setText("secret52");
        byEmail.findViewById(R.id.btnGo).performClick();
        assertEquals(MainActivity.class, AppRun.awaitNext().getClass());
        // Logging in by email still stores the account's phone number.
        assertEquals("9101000052", new AppPrefs(AppRun.app()).getString("phone_number", ""));
    }

    @Test
    public void languageFromSettingsIsSavedAndTheAppRestarts() {
        int id = backend.createDriver("+91", "9101000061", "secret61");
        Activity main = AppRun.signIn("+91", "9101000061", "secret61");
        main.findViewById(R.id.tvSettings).performClick();
        SettingsActivity settings = AppRun.follow();
        settings.findViewById(R.id.relLanguage).performClick();
        Intent pick = AppRun.nextStarted();
        Activity language = AppRun.start(pick);
        RecyclerView list = language.findViewById(R.id.rvLanguage);
        // Waits for both languages to load before tapping the second one.
        AppRun.waitUntil("the languages", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Robolectric does not lay out the list by itself, so it is measured and laid out by hand;
        // otherwise the view holder for position 1 would be null.
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        language.findViewById(R.id.btnContinue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        // Feeds the language screen's result back into Settings as if it had returned, which
        // starts the save and the restart.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(language).getResultIntent());
        AppRun.waitUntil("the restart", () -> settings.isFinishing());
        Intent restart = AppRun.nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The chosen language is stored as id "2" both on the backend and in prefs.
        assertEquals("2", state(id, "language_id"));
        assertEquals("2", new AppPrefs(AppRun.app()).getString("language_id", ""));
    }

    @Test
    public void phoneOtpPasswordAndNewPasswordRulesStopWithTheirErrors() {
        LoginWithPhone entry = phoneEntry();
        String dial = dial(entry);
        backend.createDriver(dial, "9101000071", "secret71");
        ((TextView) entry.findViewById(R.id.etPhoneNo)).setText("9101071");
        entry.findViewById(R.id.btnGo).performClick();
        AppRun.idle(500);
        assertEquals(entry.getString(R.string.validation_invalid_phone), String.valueOf(error(entry, R.id.tilPhoneNo)));
        assertNull("a short number was sent", AppRun.nextStarted());
        assertNull("a short number was sent", backend.otp(dial, "9101071"));

        Activity login = AppRun.start(submitPhone(entry, "9101000071"));
        ((TextView) login.findViewById(R.id.etNewPassword)).setText("wrong71");
        login.findViewById(R.id.btnGo).performClick();
        // A wrong password shows the backend's message and starts no screen.
        waitForText(login, "These credentials do not match our records.");
        assertNull(AppRun.nextStarted());

        Activity otp = AppRun.start(submitPhone(entry, "9101000072"));
        String code = backend.otp(dial, "9101000072");
        // Picks a code that always differs from the issued one: "1111" if the code is "0000",
        // otherwise "0000".
        enterOtp(otp, code.equals("0000") ? "1111" : "0000");
        waitForText(otp, "The OTP you entered is invalid");
        assertFalse(otp.isFinishing());
        assertFalse(new AppPrefs(AppRun.app()).isLoggedIn());

        Activity setPassword = AppRun.start(new Intent(AppRun.app(), SetNewPasswordActivity.class));
        ((TextView) setPassword.findViewById(R.id.etNewPassword)).setText("abcdef");
        setPassword.findViewById(R.id.btnGo).performClick();
        assertEquals(setPassword.getString(R.string.validation_invalid_password_reg_ex),
                String.valueOf(error(setPassword, R.id.tilNewPassword)));
        ((TextView) setPassword.findViewById(R.id.etNewPassword)).setText("abc123");
        ((TextView) setPassword.findViewById(R.id.etConfirmPassword)).setText("abc124");
        setPassword.findViewById(R.id.btnGo).performClick();
        assertEquals(setPassword.getString(R.string.validation_con_password_not_match),
                String.valueOf(error(setPassword, R.id.tilConfirmPassword)));
        // The idle gives any request time to start a screen before checking that none started.
        AppRun.idle(500);
        assertNull("a password that breaks the rule was sent", AppRun.nextStarted());
    }
}
