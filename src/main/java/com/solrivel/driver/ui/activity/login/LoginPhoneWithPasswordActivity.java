/*
 * Lets a driver whose phone number is already known sign in with a password, or ask for a one-time
 * code to reset it. The dial code and number come in as intent extras from start() and fill the
 * read-only context used by the reset dialog. The submit button runs validateInput, which calls
 * performLogin only when the fields pass. A successful login stores the profile in prefs, opens
 * MainActivity and clears the task. The forgot-password link opens a confirm dialog that calls
 * requestOtp, which hands off to the OTP screen in set-new-password mode. The phone-state
 * permission is requested on creation, and each request checks it again when it builds its
 * parameters.
 */
package com.solrivel.driver.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.common.util.AppLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ForgotPasswordBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.ProfileResponse;
import com.solrivel.driver.utils.PasswordValidator;
import base.BaseActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginPhoneWithPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate before setupViews runs, so every method that reads a view relies on
     * onCreate having finished.
     */
    private ForgotPasswordBinding binding;
    /**
     * Filled from the intent in setupViews and used by the reset dialog text and by the OTP screen
     * launch, not by the request bodies.
     */
    private String dialCode, mobileNumber;

    /**
     * The extra keys "dial_code" and "mobile_number" must match the ones setupViews reads, or both
     * fields arrive null.
     */
    public static void start(Activity activity, String dialCode, String mobileNumber) {
        Intent intent = new Intent(activity, LoginPhoneWithPasswordActivity.class);
        intent.putExtra("dial_code", dialCode);
        intent.putExtra("mobile_number", mobileNumber);
        activity.startActivity(intent);
    }

    /**
     * Flattens the login response into string preferences. It assumes the response has User,
     * Token, Vehicle and Company objects, because each getter chain is dereferenced without a
     * check. Values wrapped in String.valueOf become text, so a null object there is stored as the
     * text "null". Values put directly, such as first_name, stay null when absent.
     */
    private void storeLoginDetails(ProfileResponse model) {
        HashMap<String, String> appPreferences = new HashMap<>();
        appPreferences.put("first_name", model.getUser().getFirstName());
        appPreferences.put("last_name", model.getUser().getLastName());
        appPreferences.put("average_ratings", String.valueOf(model.getUser().getAverageRatings()));
        appPreferences.put("email", model.getUser().getEmail());
        appPreferences.put("id", String.valueOf(model.getUser().getId()));
        appPreferences.put("user_image", model.getUser().getUserImage());
        appPreferences.put("dial_code", model.getUser().getDialCode());
        appPreferences.put("phone_number", model.getUser().getPhoneNumber());
        appPreferences.put("phone_verified", model.getUser().getPhoneVerified());
        appPreferences.put("language", String.valueOf(model.getUser().getLanguage()));
        appPreferences.put("language_id", String.valueOf(model.getUser().getLanguageId()));
        appPreferences.put("is_rental", String.valueOf(model.getUser().getIsRental()));
        appPreferences.put("is_outstation", String.valueOf(model.getUser().getIsOutstation()));
        appPreferences.put("token", String.valueOf(model.getToken().getToken()));
        appPreferences.put("token_token", String.valueOf(model.getToken().getTokenToken()));
        appPreferences.put("company_id", String.valueOf(model.getUser().getCompany().getId()));
        appPreferences.put("company_currency", String.valueOf(model.getUser().getCompany().getCurrency()));
        appPreferences.put("company_currency_symbol", String.valueOf(model.getUser().getCompany().getCurrencySymbol()));
        appPreferences.put("vehicle_id", String.valueOf(model.getVehicle().getId()));
        appPreferences.put("vehicle_type_id", String.valueOf(model.getVehicle().getVehicleTypeId()));
        appPreferences.put("vehicle_manufacturer", String.valueOf(model.getVehicle().getManufacturer()));
        appPreferences.put("vehicle_color", String.valueOf(model.getVehicle().getColor()));
        appPreferences.put("vehicle_image", String.valueOf(model.getVehicle().getImage()));
        appPreferences.put("vehicle_number_plate", String.valueOf(model.getVehicle().getNumberPlate()));
        appPreferences.put("vehicle_model_name", String.valueOf(model.getVehicle().getModelName()));
        prefs.saveUserPreferences(appPreferences);
    }

    private void setupViews() {
        // A missing extra leaves the field null, and the dialog message would then show the text
        // "null".
        dialCode = getIntent().getStringExtra("dial_code");
        mobileNumber = getIntent().getStringExtra("mobile_number");

        binding.countryCodeEdit.setText(dialCode);
        binding.phoneEdit.setText(mobileNumber);
        binding.submitButton.setOnClickListener(this);
        binding.forgotPasswordText.setOnClickListener(this);
    }

    private void requestPhoneStatePermission() {

        // The report is not read here; performLogin and requestOtp check the permission themselves
        // when they add device fields.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        AppLogger.logError("show Rationale");
                        // Continues straight to the system prompt without showing the user any
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.titleText.setText(R.string.login);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the back arrow is only set up when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Old errors are cleared first so a message from an earlier attempt does not stay once that
     * field is fixed. Only the first failing field is flagged and focused. With the length check,
     * "1234567" (7 characters) is rejected and "12345678" passes. Because the password is trimmed
     * before the empty check, "   " also counts as empty.
     */
    private void validateInput() {
        binding.phoneLayout.setError(null);
        binding.newPasswordLayout.setError(null);

        String phoneNumber = binding.phoneEdit.getText().toString().trim();

        if (phoneNumber.isEmpty()) {
            binding.phoneLayout.setError(getString(R.string.validation_phone));
            binding.phoneEdit.requestFocus();
            return;
        } else if (phoneNumber.length() < 8) {
            binding.phoneLayout.setError(getString(R.string.validation_invalid_phone));
            binding.phoneEdit.requestFocus();
            return;
        }
        if (binding.newPasswordEdit.getText().toString().trim().isEmpty()) {
            binding.newPasswordLayout.setError(getString(R.string.validation_password));
            binding.newPasswordEdit.requestFocus();
            return;
        } else {
            performLogin();
        }
    }

    /**
     * The callback is set before the parameters are built, and the request is only sent by execute
     * at the end. Device details are added only when READ_PHONE_STATE is granted, so the server
     * may get a login with or without them.
     */
    private void performLogin() {

        final ApiRequest request = new ApiRequest(this, "driver/login");

        request.setCallback(new ApiCallback() {

            @Override
            public void onStart() {
                showLoading(getString(R.string.str_logging_in));
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideLoading();
                errorHelper.showError(binding.submitButton, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                hideLoading();
                // Parses the same JSON twice: once into ProfileResponse for the flat preferences,
                // and again below as raw sub-objects.
                ProfileResponse profileResponse = new GsonBuilder().create().fromJson(jsonObject.toString(), ProfileResponse.class);

                storeLoginDetails(profileResponse);

                // optJSONObject returns null when a key is missing, so a response without
                // "Vehicle" saves null instead of throwing.
                prefs.saveUser(jsonObject.optJSONObject("User"));
                prefs.saveVehicle(jsonObject.optJSONObject("Vehicle"));
                prefs.saveToken(jsonObject.optJSONObject("Token"));
                prefs.saveTokenSentToServer(true);


                prefs.saveAppString("firebase_driver_id", profileResponse.getUser().getId());
                prefs.saveAppString("company_id", profileResponse.getUser().getCompany().getId());
                prefs.saveAppString("phone_verified", "Y");


                MainActivity.start(LoginPhoneWithPasswordActivity.this);
                // finishAffinity removes this screen and the login screens below it in the task,
                // so pressing back from MainActivity does not return to login.
                finishAffinity();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_no", binding.phoneEdit.getText().toString().trim());
        params.put("dial_code", binding.countryCodeEdit.getText().toString().trim());
        params.put("password", binding.newPasswordEdit.getText().toString().trim());
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.put("device_info", PasswordValidator.getDeviceInfo(this));
            params.put("app_version", "1.0.0");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        // Fetch and store a device token only when none has been saved yet
        String token = prefs.getFcmToken();
        // A token already cached in prefs is reused. A fresh one is fetched only when the stored
        // value is null or empty.
        if (TextUtils.isEmpty(token)) {
            token = FirebaseInstanceId.getInstance().getToken();
            prefs.saveFcmToken(token);

        }
        // Read back from prefs rather than from the local variable, so the value sent is whatever
        // saveFcmToken stored.
        params.put("device_id", prefs.getFcmToken());
        params.put("device_type", "A");
        request.execute(params);
    }

    /**
     * The message is built from the intent values, while requestOtp sends the current text of the
     * fields. The two differ if the user edited the number on this screen.
     */
    private void showForgotPasswordDialog() {

        String string;
        string = getString(R.string.forgot_password_message) + dialCode + getString(R.string.space) + mobileNumber;

        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.confirm)
                .setMessage(string)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.send_otp, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        // Dismissed before the request starts, so the loading indicator is not
                        // shown behind the dialog.
                        requestOtp();
                    }
                })
                .create().show();
    }

    private void requestOtp() {

        final ApiRequest request = new ApiRequest(this, "driver/forgotpassword");
        request.setCallback(new ApiCallback() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideLoading();
                AppLogger.logErrorIfEnabled("onError : " + errorMessage);
                errorHelper.showError(binding.submitButton, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                hideLoading();
                try {
                    // Opens the OTP screen in set-new-password mode with the intent's dial code
                    // and number. finish runs only if the launch does not throw. When it does, the
                    // error is printed and this screen stays open.
                    OtpVerificationActivity.startForSetNewPassword(LoginPhoneWithPasswordActivity.this, true, dialCode, mobileNumber);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("phone_no", binding.phoneEdit.getText().toString().trim());
        params.put("dial_code", binding.countryCodeEdit.getText().toString().trim());
        // Unlike performLogin, the token is read straight from FirebaseInstanceId each time
        // instead of the prefs cache.
        params.put("device_id", FirebaseInstanceId.getInstance().getToken());
        params.put("device_type", "A");
        if (ActivityCompat.checkSelfPermission(
                getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            params.put("device_info", PasswordValidator.getDeviceInfo(this));
            params.put("app_version", "1.0.0");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        request.execute(params);
    }

    @Override
    public void onClick(View view) {

        // The submit button leads to validation and login, and the forgot-password link leads to
        // the reset dialog. Any other id does nothing.
        switch (view.getId()) {

            case R.id.btnGo:
                validateInput();
                break;

            case R.id.tvForgotPassword:
                showForgotPasswordDialog();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be bound before setupViews and setupToolbar, since both read views
        // through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_phone_with_password);
        setupViews();
        requestPhoneStatePermission();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    // Always applies the slide animation, whatever animation was requested
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
