/*
 * Screen where a driver sets a new password and, once the response arrives, is signed in. Fields
 * are checked in two places: onFocusChange shows errors when a field loses focus, and
 * validateAndSubmit repeats the full check when Go is pressed and calls submitNewPassword only if
 * every check passes. The request carries the password and device details. The JSON that reaches
 * the response callback is parsed into a ProfileResponse, stored through saveProfile and the
 * preferences, and the user moves on to the main screen.
 */
package com.solrivel.driver.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;

import com.common.util.AppLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ChangePasswordBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.ProfileResponse;
import com.solrivel.driver.utils.PasswordValidator;

import java.util.HashMap;

import org.json.JSONObject;

import base.BaseActivity;

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private ChangePasswordBinding binding;
    /**
     * Value of the "token" Intent extra, or null when the extra is absent.
     */
    private String token;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    /**
     * Plain launch with no extras and no transition override.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SetNewPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set_new_password);
        setupToolbar();
        setupListeners();
    }

    private void setupToolbar() {

        setSupportActionBar(binding.toolbar.toolbarView);
        binding.toolbar.titleText.setText(R.string.set_new_password);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void setupListeners(){
        token = getIntent().getStringExtra("token");
        // Both edits share this activity as their focus listener, and onFocusChange tells them
        // apart by view id.
        binding.newPasswordEdit.setOnFocusChangeListener(this);
        binding.confirmPasswordEdit.setOnFocusChangeListener(this);
        binding.goButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGo:
                validateAndSubmit();
                break;
        }
    }
    private void validateAndSubmit() {

        // Errors from an earlier press are cleared first, so only the current failure is shown.
        binding.newPasswordLayout.setError(null);
        binding.confirmPasswordLayout.setError(null);

        // The checks form one else-if chain, so a press shows at most one error. The order is:
        // empty new password, new password rejected by PasswordValidator, empty confirmation,
        // mismatch. A non-null focusView marks that a check failed.
        View focusView = null;
        if (binding.newPasswordEdit.getText().toString().trim().isEmpty()) {
            binding.newPasswordLayout.setError(getString(R.string.validation_new_password));
            focusView = binding.newPasswordEdit;
        }else if(!PasswordValidator.isValidPassword(binding.newPasswordEdit.getText().toString().trim())){
            binding.newPasswordLayout.setError(getString(R.string.validation_invalid_password_reg_ex));
            focusView = binding.newPasswordEdit;
        } else if (binding.confirmPasswordEdit.getText().toString().trim().isEmpty()) {
            binding.confirmPasswordLayout.setError(getString(R.string.validation_confirm_password));
            focusView = binding.confirmPasswordEdit;
        }else if(!binding.confirmPasswordEdit.getText().toString().trim().equals(binding.newPasswordEdit.getText().toString().trim())){
            binding.confirmPasswordLayout.setError(getString(R.string.validation_con_password_not_match));
            focusView = binding.confirmPasswordEdit;
        }
        if (focusView != null) {
            focusView.requestFocus();
        }else {
            submitNewPassword();
        }

    }
    /**
     * Builds the request from the trimmed new password and the Firebase device token, with
     * device_type set to "A". The four device fields are added only when READ_PHONE_STATE is
     * granted. Without that permission, only newpass, device_id and device_type are sent.
     */
    private void submitNewPassword() {

        ApiRequest apiRequest = new ApiRequest(this, "driver/setnewpassword");
        apiRequest.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                AppLogger.logErrorIfEnabled("onError : " + errorMessage);
                messageUtils.showSnackbar(binding.getRoot(), errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                hideProgress();
                // Any exception here is printed and shown, and the user stays on this screen. The
                // toast below appears only once the profile has been stored.
                try {
                    Gson dataParser = new GsonBuilder().create();
                    ProfileResponse profile = dataParser.fromJson(
                            errorResponse.toString(), ProfileResponse.class);
                    // saveProfile runs first. It reads the user, token info, company and vehicle
                    // sections of the parsed object, so a missing section throws before any
                    // preference is written.
                    saveProfile(profile);

                    // The raw User, Vehicle and Token objects are stored as well. optJSONObject
                    // gives null for a key that is absent.
                    preferences.saveUser(errorResponse.optJSONObject("User"));
                    preferences.saveVehicle(errorResponse.optJSONObject("Vehicle"));
                    preferences.saveToken(errorResponse.optJSONObject("Token"));
                    preferences.setLoggedIn(true);
                    // Driver id, company id and phone_verified are stored again under their own
                    // keys, apart from saveProfile's map.
                    preferences.put("firebase_driver_id",
                            profile.getUser().getDriverId());
                    preferences.put("company_id",
                            profile.getUser().getCompany().getCompanyId());
                    preferences.put("phone_verified",
                            profile.getUser().getPhoneVerified());

                    messageUtils.showToast(getString(R.string.set_password_message));
                    MainActivity.start(SetNewPasswordActivity.this);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    messageUtils.showSnackbar(binding.getRoot(), getString(R.string.str_something_went_wrong));
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("newpass", binding.newPasswordEdit.getText().toString().trim());
        // getToken can return null when no Firebase token is ready yet, and that null is put into
        // the map as it is.
        map.put("device_id",FirebaseInstanceId.getInstance().getToken());
        map.put("device_type", "A");
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            map.put("device_info", PasswordValidator.getDeviceInfo(this));
            // app_version is a fixed string, not a value read from the installed package.
            map.put("app_version", "1.0.0");
            map.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            // A null manufacturer is sent as an empty string.
            map.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        apiRequest.execute(map);

    }

    /**
     * Flattens the profile into string pairs for saveUserDetails. String.valueOf turns a null
     * value into the text "null", so a missing vehicle color is stored as "null". Fields put
     * without valueOf, such as email, keep a real null.
     */
    private void saveProfile(ProfileResponse profile) {
        HashMap<String, String> profileMap = new HashMap<>();
        profileMap.put("first_name", profile.getUser().getFirstName());
        profileMap.put("last_name", profile.getUser().getLastName());
        profileMap.put("average_ratings", String.valueOf(profile.getUser().getAverageRatings()));
        profileMap.put("email", profile.getUser().getEmail());
        profileMap.put("id", String.valueOf(profile.getUser().getDriverId()));
        profileMap.put("user_image", profile.getUser().getUserImage());
        profileMap.put("dial_code", profile.getUser().getDialCode());
        profileMap.put("phone_number", profile.getUser().getPhoneNumber());
        profileMap.put("phone_verified", profile.getUser().getPhoneVerified());

        profileMap.put("language", String.valueOf(profile.getUser().getLanguage()));
        profileMap.put("language_id", String.valueOf(profile.getUser().getLanguageId()));
        profileMap.put("is_rental", String.valueOf(profile.getUser().getIsRental()));
        profileMap.put("is_outstation", String.valueOf(profile.getUser().getIsOutstation()));

        profileMap.put("token", String.valueOf(profile.getTokenInfo().getToken()));
        profileMap.put("token_token", String.valueOf(profile.getTokenInfo().getTokenToken()));

        profileMap.put("company_id",
                String.valueOf(profile.getUser().getCompany().getCompanyId()));
        profileMap.put("company_currency",
                String.valueOf(profile.getUser().getCompany().getCompanyCurrency()));
        profileMap.put("company_currency_symbol",
                String.valueOf(profile.getUser().getCompany().getCurrencySymbol()));

        profileMap.put("vehicle_id", String.valueOf(profile.getVehicle().getVehicleId()));
        profileMap.put("vehicle_type_id", String.valueOf(profile.getVehicle().getVehicleTypeId()));
        profileMap.put("vehicle_manufacturer", String.valueOf(profile.getVehicle().getVehicleManufacturer()));
        profileMap.put("vehicle_color", String.valueOf(profile.getVehicle().getVehicleColor()));
        profileMap.put("vehicle_image", String.valueOf(profile.getVehicle().getVehicleImage()));
        profileMap.put("vehicle_number_plate", String.valueOf(profile.getVehicle().getVehicleNumberPlate()));
        profileMap.put("vehicle_model_name", String.valueOf(profile.getVehicle().getVehicleModelName()));

        preferences.saveUserDetails(profileMap);
    }

    /**
     * Checks a field only when it loses focus. Gaining focus returns at once and leaves any error
     * already shown.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()) {
            case R.id.etNewPassword:
                if (hasFocus)
                    return;
                binding.newPasswordLayout.setError(null);
                if (binding.newPasswordEdit.getText().toString().trim().isEmpty())
                    binding.newPasswordLayout.setError(getString(R.string.validation_new_password));
                else if (binding.newPasswordEdit.getText().toString().trim().length() < 6)
                    binding.newPasswordLayout.setError(getString(R.string.validation_invalid_password));
                break;
            case R.id.etConfirmPassword:
                if (hasFocus)
                    return;
                binding.confirmPasswordLayout.setError(null);

                if (binding.confirmPasswordEdit.getText().toString().trim().isEmpty()) {
                    binding.confirmPasswordLayout.setError(getString(R.string.validation_confirm_password));
                }else if(!binding.confirmPasswordEdit.getText().toString().trim().equals(binding.newPasswordEdit.getText().toString().trim())){
                    binding.confirmPasswordLayout.setError(getString(R.string.validation_con_password_not_match));
                }
                break;
        }
    }
}
