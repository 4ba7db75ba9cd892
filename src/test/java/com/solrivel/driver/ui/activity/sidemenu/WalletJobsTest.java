/*
 * Exercises the wallet, add-money, saved-card, add-card and withdraw screens under Robolectric,
 * each test starting from a fresh install with a driver from createDriver and, optionally, one
 * opening wallet entry. Screens are reached through the drawer's wallet item, the wallet's
 * add-money menu item and the screens' buttons. Results that child screens would return are
 * delivered by hand with returnOk, since the tests start those screens themselves. Success paths
 * end in done(), which closes the payment dialog and checks the screen finished with RESULT_OK,
 * and state() confirms balances and cards on the backend. The Stripe token factory set in one test
 * is reset after every test.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The wallet, adding money, cards and withdrawing, from a signed-in driver's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Id from createDriver; state(), savedCard and the wallet seeds all send it.
     */
    private int driver;

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
    }

    /**
     * Clears the token factory that
     * addCardIsRefusedWhileBillingIsUnpaidAndSavedWithATokenFromTheTestsFactory installs, so later
     * tests start without it.
     */
    @After
    public void tearDown() {
        Stripe.setTokenFactory(null);
    }

    /** A signed-in driver of this class's phone range; returns the MainActivity the login opens. */
    private Activity driver(String phone, String balance) {
        driver = AppRun.backend().createDriver("+91", phone, "secret1");
        // A null balance leaves no wallet entry at all, which gives the empty history; any other
        // value seeds exactly one "Opening balance" entry.
        if (balance != null) {
            AppRun.backend().seed("wallet", "driver_id", String.valueOf(driver), "amount", balance,
                    "description", "Opening balance");
        }
        return AppRun.signIn("+91", phone, "secret1");
    }

    private Map<String, Object> state() {
        return AppRun.backend().seed("state", "driver_id", String.valueOf(driver));
    }

    private static Activity openWallet(Activity main) {
        main.findViewById(R.id.tvWallet).performClick();
        Activity wallet = AppRun.follow();
        assertEquals(WalletActivity.class, wallet.getClass());
        return wallet;
    }

    /**
     * Both the wallet history and the add-money card list use R.id.recycler, so one helper serves
     * both.
     */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        return list.getAdapter().getItemCount();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks Done on the success dialog the screen shows, and returns the dialog's message. */
    private static String done(Activity activity) {
        // Waits for a showing dialog that holds tvPaymentSuccessMessage, so a dialog without that
        // view, such as the delete confirmation, does not satisfy the wait.
        AppRun.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPaymentSuccessMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before Done is clicked, since Done has to finish the activity with
        // RESULT_OK.
        String message = ((TextView) dialog.findViewById(R.id.tvPaymentSuccessMessage)).getText().toString();
        dialog.findViewById(R.id.btnDone).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return message;
    }

    private static void returnOk(Activity caller, Intent started) {
        // Delivers RESULT_OK with no data for the intent the caller started, as if the child
        // screen had returned, which makes the caller reload.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, null);
    }

    /**
     * EventBus subscriber recording each Payloads.Photo posted while it is registered; the wallet
     * reload is expected to post one.
     */
    public static class PhotoEvents {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void onPhoto(Payloads.Photo event) {
            seen.add(event);
        }
    }

    @Test
    public void walletShowsEmptyHistoryThenReloadsBalanceAndRowsOnReturn() {
        Activity wallet = openWallet(driver("9107000001", null));
        AppRun.waitUntil("the empty history", () -> wallet.findViewById(R.id.rlNoTrips).getVisibility() == View.VISIBLE);
        // With no entries the balance must end in "0.00" and the low-balance banner must show.
        assertTrue(((TextView) wallet.findViewById(R.id.tvWalletBalance)).getText().toString().endsWith("0.00"));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.linLowBalance).getVisibility());

        shadowOf(wallet).clickMenuItem(R.id.action_add_money);
        Intent addMoney = AppRun.nextStarted();
        assertEquals(AddMoneyActivity.class.getName(), addMoney.getComponent().getClassName());
        // The top-up is seeded before the result is returned so the reload sees it; 1234.5 is
        // expected to be shown grouped with two decimals as "1,234.50".
        AppRun.backend().seed("wallet", "driver_id", String.valueOf(driver), "amount", "1234.5", "description", "Top-up");
        PhotoEvents events = new PhotoEvents();
        EventBusHolder.getBus().register(events);
        try {
            returnOk(wallet, addMoney);
            TextView balance = wallet.findViewById(R.id.tvWalletBalance);
            AppRun.waitUntil("the new balance", () -> balance.getText().toString().endsWith("1,234.50"));
            assertEquals(1, rows(wallet));
            assertEquals(View.GONE, wallet.findViewById(R.id.rlNoTrips).getVisibility());
            assertFalse(AppRun.visibleTexts(wallet).contains("No items found"));
            assertEquals(View.GONE, wallet.findViewById(R.id.linLowBalance).getVisibility());
            // The low-balance message text must no longer be among the visible texts.
            assertFalse(AppRun.visibleTexts(wallet).contains(((TextView) wallet.findViewById(R.id.tvLowBalanceMessage)).getText().toString().trim()));
            assertEquals(1, events.seen.size());
        } finally {
            EventBusHolder.getBus().unregister(events);
        }
    }

    /** A card saved at the stand-in for the driver, as user/addcard stores it from a card token. */
    private void savedCard(String token) throws Exception {
        // Saves a card by posting a token straight to user/addcard with the driver's bearer token,
        // skipping the card form; any answer but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().baseUrl() + "user/addcard").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + AppRun.backend().signIn(driver));
        c.getOutputStream().write(("token=" + token).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Same measure-and-layout step as elsewhere, with a 1920 height cap, so view holders exist
        // for the rows asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Activity openAddMoney(Activity wallet) {
        shadowOf(wallet).clickMenuItem(R.id.action_add_money);
        Activity addMoney = AppRun.follow();
        assertEquals(AddMoneyActivity.class, addMoney.getClass());
        return addMoney;
    }

    @Test
    public void addMoneyListsCardsDeletesOneAndTopsUpFromTheChosenCard() throws Exception {
        Activity main = driver("9107000002", null);
        savedCard("tok_visa");
        savedCard("tok_mastercard");
        Activity addMoney = openAddMoney(openWallet(main));
        AppRun.waitUntil("the saved cards", () -> rows(addMoney) == 2);
        row(addMoney, 1).findViewById(R.id.llDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the backend and the list must drop to one card before the test goes on.
        AppRun.waitUntil("the card deleted", () -> ((List<?>) state().get("cards")).size() == 1 && rows(addMoney) == 1);
        View visa = row(addMoney, 0);
        // The card left after deleting row 1 is expected to end in 4242.
        assertTrue(((TextView) visa.findViewById(R.id.tvCardNo)).getText().toString().endsWith("4242"));
        visa.findViewById(R.id.linCard).performClick();
        type(addMoney, R.id.etAmount, "50");
        addMoney.findViewById(R.id.btnSubmit).performClick();
        assertEquals(addMoney.getString(R.string.topup_message), done(addMoney));
        // With no opening entry, a 50 top-up from the card makes the balance exactly 50.
        assertEquals(50.0, ((Number) state().get("wallet_balance")).doubleValue(), 0.001);
    }

    @Test
    public void addCardIsRefusedWhileBillingIsUnpaidAndSavedWithATokenFromTheTestsFactory() {
        Activity addMoney = openAddMoney(openWallet(driver("9107000003", null)));
        addMoney.findViewById(R.id.tvAddPaymentMethod).performClick();
        Intent addCardIntent = AppRun.nextStarted();
        Activity addCard = AppRun.start(addCardIntent);
        type(addCard, R.id.etCardNumber, "4242424242424242");
        type(addCard, R.id.etCardHolder, "Ravi Kumar");
        type(addCard, R.id.etExpiryMonth, "12");
        // Two years ahead keeps the expiry in the future whenever the test runs.
        type(addCard, R.id.etExpiryYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        type(addCard, R.id.etCVV, "123");
        addCard.findViewById(R.id.btnSave).performClick();
        // Without a token factory the save is expected to fail with a toast containing
        // "unavailable", leaving the form open and no card stored.
        AppRun.waitUntil("the unpaid answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("unavailable"));
        assertFalse(addCard.isFinishing());
        assertTrue(((List<?>) state().get("cards")).isEmpty());

        // The factory returns a fixed Token, so the second save succeeds and stores one card.
        Stripe.setTokenFactory((card, key) -> new Token("tok_visa"));
        addCard.findViewById(R.id.btnSave).performClick();
        AppRun.waitUntil("the card saved", addCard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(addCard).getResultCode());
        assertEquals(1, ((List<?>) state().get("cards")).size());
        // Returning OK to the add-money screen makes it reload and list the new card.
        returnOk(addMoney, addCardIntent);
        AppRun.waitUntil("the new card listed", () -> rows(addMoney) == 1);
    }

    @Test
    public void withdrawTakesTheAmountFromTheBalanceAndTheWalletShowsIt() {
        Activity wallet = openWallet(driver("9107000004", "200"));
        TextView balance = wallet.findViewById(R.id.tvWalletBalance);
        AppRun.waitUntil("the balance", () -> balance.getText().toString().endsWith("200.00"));
        wallet.findViewById(R.id.tvWithdrawMoney).performClick();
        Intent withdrawIntent = AppRun.nextStarted();
        Activity withdraw = AppRun.start(withdrawIntent);
        type(withdraw, R.id.etAmount, "80");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        // Withdrawing 80 from 200 must leave 120, and the history then has two rows: the opening
        // entry and the withdrawal.
        assertEquals(withdraw.getString(R.string.request_sent_message_withdraw), done(withdraw));
        returnOk(wallet, withdrawIntent);
        AppRun.waitUntil("the reduced balance", () -> balance.getText().toString().endsWith("120.00"));
        assertEquals(2, rows(wallet));
    }

    @Test
    public void amountsAreCheckedOnScreenAndAgainstTheBalanceAndCashTopUpStaysPending() {
        Activity wallet = openWallet(driver("9107000005", "30"));
        Activity addMoney = openAddMoney(wallet);
        TextInputLayout amount = addMoney.findViewById(R.id.tilAmount);
        addMoney.findViewById(R.id.btnSubmit).performClick();
        // Empty input gets validation_amount; "0" and "." are both treated as not a valid positive
        // amount.
        assertEquals(addMoney.getString(R.string.validation_amount), String.valueOf(amount.getError()));
        for (String notPositive : new String[]{"0", "."}) {
            type(addMoney, R.id.etAmount, notPositive);
            addMoney.findViewById(R.id.btnSubmit).performClick();
            assertEquals(addMoney.getString(R.string.validation_valid_amount), String.valueOf(amount.getError()));
        }
        type(addMoney, R.id.etAmount, "20");
        addMoney.findViewById(R.id.llCash).performClick();
        addMoney.findViewById(R.id.btnSubmit).performClick();
        // A cash top-up still shows the success dialog, but the balance stays at the opening 30
        // because the payment is only pending.
        done(addMoney);
        assertEquals(30.0, ((Number) state().get("wallet_balance")).doubleValue(), 0.001);

        wallet.findViewById(R.id.tvWithdrawMoney).performClick();
        Activity withdraw = AppRun.follow();
        type(withdraw, R.id.etAmount, ".");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        assertEquals(withdraw.getString(R.string.validation_valid_amount),
                String.valueOf(((TextInputLayout) withdraw.findViewById(R.id.tilAmount)).getError()));
        // 31 passes the on-screen checks but is one over the balance of 30, so the backend refuses
        // it and the screen stays open.
        type(withdraw, R.id.etAmount, "31");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitUntil("the stand-in's refusal",
                () -> AppRun.visibleTexts(withdraw).contains("The amount is more than your wallet balance"));
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void cardFormShowsTheErrorOfTheFirstFailingCheck() {
        Activity addMoney = openAddMoney(openWallet(driver("9107000006", null)));
        addMoney.findViewById(R.id.tvAddPaymentMethod).performClick();
        Activity addCard = AppRun.follow();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2);
        // Each case changes one field from an otherwise valid form: the card number's last digit,
        // month 13, an empty month, and a one-digit CVV, each paired with the error it should
        // show.
        String[][] cases = {
                {"4242424242424241", "12", year, "123", addCard.getString(R.string.err_enter_valid_card_number)},
                {"4242424242424242", "13", year, "123", addCard.getString(R.string.err_invalid_expiry_date)},
                {"4242424242424242", "", year, "123", addCard.getString(R.string.err_invalid_expiry_date)},
                {"4242424242424242", "12", year, "1", addCard.getString(R.string.err_please_enter_card_cvc)}};
        // The cases run in sequence on the same open form, and each one waits until its own error
        // text is visible.
        for (String[] c : cases) {
            type(addCard, R.id.etCardNumber, c[0]);
            type(addCard, R.id.etExpiryMonth, c[1]);
            type(addCard, R.id.etExpiryYear, c[2]);
            type(addCard, R.id.etCVV, c[3]);
            addCard.findViewById(R.id.btnSave).performClick();
            AppRun.waitUntil(c[4], () -> AppRun.visibleTexts(addCard).contains(c[4]));
        }
        // None of the failing submits may store a card.
        assertTrue(((List<?>) state().get("cards")).isEmpty());
    }
}
