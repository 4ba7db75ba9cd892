/*
 * Verifies a phone number with a one-time code entered into an OTP view. Callers open it with
 * start or startForSetNewPassword, which both use request code 292 and pass the dial code and
 * number as extras that initViews reads. Next posts the code to driver/verifyphone. In the
 * set-new-password case the response opens SetNewPasswordActivity; otherwise it saves the profile,
 * marks the driver logged in and returns RESULT_OK with the number. A 50 second countdown runs
 * before resend appears, and resend posts to driver/changephonenumber and restarts the countdown;
 * Back and the toolbar arrow return RESULT_CANCELED.
 */
package com.solrivel.driver.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.OtpVerifyBinding;
import com.solrivel.driver.callback.ResultCallback;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.model.ProfileResponse;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OtpVerificationActivity extends base.BaseActivity implements ResultCallback {

    private OtpVerifyBinding binding;
    /**
     * Holds the one running countdown; startResendTimer replaces it, and onDestroy cancels it.
     */
    private CountDownTimer resendTimer;

    private String mobileNumber;
    private String dialCode;

    /**
     * Read from the intent extra of the same name and false when that extra is absent; neither
     * start method here sets it. When true, a verified number returns to the caller without
     * opening MainActivity.
     */
    private boolean isForEditPhone;
    private boolean isForSetNewPassword;
    public static void start(Activity activity, String dialcode, String mobile) {
        Intent starter = new Intent(activity, OtpVerificationActivity.class);
        starter.putExtra("dial_code",dialcode);
        starter.putExtra("mobile_number",mobile);
        // The caller gets request code 292 back with the result this screen sets.
        activity.startActivityForResult(starter, 292);
    }

    /**
     * Takes the same extras as start plus isForSetNewPassword, which sends a verified code to
     * SetNewPasswordActivity instead of logging in.
     */
    public static void startForSetNewPassword(Activity activity,boolean isNewPass, String dialcode,
                                      String mobile) {
        Intent starter = new Intent(activity, OtpVerificationActivity.class);
        starter.putExtra("dial_code",dialcode);
        starter.putExtra("mobile_number",mobile);
        starter.putExtra("isForSetNewPassword",isNewPass);
        activity.startActivityForResult(starter, 292);
    }

    /**
     * To save user information
     * @param profileResponse response from server
     */
    private void saveUserData(ProfileResponse profileResponse) {
        // The same flattening as the login screen's copy, with is_rental, is_outstation and
        // vehicle_id added. The user, the company, the token data and the vehicle must be
        // non-null.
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
        user.put("is_rental", String.valueOf(profileResponse.getUser().getIsRental()));
        user.put("is_outstation", String.valueOf(profileResponse.getUser().getIsOutstation()));
        user.put("token", String.valueOf(profileResponse.getTokenData().getToken()));
        user.put("token_token", String.valueOf(profileResponse.getTokenData().getTokenToken()));
        user.put("company_id", String.valueOf(profileResponse.getUser().getCompany().getCompanyId()));
        user.put("company_currency", String.valueOf(profileResponse.getUser().getCompany().getCurrency()));
        user.put("company_currency_symbol", String.valueOf(profileResponse.getUser().getCompany().getCurrencySymbol()));
        user.put("vehicle_id", String.valueOf(profileResponse.getVehicle().getVehicleId()));
        user.put("vehicle_type_id", String.valueOf(profileResponse.getVehicle().getVehicleTypeId()));
        user.put("vehicle_manufacturer", String.valueOf(profileResponse.getVehicle().getManufacturer()));
        user.put("vehicle_color", String.valueOf(profileResponse.getVehicle().getColor()));
        user.put("vehicle_image", String.valueOf(profileResponse.getVehicle().getVehicleImage()));
        user.put("vehicle_number_plate", String.valueOf(profileResponse.getVehicle().getNumberPlate()));
        user.put("vehicle_model_name", String.valueOf(profileResponse.getVehicle().getModelName()));

        preferenceHelper.saveAll(user);
    }

    /**
     * To verify otp
     * @param otp entered by user
     */
    private void verifyOtp(String otp) {

        // The number and dial code come from the launching intent, not from anything typed on this
        // screen.
        HashMap<String, String> param = new HashMap<>();
        param.put("otp", otp);
        param.put("dial_code", dialCode);
        param.put("phone_no", mobileNumber);

        ApiRequest apiRequest = new ApiRequest(this, "driver/verifyphone");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String response) {
                hideProgress();
                messageHelper.showMessage(binding.btnNext, response);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();

                // In the password-reset case nothing is saved and no result is set, so the caller
                // gets the default cancelled result when this activity finishes.
                if(isForSetNewPassword)
                {
                    SetNewPasswordActivity.start(OtpVerificationActivity.this);
                }else {
                    ProfileResponse profileResponse = new GsonBuilder().create().fromJson(response.toString(), ProfileResponse.class);
                    saveUserData(profileResponse);

                    // Besides the flat map, the raw User, Vehicle and Token objects are saved,
                    // then the logged-in flag and three single values.
                    preferenceHelper.saveUser(response.optJSONObject("User"));
                    preferenceHelper.saveVehicle(response.optJSONObject("Vehicle"));
                    preferenceHelper.saveToken(response.optJSONObject("Token"));

                    preferenceHelper.setLoggedIn(true);
                    // adding firebase driver id to preferences
                    preferenceHelper.putValue("firebase_driver_id", profileResponse.getUser().getUserId());
                    // adding company id to preferences
                    preferenceHelper.putValue("company_id", profileResponse.getUser().getCompany().getCompanyId());
                    preferenceHelper.putValue("phone_verified", profileResponse.getUser().getPhoneVerified());

                    // MainActivity opens unless the screen was launched for a phone edit; in both
                    // cases the caller gets RESULT_OK with mobileNumber and isPhoneVerified true.
                    if (!isForEditPhone) {
                        MainActivity.start(OtpVerificationActivity.this);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("mobileNumber", mobileNumber);
                    intent.putExtra("isPhoneVerified", true);
                    setResult(Activity.RESULT_OK, intent);
                }
                // Finishes in both branches of this callback.
                finish();
            }
        });

        apiRequest.execute(param);
    }

    /**
     * To request a new OTP for the given phone number
     */
    private void changePhoneNumber(String dialcode, String phone_number) {

        // Used for resend: the same dial code and number are posted again to request a new code.
        HashMap<String, String> param = new HashMap<>();
        param.put("dial_code", dialcode);
        param.put("phone_no", phone_number);

        ApiRequest apiRequest = new ApiRequest(this, "driver/changephonenumber");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String response) {
                hideProgress();
                messageHelper.showMessage(binding.btnNext, response);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();

                messageHelper.showMessage(binding.btnNext, getString(R.string.otp_sent));

                // A successful resend restarts the countdown and shows the timer instead of the
                // resend row, the reverse of onFinish.
                startResendTimer();
                binding.tvTimer.setVisibility(View.VISIBLE);
                binding.llResend.setVisibility(View.GONE);
            }
        });

        apiRequest.execute(param);
    }

    /**
     * To setup Toolbar
     */
    private void setupToolbar() {
        Toolbar toolbar = binding.transparentToolbar.toolbar;
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * To submit otp
     */
    private void submitOtp() {

        // This check still guards the submit even though onResult disables Next while the OTP view
        // reports the code incomplete.
        if (binding.otpView.getOTP().trim().isEmpty()) {
            messageHelper.showError(binding.otpView, getString(R.string.error_please_enter_otp));
        } else {
            verifyOtp(binding.otpView.getOTP().trim());
        }
    }

    /**
     * To initialize views
     */
    private void initViews() {
        dialCode = getIntent().getStringExtra("dial_code");
        mobileNumber = getIntent().getStringExtra("mobile_number");
        isForEditPhone = getIntent().getBooleanExtra("isForEditPhone", false);
        isForSetNewPassword = getIntent().getBooleanExtra("isForSetNewPassword", false);

        binding.tvMobileNumber.setText(MessageFormat.format("{0}{1}{2}", dialCode,
                getString(R.string.space), mobileNumber));

        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOtp();
            }
        });

        binding.tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePhoneNumber(dialCode, mobileNumber);
            }
        });

        binding.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit returns RESULT_OK with mobileNumber but without isPhoneVerified, unlike a
                // verified result.
                Intent intent = new Intent();
                intent.putExtra("mobileNumber", mobileNumber);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // The OTP view reports completeness back through onResult.
        binding.otpView.setOtpListener(this);
    }

    /**
     * To start timer, after timer gets finished, user can request for OTP again
     */
    private void startResendTimer() {
        // Cancelling the old timer first keeps two countdowns from writing to tvTimer and toggling
        // the views at once.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new CountDownTimer(1000 * 50, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with 42300 ms left this gives 42 seconds and 0 minutes, so the label
                // reads resend_in, space, "00:42". With 50 seconds in total, minutes is always 0.
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;

                binding.tvTimer.setText(MessageFormat.format("{0}{1}{2}",
                        getString(R.string.resend_in),
                        getString(R.string.space),
                        String.format(Locale.ENGLISH,"%02d:%02d", minutes, seconds)));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the timer hides and the resend row appears.
                binding.tvTimer.setVisibility(View.GONE);
                binding.llResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onResult(boolean isAllEntered) {
        // Next is enabled only while the OTP view reports isAllEntered as true.
        binding.btnNext.setEnabled(isAllEntered);
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow also comes here, so both exits report a cancelled result.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mobile_verification);

        // The countdown starts as soon as the screen opens, after initViews has read the extras
        // and wired the views.
        setupToolbar();
        initViews();
        startResendTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the views of a destroyed activity.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the passed animations and always uses slide in right, slide out left.
        super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
