/*
 * Drives driver sign-up end to end under Robolectric: the register link on the phone-entry screen,
 * the two-page registration form, the subscription list, and the driver record the app leaves in
 * the backend. AppRun.backend() is called once for the class, and AppRun.freshInstall runs before
 * each test. Shared helpers fill the five text fields, choose a country in the picker fragment,
 * and answer the photo or document chooser as the camera, the gallery or the file picker would.
 * Each answer uses a temp file of a chosen size. The main test then reads the stored driver
 * through seed("state", ...) and downloads its files to compare their bytes.
 */
package com.solrivel.driver.ui.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ReplacementSpan;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.utils.easyphotopicker.EasyPhotoPicker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sign-up form with its photo and documents, then the subscription and the
 * multipart registration, from LoginWithPhone's register link.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    /**
     * Positions of the three choices in the source chooser dialog. pick passes them straight to
     * performItemClick and also branches on them, so they must follow the dialog's row order.
     */
    private static final int CAMERA = 0, GALLERY = 1, PDF = 2;

    /**
     * Touches the backend once before any test, ahead of the seed and createDriver calls the tests
     * make.
     */
    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    /**
     * Runs before every test, so no test sees the driver records or preferences that an earlier
     * one left behind.
     */
    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    @Test
    public void signUpWithPhotoAndDocumentsRegistersADriverWhoCanSignIn() throws Exception {
        // The dialCode extra is set here, while the form below is expected to detect a dial code
        // of its own and then be switched by hand.
        Activity phoneEntry = AppRun.start(new Intent(AppRun.app(), LoginWithPhone.class).putExtra("dialCode", "+91"));
        phoneEntry.findViewById(R.id.tvRegister).performClick();
        RegistrationActivity form = AppRun.follow();
        TextView code = form.findViewById(R.id.tvCode);
        // Waits for the form to fill the code view before overriding it; otherwise pickCountry
        // could be undone by a late detection.
        AppRun.waitUntil("the detected dial code", () -> code.getText().length() > 0);
        pickCountry(form, "United Kingdom (+44)");
        assertEquals("+44", code.getText().toString());
        // The phone number is reused later as the lookup key for the stored driver and for
        // sign-in, so all three places must agree.
        fill(form, "Asha", "Rao", "asha.9102000001@example.com", "9102000001", "4 Hill Road");
        File photo = file("photo.jpg", 2048);
        // The profile photo goes through the camera branch of pick, and the documents below use
        // the gallery and PDF branches, so one run covers all three sources.
        pick(form, form.findViewById(R.id.flUserImage), CAMERA, photo);
        form.findViewById(R.id.btnNext).performClick();

        ViewSwitcher pages = form.findViewById(R.id.vs);
        RecyclerView documents = form.findViewById(R.id.recycler);
        // The next button only swaps the ViewSwitcher to child 1. The wait also needs the document
        // list to hold three rows, because row() reads the rows by position.
        AppRun.waitUntil("the document page", () -> pages.getDisplayedChild() == 1 && documents.getAdapter().getItemCount() == 3);
        pick(form, row(documents, 0), GALLERY, file("licence.jpg", 4096));
        File registration = file("registration.pdf", 3000);
        // This file is kept in a variable so its bytes can be compared with the download of the
        // stored "Vehicle registration" document.
        pick(form, row(documents, 1), PDF, registration);
        pick(form, row(documents, 2), PDF, file("insurance.pdf", 1000));
        form.findViewById(R.id.btnRegister).performClick();

        SelectSubscriptionListActivity plans = AppRun.follow();
        RecyclerView list = plans.findViewById(R.id.recycler);
        AppRun.waitUntil("the plans", () -> list.getAdapter().getItemCount() == 3);
        // Picks the second plan row; the stored plan_id is expected to be 2 further down.
        row(list, 1).performClick();
        plans.findViewById(R.id.btnRegister).performClick();
        String received = plans.getString(R.string.register_msg);
        // Polls until the latest dialog is showing and its message view holds the register_msg
        // text. Each getLatestDialog call is re-read because a new dialog can replace the old one
        // during the wait.
        AppRun.waitUntil("the registered dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && received.equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText())));
        // Dismissing the dialog is what leads on to LoginActivity, which the next assertion checks
        // after a short idle.
        ShadowDialog.getLatestDialog().dismiss();
        AppRun.idle(100);
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Reads the driver back by dial code and phone. The +44 asserted here comes from the
        // country picked on the form, not from the +91 the phone-entry screen was started with.
        Map<String, Object> driver = AppRun.backend().seed("state", "dial_code", "+44", "phone", "9102000001");
        assertEquals("Asha", driver.get("first_name"));
        assertEquals("4 Hill Road", driver.get("address"));
        assertEquals(2, ((Number) driver.get("plan_id")).intValue());
        List<?> stored = (List<?>) driver.get("documents");
        assertEquals(3, stored.size());
        // Only the document named "Vehicle registration" is compared byte for byte. The others are
        // covered by the size check of three entries.
        for (Object document : stored) {
            if ("Vehicle registration".equals(((Map<?, ?>) document).get("name"))) {
                assertArrayEquals(Files.readAllBytes(registration.toPath()),
                        download((String) ((Map<?, ?>) document).get("document_url")));
            }
        }
        // The profile image is only checked for a non-empty download, since the camera file may be
        // stored in another form than it was written.
        assertTrue(download((String) driver.get("image")).length > 0);

        // the new driver signs in with the phone number registered
        Activity signIn = AppRun.start(new Intent(AppRun.app(), LoginWithPhone.class).putExtra("dialCode", "+44"));
        ((TextView) signIn.findViewById(R.id.etPhoneNo)).setText("9102000001");
        // Sign-in is judged only by which screen opens next, so this checks that the backend
        // accepts the new phone, not the OTP step itself.
        signIn.findViewById(R.id.btnGo).performClick();
        Activity next = AppRun.awaitNext();
        assertEquals(OtpVerificationActivity.class, next.getClass());
    }

    /**
     * Walks the form's checks in the order the next button runs them, leaving each later field
     * empty so that exactly one check fails per step.
     */
    @Test
    public void eachFormCheckStopsTheStepWithItsError() {
        // With the IP lookup seeded to fail, the fifth step can reach the country-code error. The
        // finally block restores success even if starting the activity throws, so later tests get
        // a working lookup.
        AppRun.backend().seed("ip", "status", "fail");
        RegistrationActivity form;
        try {
            form = AppRun.start(new Intent(AppRun.app(), RegistrationActivity.class));
            AppRun.idle(500);
        } finally {
            AppRun.backend().seed("ip", "status", "success");
        }
        TextView first = form.findViewById(R.id.etFirstName);
        // Hyphens and spaces typed into the first name are dropped by the field itself: "Jo-hn Q"
        // becomes "JohnQ".
        first.setText("Jo-hn Q");
        assertEquals("JohnQ", first.getText().toString());

        // Columns 0 to 4 are first name, last name, email, phone and address. Column 5 names the
        // TextInputLayout id that should carry the error, or is null when the error is shown as
        // text elsewhere. Column 6 names the string resource of the expected message.
        String[][] steps = {
                {"", "", "", "", "", "tilFirstName", "validation_firstname"},
                {"Ravi", "", "", "", "", "tilLastName", "validation_lastname"},
                {"Ravi", "Kumar", "", "", "", "tilEmail", "validation_email"},
                {"Ravi", "Kumar", "ravi@", "", "", "tilEmail", "validation_invalid_email"},
                {"Ravi", "Kumar", "ravi@example.com", "", "", null, "validation_country_code"},
        };
        for (String[] step : steps) {
            assertStopped(form, step);
        }
        // Choosing a country here is what lets the remaining steps pass the country-code check and
        // reach the phone and address checks.
        pickCountry(form, "India (+91)");
        String[][] more = {
                {"Ravi", "Kumar", "ravi@example.com", "", "", "tilPhone", "validation_phone"},
                {"Ravi", "Kumar", "ravi@example.com", "1234567", "", "tilPhone", "validation_invalid_phone"},
                {"Ravi", "Kumar", "ravi@example.com", "9102000002", "", "tilAddress", "validation_address"},
                {"Ravi", "Kumar", "ravi@example.com", "9102000002", "1 Main St", null, "select_user_image"},
        };
        for (String[] step : more) {
            assertStopped(form, step);
        }
    }

    /**
     * Presses the terms link and checks that the replacement span drawn while pressed still
     * renders the full term_privacy text.
     */
    @Test
    public void aPressedTermsLinkStillDrawsItsText() {
        RegistrationActivity form = AppRun.start(new Intent(AppRun.app(), RegistrationActivity.class));
        AppRun.idle(500);
        TextView terms = form.findViewById(R.id.tvTerms);
        Spannable text = (Spannable) terms.getText();
        // Adds 1 so the offset falls one character inside the link rather than on its first
        // boundary. If the link text began at offset 40, the touch would target offset 41.
        int at = text.toString().indexOf(form.getString(R.string.term_privacy)) + 1;
        Layout layout = terms.getLayout();
        int line = layout.getLineForOffset(at);
        // Turns the character offset into view coordinates: x is the glyph's horizontal position
        // plus left padding, and y is the middle of its line plus top padding.
        float x = layout.getPrimaryHorizontal(at) + terms.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + terms.getTotalPaddingTop();
        // Only ACTION_DOWN is sent, so the span is left in its pressed state for the check below,
        // with no click completed.
        terms.getMovementMethod().onTouchEvent(terms, text, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Exactly one ReplacementSpan is expected at that offset once the press is handled.
        ReplacementSpan[] pressed = text.getSpans(at, at, ReplacementSpan.class);
        assertEquals(1, pressed.length);
        StringBuilder drawn = new StringBuilder();
        // A Canvas that only records drawText calls, so the test can read which characters the
        // span painted without rendering anything.
        pressed[0].draw(new Canvas() {
            @Override
            public void drawText(CharSequence chars, int start, int end, float left, float baseline, Paint paint) {
                drawn.append(chars.subSequence(start, end));
            }
        }, text, text.getSpanStart(pressed[0]), text.getSpanEnd(pressed[0]), 0, 0, 20, 30, terms.getPaint());
        // The recorded text must equal the whole link string; a span that drew nothing, or only
        // part of the range, fails here.
        assertEquals(form.getString(R.string.term_privacy), drawn.toString());
    }

    @Test
    public void documentsNeedAFileEachOfAtMostFiveMegabytes() throws Exception {
        RegistrationActivity form = AppRun.start(new Intent(AppRun.app(), RegistrationActivity.class));
        AppRun.waitUntil("the detected dial code", () ->
                ((TextView) form.findViewById(R.id.tvCode)).getText().length() > 0);
        fill(form, "Ravi", "Kumar", "ravi.9102000003@example.com", "9102000003", "1 Main St");
        pick(form, form.findViewById(R.id.flUserImage), GALLERY, file("face.jpg", 1024));
        form.findViewById(R.id.btnNext).performClick();
        RecyclerView documents = form.findViewById(R.id.recycler);
        AppRun.waitUntil("the document rows", () -> documents.getAdapter().getItemCount() == 3);
        pick(form, row(documents, 0), PDF, file("licence.pdf", 100));
        // 5 * 1024 * 1024 + 1 is 5242881 bytes, one byte over the limit, so this file alone should
        // trigger document_validation.
        pick(form, row(documents, 1), PDF, file("big.pdf", 5 * 1024 * 1024 + 1));

        form.findViewById(R.id.btnRegister).performClick();
        assertShown(form, form.getString(R.string.document_validation));
        // Replacing the oversized file with a 100-byte one clears the size error, so the next
        // complaint is the third row, which was never filled.
        pick(form, row(documents, 1), PDF, file("small.pdf", 100));
        form.findViewById(R.id.btnRegister).performClick();
        assertShown(form, "Please select Insurance");
        // No activity may have been started, since both register taps were refused.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void registerNeedsAPlanAndTheStandInRefusesAKnownPhone() throws Exception {
        // Creates a driver with this dial code and phone first, so the registration below collides
        // with it.
        AppRun.backend().createDriver("+91", "9102000004", "secret1");
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", "Ravi");
        params.put("last_name", "Kumar");
        params.put("email", "ravi.9102000004@example.com");
        params.put("phone_no", "9102000004");
        params.put("dial_code", "+91");
        params.put("address", "1 Main St");
        params.put("device_type", "A");
        HashMap<String, File> files = new HashMap<>();
        files.put("image", file("face.jpg", 100));
        // File keys follow the pattern image, document1, document2, document3. Each file is 100
        // bytes, well under the document limit.
        for (String id : new String[]{"1", "2", "3"}) {
            files.put("document" + id, file("doc" + id + ".pdf", 100));
        }
        SelectSubscriptionListActivity plans = AppRun.start(new Intent(AppRun.app(), SelectSubscriptionListActivity.class)
                .putExtra("params", params).putExtra("stringFileHashMap", files));
        RecyclerView list = plans.findViewById(R.id.recycler);
        AppRun.waitUntil("the plans", () -> list.getAdapter().getItemCount() == 3);
        // Tapping register before any row is chosen must show subscription_validation and send
        // nothing.
        plans.findViewById(R.id.btnRegister).performClick();
        assertShown(plans, plans.getString(R.string.subscription_validation));

        row(list, 0).performClick();
        plans.findViewById(R.id.btnRegister).performClick();
        // The refusal text comes back from the backend, and no next activity may open.
        AppRun.waitUntil("the refusal", () -> AppRun.visibleTexts(plans).contains("This phone number is already registered"));
        assertNull(AppRun.nextStarted());
    }

    /** The list's row at a position, scrolled into view. */
    private static android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills one step's fields, taps next and checks the expected error by resource name, either on
     * the named TextInputLayout or as visible text. The form must stay on page 0.
     */
    private static void assertStopped(RegistrationActivity form, String[] step) {
        fill(form, step[0], step[1], step[2], step[3], step[4]);
        form.findViewById(R.id.btnNext).performClick();
        // Resolves the string resource from its name in column 6, so the table can list names
        // instead of R constants.
        String error = form.getString(form.getResources().getIdentifier(step[6], "string", form.getPackageName()));
        if (step[5] != null) {
            TextInputLayout layout = form.findViewById(form.getResources().getIdentifier(step[5], "id", form.getPackageName()));
            assertEquals(error, String.valueOf(layout.getError()));
        } else {
            assertShown(form, error);
        }
        assertEquals(0, ((ViewSwitcher) form.findViewById(R.id.vs)).getDisplayedChild());
    }

    /**
     * Idles first so toasts and dialogs raised by the tap are in place. The failure message lists
     * every visible text to show what appeared instead.
     */
    private static void assertShown(Activity activity, String text) {
        AppRun.idle(500);
        assertTrue(text + " in " + AppRun.visibleTexts(activity), AppRun.visibleTexts(activity).contains(text));
    }

    /**
     * Sets all five fields on every call, including empty strings, so no value from an earlier
     * step leaks into the next.
     */
    private static void fill(Activity form, String first, String last, String email, String phone, String address) {
        ((TextView) form.findViewById(R.id.etFirstName)).setText(first);
        ((TextView) form.findViewById(R.id.etLastName)).setText(last);
        ((TextView) form.findViewById(R.id.etEmail)).setText(email);
        ((TextView) form.findViewById(R.id.etPhone)).setText(phone);
        ((TextView) form.findViewById(R.id.etAddress)).setText(address);
    }

    /** Taps the country code and picks the row the picker shows with this text. */
    private static void pickCountry(RegistrationActivity form, String row) {
        form.findViewById(R.id.llCodePicker).performClick();
        AppRun.idle(100);
        // The picker is looked up by its fragment tag; its root view is expected to be a ListView
        // whose items are the row strings.
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView rows = (ListView) picker.getView();
        // Clicks every row whose text equals the argument. If none matches, nothing is clicked and
        // the code stays as it was.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (row.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(null, i, i);
            }
        }
        AppRun.idle(100);
    }

    /**
     * Taps a photo or document target, lets Dexter find the permissions granted, chooses the
     * source in the dialog and answers as the camera, the gallery or the system's document
     * chooser (behind the file picker) would with the given file.
     */
    private static void pick(RegistrationActivity form, android.view.View target, int source, File file) throws Exception {
        target.performClick();
        AppRun.idle(100);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, source, source);
        // Takes the activity-for-result request the chooser row just fired, so the result can be
        // delivered against that same intent.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        if (source == CAMERA) {
            // For the camera, the picture must already sit at the path the picker reads before
            // RESULT_OK arrives. The result carries no data intent.
            Files.copy(file.toPath(), EasyPhotoPicker.getCameraFile(form).toPath());
            shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, null);
        } else if (source == GALLERY) {
            shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else {
            // For PDF, the file picker activity is actually built from the request. It must itself
            // ask for ACTION_GET_CONTENT, and its own result code and intent are forwarded to the
            // form.
            Activity picker = Robolectric.buildActivity(droidninja.filepicker.FilePickerActivity.class, request.intent)
                    .setup().get();
            ShadowActivity.IntentForResult getContent = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, getContent.intent.getAction());
            shadowOf(picker).receiveResult(getContent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        AppRun.idle(100);
        // The started intent it returns is dropped here.
        AppRun.nextStarted();
    }

    /**
     * Each call uses a new temp directory, so repeated names such as "face.jpg" never collide.
     * Bytes follow i * 31 + name length, wrapped to a byte. For "photo.jpg" (length 9), byte 0 is
     * 9, byte 1 is 40, and byte 8 is 257, which wraps to 1.
     */
    private static File file(String name, int size) throws Exception {
        File dir = Files.createTempDirectory("registration").toFile();
        File file = new File(dir, name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + name.length());
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Reads the whole response body at the given URL into memory; the try-with-resources closes
     * the stream even when reading fails.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
