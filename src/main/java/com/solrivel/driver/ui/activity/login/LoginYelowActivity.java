/*
 * Signs a driver in with an email or phone number plus a password. Two text watchers move typed
 * text between the email field and the phone field of a view switcher. Digits-only input shows the
 * phone child (index 1), and anything else shows the email child (index 0). The Go button runs
 * validateInput, which calls login only when every check passes. login posts to driver/login, and
 * the onErrorResponse callback saves the profile through saveUserData, saves the token and opens
 * MainActivity. onCreate asks for READ_PHONE_STATE up front, and whether it is granted decides if
 * login adds device details.
 */
package com.solrivel.driver.ui.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.LoginBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.ProfileResponse;
import com.solrivel.driver.utils.PasswordValidator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginYelowActivity extends base.BaseActivity {

    /**
     * Set in onCreate; the watchers and listeners all reach the views through it, so none of them
     * may run before setContentView.
     */
    private LoginBinding binding;

    /**
     * This TextWatcher is called automatically as soon as user enters anything
     * in Email EditText field; switches to the phone field if only digits are entered
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on every edit of the email field. Example: typing 9 into an empty email field
            // gives the digits-only text "9", so it is copied into the phone field, the switcher
            // moves to the phone view and the cursor goes after that 1 character. Setting the
            // phone text fires phoneWatcher, whose check fails for "9", so the views do not flip
            // back.
            if (!binding.etEmail.getText().toString().trim().isEmpty() &&
                    TextUtils.isDigitsOnly(binding.etEmail.getText().toString().trim())) {

                binding.etPhone.setText(binding.etEmail.getText().toString());
                binding.vsUserSelection.showNext();
                binding.etPhone.requestFocus();
                binding.etPhone.setSelection(binding.etPhone.getText().toString().trim().length());
            }

            // Clears any earlier validation error on each change, whether or not the view
            // switched.
            binding.tilEmail.setError(null);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * This TextWatcher is called automatically as soon as user enters anything
     * in Phone EditText field; switches back to the email field if it is empty or not only digits
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Mirror of emailWatcher: an empty or non-digit phone field, such as after deleting
            // the last digit or typing a letter, copies the text back and shows the email view.
            // The copied text is never non-empty and digits-only, so emailWatcher does not switch
            // forward again.
            if (binding.etPhone.getText().toString().trim().isEmpty()
                    || !TextUtils.isDigitsOnly(binding.etPhone.getText().toString().trim())) {

                binding.etEmail.setText(binding.etPhone.getText().toString());
                binding.vsUserSelection.showPrevious();
                binding.etEmail.requestFocus();
                binding.etEmail.setSelection(binding.etEmail.getText().toString().trim().length());
            }

            binding.tilPhone.setError(null);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * To save user information
     *
     * @param profileResponse response from server
     */
    private void saveUserData(ProfileResponse profileResponse) {
        // Flattens the profile into string pairs for one saveAll call. String.valueOf turns
        // numbers into text and a null object into the text "null"; values put without it are
        // stored as returned. The user, the user's company, the token data and the vehicle must
        // all be non-null, since each is dereferenced.
        HashMap<String, String> user = new HashMap<>();
        user.put("first_name", profileResponse.getUser().getFirstName());
        user.put("last_name", profileResponse.getUser().getLastName());
        user.put("average_ratings", String.valueOf(profileResponse.getUser().getAverageRatings()));
        user.put("email", profileResponse.getUser().getEmail());
        user.put("id", String.valueOf(profileResponse.getUser().getUserId()));
        user.put("user_image", profileResponse.getUser().getUserImage());
        user.put("dial_code", profileResponse.getUser().getDialCode());
        user.put("phone_number", profileResponse.getUser().getPhoneNumber());
        user.put("phone_verified", profileResponse.getUser().getPhoneVerified());
        user.put("language", String.valueOf(profileResponse.getUser().getLanguage()));
        user.put("language_id", String.valueOf(profileResponse.getUser().getLanguageId()));
        user.put("token", String.valueOf(profileResponse.getTokenData().getToken()));
        user.put("token_token", String.valueOf(profileResponse.getTokenData().getTokenToken()));
        user.put("company_id", String.valueOf(profileResponse.getUser().getCompany().getCompanyId()));
        user.put("company_currency", String.valueOf(profileResponse.getUser().getCompany().getCurrency()));
        user.put("company_currency_symbol", String.valueOf(profileResponse.getUser().getCompany().getCurrencySymbol()));
        user.put("vehicle_type_id", String.valueOf(profileResponse.getVehicle().getVehicleTypeId()));
        user.put("vehicle_manufacturer", String.valueOf(profileResponse.getVehicle().getManufacturer()));
        user.put("vehicle_color", String.valueOf(profileResponse.getVehicle().getColor()));
        user.put("vehicle_image", String.valueOf(profileResponse.getVehicle().getVehicleImage()));
        user.put("vehicle_number_plate", String.valueOf(profileResponse.getVehicle().getNumberPlate()));
        user.put("vehicle_model_name", String.valueOf(profileResponse.getVehicle().getModelName()));

        preferenceHelper.saveAll(user);
    }

    /**
     * To validate user input
     */
    private void validateInput() {

        // Read from the email field in both views; in the phone view it still holds the text typed
        // before the switch, because emailWatcher copies that text without clearing it.
        String emailOrPhone = binding.etEmail.getText().toString().trim();
        // All three errors are cleared first, so only the error from the first failing check below
        // stays shown.
        binding.tilEmail.setError(null);
        binding.tilPassword.setError(null);
        binding.tilPhone.setError(null);

        // The checks run in order and stop at the first failure, which gets the error and the
        // focus; login is reached only when every check passes.
        if (emailOrPhone.isEmpty()) {
            binding.tilEmail.setError(getString(R.string.validation_email_or_phone));
            binding.etEmail.requestFocus();
        } else if (binding.vsUserSelection.getDisplayedChild() == 0
                && !Patterns.EMAIL_ADDRESS.matcher(emailOrPhone).matches()) {
            // Email format is checked only while view 0 is displayed; in the phone view this
            // branch is skipped.
            binding.tilEmail.setError(getString(R.string.validation_invalid_email));
            binding.etEmail.requestFocus();
        } else if (binding.vsUserSelection.getDisplayedChild() == 1
                && (binding.etPhone.getText().toString().trim().length() < 7
                || binding.etPhone.getText().toString().trim().length() > 15)) {
            // The phone length excludes the dial code and must be 7 to 15 characters inclusive:
            // "123456" (6) fails, "1234567" passes.
            binding.tilPhone.setError(getString(R.string.validation_invalid_phone));
            binding.etPhone.requestFocus();
        } else if (binding.etPassword.getText().toString().trim().isEmpty()) {
            // The password is only checked for being non-empty after trimming.
            binding.tilPassword.setError(getString(R.string.validation_password));
            binding.etPassword.requestFocus();
        } else {
            login();
        }
    }

    /**
     * To sign in user
     */
    private void login() {

        // onSuccess only shows the progress dialog. onErrorMessage and onErrorResponse each hide
        // it: the first shows the server text on the Go button, and the second treats the JSON as
        // the signed-in profile.
        ApiRequest apiRequest = new ApiRequest(this, "driver/login");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgressDialog(getString(R.string.str_logging_in));
            }

            @Override
            public void onErrorMessage(int code, String response) {
                hideProgress();
                messageHelper.showMessage(binding.btnGo, response);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();

                // The whole response is parsed with Gson into ProfileResponse and stored, and its
                // "Token" object is saved separately. finish removes this screen, so Back from
                // MainActivity does not return here.
                ProfileResponse profileResponse = new GsonBuilder().create().fromJson(response.toString(), ProfileResponse.class);
                saveUserData(profileResponse);
                preferenceHelper.saveToken(response.optJSONObject("Token"));

                MainActivity.start(LoginYelowActivity.this);
                finish();
            }
        });

        HashMap<String, String> params = new HashMap<>();

        // The displayed child picks the login key: view 0 sends email, and view 1 sends phone_no
        // plus the picker's dial code with a leading plus.
        if (binding.vsUserSelection.getDisplayedChild() == 0) {
            //For email
            params.put("email", binding.etEmail.getText().toString().trim());
        } else {
            //For phone
            params.put("phone_no", binding.etPhone.getText().toString().trim());
            params.put("dial_code", binding.countryCodePicker.getSelectedCountryCodeWithPlus().trim());
        }

        params.put("password", binding.etPassword.getText().toString().trim());
        // Falls back to "1" when no language_id has been saved yet.
        params.put("language", preferenceHelper.getString("language_id", "1"));

        /*
         * Passing additional device params
         */
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // These four keys are added only when READ_PHONE_STATE is granted; otherwise the
            // request goes without them. app_version is a fixed string, and os_version is the API
            // level as text, e.g. "28".
            params.put("device_info", PasswordValidator.getDeviceInfo((Context) this));
            params.put("app_version", "1.0.0");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));

            // An empty string replaces a null manufacturer, so no null value is put here.
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
            params.put("manufacturer", manufacturer);
        }

        // The Firebase token is fetched only when none is stored, then kept in preferences and
        // reused on later logins.
        if(TextUtils.isEmpty(preferenceHelper.getDeviceToken())) {
            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            String deviceToken = firebaseInstanceId.getToken();
            preferenceHelper.setDeviceToken(deviceToken);
        }

        params.put("device_id", preferenceHelper.getDeviceToken());
        // device_type is always "A", sent with whatever device token is stored.
        params.put("device_type", "A");
        apiRequest.execute(params);
    }

    /**
     * To request permission for accessing phone state
     */
    private void requestPhoneStatePermission() {
        // Called from onCreate. A grant or denial gets no handling, since onPermissionsChecked is
        // empty; only the rationale case reacts, by cancelling the request and showing the
        // settings dialog.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionRationaleDialog();
                    }
                }).check();
    }

    /**
     * To show dialog when the permission rationale should be shown
     * This dialog will inform user to grant permission from application settings
     */
    public void showPermissionRationaleDialog() {
        // The positive button hands off to openAppSettings, and the negative button only
        // dismisses, leaving the permission as it was.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the passed animations and always uses slide in right, slide out left.
        super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the listeners below are attached, since they all read
        // views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_yelow);

        //Validate input and log in on button click
        binding.btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

        /*
         * Below functionality is implemented to toggle between the email and phone views, if user types email or phone number
         */
        binding.etEmail.addTextChangedListener(emailWatcher);
        binding.etPhone.addTextChangedListener(phoneWatcher);
        // Phone focus only recolours the hint label: primary text colour while focused, hint
        // colour otherwise.
        binding.etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus)
                    binding.lblHint.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorTextPrimary));
                else
                    binding.lblHint.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorHint));
            }
        });

        // Lets the picker set its country automatically, and that country gives the dial code
        // login sends.
        binding.countryCodePicker.setAutoDetectedCountry(true);

        // Only asks here; login checks the permission again each time it builds the request.
        requestPhoneStatePermission();
    }
}
