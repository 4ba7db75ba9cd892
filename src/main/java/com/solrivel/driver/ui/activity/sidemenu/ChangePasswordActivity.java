/*
 * Lets the logged-in driver change the password and then forces a new login. The Go button runs
 * validateInput, which checks the three fields in a fixed order and, when they pass, posts the old
 * and new passwords through changePassword. The response opens a dialog that cannot be cancelled
 * and whose only button calls logout. Logout's response clears stored preferences, stops
 * PingService, opens LoginActivity and finishes this screen. Separately, onFocusChange checks each
 * field when it loses focus and sets or clears its error text.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import com.common.util.AppLogger;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ChangePasswordBinding2;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.login.LoginActivity;
import com.solrivel.driver.utils.PasswordValidator;

import java.util.HashMap;

import org.json.JSONObject;

import base.BaseActivity;

/**
 * <p>
 * Change the password for the logged in user.
 * </p>
 **/

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Set in onCreate and read by every handler and request callback below.
     */
    private ChangePasswordBinding2 binding;

    /**
     * Starts the screen without asking for a result.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
    }

    private void setupListeners() {
        binding.btnGo.setOnClickListener(this);
        // All three fields share onFocusChange, which tells them apart by view id.
        binding.etOldPassword.setOnFocusChangeListener(this);
        binding.etNewPassword.setOnFocusChangeListener(this);
        binding.etConfirmPassword.setOnFocusChangeListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.layoutToolbar.toolbar);
        binding.layoutToolbar.tvTitle.setText(R.string.change_password);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.layoutToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Validates the password fields and changes the password when they are valid.
     */
    private void validateInput() {
        // Only the empty-new-password case goes through these two locals. Every other failure sets
        // its own error and returns at once.
        int validationMsgId = 0;
        View viewFocus = null;

        // Checks stop at the first failure, in this order: old password empty, new password empty,
        // new password rejected by PasswordValidator, confirmation empty, confirmation not
        // matching.
        if (binding.etOldPassword.getText().toString().trim().isEmpty()) {
            binding.etOldPassword.requestFocus();
            binding.tilOldPassword.setError(getString(R.string.validation_old_password));
            return;
        } else if (binding.etNewPassword.getText().toString().trim().isEmpty()) {
            validationMsgId = R.string.validation_new_password;
            viewFocus = binding.etNewPassword;
        } else if (!PasswordValidator.isValidPassword(binding.etNewPassword.getText().toString().trim())) {

            // On submit the new password is checked with PasswordValidator, while onFocusChange
            // only checks that it is not empty and has at least 6 characters.
            binding.tilNewPassword.setError(getString(R.string.validation_invalid_password_reg_ex));
            binding.etNewPassword.requestFocus();
            return;

        } else if (binding.etConfirmPassword.getText().toString().trim().isEmpty()) {

            binding.tilConfirmPassword.setError(getString(R.string.validation_confirm_password));
            binding.etConfirmPassword.requestFocus();
            return;

        } else if (!binding.etConfirmPassword.getText().toString().trim()
                .equals(binding.etNewPassword.getText().toString().trim())) {

            // Both values are trimmed first, so "abc123 " matches "abc123".
            binding.tilConfirmPassword.setError(getString(R.string.validation_con_password_not_match));
            binding.etConfirmPassword.requestFocus();
            return;

        }

        // A nonzero validationMsgId means the new password was empty; viewFocus was then set to
        // etNewPassword, so it is not null here.
        if (validationMsgId != 0) {
            binding.tilNewPassword.setError(getString(validationMsgId));
            viewFocus.requestFocus();
        } else {
            changePassword();
        }
    }

    /**
     * <p>
     * Changing password for the logged in user.
     * </p>
     */
    private void changePassword() {

        // Posts the trimmed newpass and oldpass values to driver/changepassword.
        ApiRequest request = new ApiRequest(this, "driver/changepassword");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                AppLogger.logErrorIfEnabled("onError : " + message);
                messageHelper.showError(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObject) {
                hideProgress();
                try {
                    // The JSON response handler goes straight to the re-login dialog. An exception
                    // while showing it is printed, and the screen stays as it is.
                    showLoginAgainDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("newpass", binding.etNewPassword.getText().toString().trim());
        map.put("oldpass", binding.etOldPassword.getText().toString().trim());
        request.execute(map);

    }

    /**
     * Show the login again dialog after password change successfully.
     */
    private void showLoginAgainDialog() {

        String message = getString(R.string.change_password_message);

        // The dialog cannot be cancelled and has only a positive button, so the user can leave it
        // only by logging out.
        new AlertDialog.Builder(ChangePasswordActivity.this)
                .setCancelable(false).setTitle(R.string.login_again)
                .setMessage(message)
                .setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .create().show();
    }

    /**
     * Logs out after the password has been changed.
     */
    private void logout() {
        ApiRequest request = new ApiRequest(this, "driver/logout");
        // The request is given option 1 together with the root view.
        request.setRequestOptions(1, binding.getRoot());
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // A progress dialog with the logging-out text is shown in place of the plain
                // progress indicator.
                showProgressDialog(getString(R.string.logging_out));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                messageHelper.showMessage(binding.getRoot(), message);
                hideProgress();
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObject) {
                hideProgress();
                // Stored preferences are cleared and PingService is stopped before LoginActivity
                // starts and this screen finishes.
                preferences.clear();
                stopPingService();
                LoginActivity.start(ChangePasswordActivity.this);
                finish();
            }
        });
        request.execute(new HashMap<String, String>());
    }

    public void stopPingService() {
        Intent intent = new Intent(this, PingService.class);
        stopService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                validateInput();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_password);
        setupToolbar();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etOldPassword:
                // Checks run only when a field loses focus; gaining focus returns without changing
                // any error.
                if (hasFocus) {
                    return;
                }
                // The error is cleared first, so a corrected field drops its old message.
                binding.tilOldPassword.setError(null);
                if (binding.etOldPassword.getText().toString().trim().isEmpty()) {
                    binding.tilOldPassword.setError(getString(R.string.validation_old_password));
                }
                break;
            case R.id.etNewPassword:
                if (hasFocus) {
                    return;
                }
                binding.tilNewPassword.setError(null);
                if (binding.etNewPassword.getText().toString().trim().isEmpty()) {
                    binding.tilNewPassword.setError(getString(R.string.validation_new_password));
                } else if (binding.etNewPassword.getText().toString().trim().length() < 6) {
                    binding.tilNewPassword.setError(getString(R.string.validation_invalid_password));
                }
                break;
            case R.id.etConfirmPassword:
                if (hasFocus) {
                    return;
                }
                binding.tilConfirmPassword.setError(null);
                if (binding.etConfirmPassword.getText().toString().trim().isEmpty()) {
                    binding.tilConfirmPassword.setError(getString(R.string.validation_confirm_password));
                } else if (!binding.etConfirmPassword.getText().toString().trim().equals(binding.etNewPassword
                        .getText().toString().trim())) {
                    binding.tilConfirmPassword.setError(getString(R.string.validation_con_password_not_match));
                }
                break;
        }
    }
}
