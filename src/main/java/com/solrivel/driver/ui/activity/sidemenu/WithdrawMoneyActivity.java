/*
 * Collects an amount, checks it, posts a withdrawal request from the driver's wallet, and confirms
 * with a dialog. The submit button runs validateAmount, which calls submitWithdrawal only for a
 * positive number. The request's onErrorResponse callback opens showSuccessDialog, and that
 * dialog's Done button sets RESULT_OK and finishes the screen. Callers start the screen for a
 * result through launch, and WalletActivity reloads its history when the OK result arrives.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import base.BaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.util.AppLogger;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.AmountSubmitBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.utils.CurrencyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener {
    private AmountSubmitBinding binding;

    /**
     * Started for a result so the caller can tell when a withdrawal went through; RESULT_OK is set
     * only from the success dialog's Done button.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WithdrawMoneyActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_withdraw_money);
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    /**
     * amount is the trimmed text as typed, not the parsed number, so "50.0" is sent as "50.0".
     */
    private void submitWithdrawal(String amount) {
        ApiRequest setFavorite = new ApiRequest(WithdrawMoneyActivity.this, "driver/withdrawfromwallet");
        setFavorite.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // Only shows the dialog, and both other callbacks hide it.
                showProgressDialog();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgressDialog();
                AppLogger.logErrorIfEnabled("onError : " + errorMessage);
                // A failure keeps the screen open with the typed amount still in place, so the
                // driver can submit again.
                messageHelper.showError(binding.tvCurrency, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject jsonObject) {
                hideProgressDialog();
                // The response body is not read; reaching this callback is enough to show the
                // success dialog.
                showSuccessDialog();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // Sends the same value from CurrencyUtils that setupViews shows beside the input.
        params.put("currency_id", CurrencyUtils.getCurrency(preferences));
        params.put("amount", amount);
        setFavorite.execute(params);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.tvTitle.setText(R.string.withdraw_money_title);

        // Get the ActionBar here to configure the way it behaves.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViews() {
        binding.tvCurrency.setText(CurrencyUtils.getCurrency(preferences));
        binding.btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                validateAmount();
                break;
        }
    }

    private void validateAmount() {
        String amount = binding.etAmount.getText().toString().trim();
        // Empty input is caught before parsing. Then any value that doesn't parse or parses to zero
        // or less, such as "." or "0" or "-5", is rejected with its own message.
        if (TextUtils.isEmpty(amount)) {
            binding.tilAmount.setError(getString(R.string.validation_amount));
            binding.etAmount.requestFocus();
        } else if (parseAmountOrZero(amount) <= 0) {
            binding.tilAmount.setError(getString(R.string.validation_valid_amount));
            binding.etAmount.requestFocus();
        } else {
            submitWithdrawal(amount);
        }
    }

    /**
     * Maps NumberFormatException to 0, so unparseable text lands in the caller's single <= 0
     * branch along with zero and negative values.
     */
    private double parseAmountOrZero(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showSuccessDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog can't be cancelled, Done is the only way to close it, and Done always
        // ends the screen with RESULT_OK.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_add_money);
        TextView tvMessage = dialog.findViewById(R.id.tvPaymentSuccessMessage);
        // Reuses the add-money success layout and puts the withdrawal message in its text view.
        tvMessage.setText(R.string.request_sent_message_withdraw);
        Button btnDone = dialog.findViewById(R.id.btnDone);
        assert btnDone != null;
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The result is set before finish so the caller's onActivityResult receives
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }
}
