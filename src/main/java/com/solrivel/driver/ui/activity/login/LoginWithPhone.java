/*
 * First phone-entry screen of the driver login. The user picks a country (dial code and flag) and
 * enters a number. submitPhoneNumber then sends it to phonelogin for a driver who is not signed
 * in, or to changephonenumber for one who is. The phonelogin reply decides which screen comes
 * next: password login, OTP with a new password, or plain OTP login. The choice is also saved as
 * the "login_type" preference. Shared-element and slide transitions animate the back arrow and
 * phone row on the way in and out. loggedInAtStart, kept across recreation, lets onResume close
 * this screen once a login has finished on a later screen.
 */
package com.solrivel.driver.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.PhoneEntryBaseBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.model.ProfileResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.PasswordValidator;
import base.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginWithPhone extends BaseActivity implements View.OnClickListener {

    private PhoneEntryBaseBinding binding;
    private String dialCode = "";
    /**
     * Starts from the intent extra and is replaced whenever the country picker reports a
     * selection.
     */
    private int flagResourceId;
    private CountryPicker countryPicker;
    /**
     * Whether a driver was already signed in when this screen first appeared. It tells a fresh
     * login, which should close this screen, apart from a number change.
     */
    private boolean loggedInAtStart;


    /**
     * Only the two token values are stored here. The full profile is saved later by the screen
     * that completes the login.
     */
    private void saveTokens(ProfileResponse model) {
        HashMap<String, String> appPreferences = new HashMap<>();
        appPreferences.put("token", String.valueOf(model.getToken().getToken()));
        appPreferences.put("token_token", String.valueOf(model.getToken().getTokenToken()));
        prefs.saveUserPreferences(appPreferences);
    }

    /**
     * Builds the body first and only sends it with execute at the end. The device token comes
     * straight from FirebaseInstanceId, not from the prefs cache. Device details are added only
     * when READ_PHONE_STATE is granted.
     */
    private void loginWithPhone(final String dialCode, final String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dial_code", dialCode);
        params.put("phone_no", phoneNumber);
        params.put("device_id", FirebaseInstanceId.getInstance().getToken());
        params.put("device_type", "A");
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            params.put("device_info", PasswordValidator.getDeviceInfo(this));
            params.put("app_version", "1.0.0");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        final ApiRequest request = new ApiRequest(this, "driver/phonelogin");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideLoading();
                errorHelper.showError(binding.submitButton, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {

                hideLoading();

                ProfileResponse profileResponse = new GsonBuilder().create().fromJson(jsonObject.toString(), ProfileResponse.class);

                saveTokens(profileResponse);

                // "P": password based login, otherwise OTP login
                if ("P".equalsIgnoreCase(jsonObject.optString("authentication_type"))) {
                    if ("Y".equalsIgnoreCase(jsonObject.optString("is_password"))) {
                        LoginPhoneWithPasswordActivity.start(LoginWithPhone.this, dialCode, phoneNumber);
                        prefs.saveAppString("login_type", "P");

                    } else {
                        OtpVerificationActivity.startForSetNewPassword(LoginWithPhone.this, true, dialCode, phoneNumber);
                        prefs.saveAppString("login_type", "P");

                    }
                } else {
                    OtpVerificationActivity.start(LoginWithPhone.this, dialCode, phoneNumber);
                    prefs.saveAppString("login_type", "O");
                }

            }
        });
        request.execute(params);
    }


    /**
     * Sends only the dial code and number, without the device fields. The request is made under
     * the signed-in session, and on success the new number is verified on the OTP screen.
     */
    private void changePhoneNumber(final String dialCode, final String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dial_code", dialCode);
        params.put("phone_no", phoneNumber);
        final ApiRequest request = new ApiRequest(this, "driver/changephonenumber");
        request.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideLoading();
                errorHelper.showError(binding.submitButton, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideLoading();
                OtpVerificationActivity.start(LoginWithPhone.this, dialCode, phoneNumber);
            }
        });
        request.execute(params);
    }


    private void initViews() {
        binding.registerText.setVisibility(View.VISIBLE);
        // The extra keys "dialCode" and "flagResourceID" differ from those used by
        // LoginPhoneWithPasswordActivity. flagResourceId falls back to 0 when the extra is absent.
        dialCode = getIntent().getStringExtra("dialCode");
        flagResourceId = getIntent().getIntExtra("flagResourceID", 0);
        binding.codeText.setText(dialCode);
        binding.flagImage.setImageResource(flagResourceId);

        countryPicker = CountryPicker.newInstance(
                getString(R.string.select_country));
        countryPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                LoginWithPhone.this.dialCode = dialCode;
                LoginWithPhone.this.flagResourceId = flagDrawableResID;
                LoginWithPhone.this.binding.flagImage.setImageResource(flagResourceId);
                LoginWithPhone.this.binding.codeText.setText(dialCode);
                LoginWithPhone.this.countryPicker.dismiss();
            }
        });

        binding.flagImage.setOnClickListener(this);
        binding.codeText.setOnClickListener(this);
        binding.backImage.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        binding.registerText.setOnClickListener(this);

    }


    private void setupTransitions() {
        // Window transitions exist only from Lollipop (API 21), so older devices keep the default
        // animations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Hides the back arrow while the shared element moves in, then shows it and slides it in
        // once the movement ends.
        Transition.TransitionListener enterListener = new Transition.TransitionListener() {

            @Override
            public void onTransitionEnd(Transition transition) {

                binding.backImage.setImageAlpha(255);
                Animation slide_in_left = AnimationUtils.loadAnimation(LoginWithPhone.this, R.anim.slide_right);
                binding.backImage.startAnimation(slide_in_left);

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionStart(Transition transition) {
                binding.backImage.setImageAlpha(0);
            }
        };

        // Runs when this screen is closed back to the one that opened it. It hides the keyboard,
        // resets the moving label to its hint and hides the flag, code and phone field. Only the
        // shared element is then seen animating back.
        Transition.TransitionListener returnListener = new Transition.TransitionListener() {

            @Override
            public void onTransitionEnd(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(binding.phoneEdit.getWindowToken(), 0);
                }
                binding.movingText.setText(null);
                binding.movingText.setHint(getString(R.string.phone_hint));
                binding.flagImage.setImageAlpha(0);
                binding.codeText.setAlpha(0);
                binding.phoneEdit.setVisibility(View.GONE);
                binding.phoneEdit.setCursorVisible(false);
                binding.phoneEdit.setBackground(null);
                Animation slide_in_left = AnimationUtils.loadAnimation(LoginWithPhone.this, R.anim.slide_left);
                binding.backImage.startAnimation(slide_in_left);
            }
        };

        // Runs when another screen opens on top. The phone row is made fully visible and its
        // background is changed while it slides left.
        Transition.TransitionListener exitListener = new Transition.TransitionListener() {

            @Override
            public void onTransitionEnd(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
                binding.rootLayout.setAlpha(1.0f);
                binding.phoneLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));
            }
        };

        // On coming back from a screen on top, the row background is restored, the cursor is shown
        // again and the keyboard is forced open for editing.
        Transition.TransitionListener reenterListener = new Transition.TransitionListener() {

            @Override
            public void onTransitionEnd(Transition transition) {
                binding.phoneLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                binding.phoneEdit.setCursorVisible(true);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
            }
        };

        ChangeBounds enterTransition = new ChangeBounds();
        enterTransition.setDuration(1000);
        // A factor of 4 makes the 1000 ms move decelerate sharply, so most of the distance is
        // covered early.
        enterTransition.setInterpolator(new DecelerateInterpolator(4f));
        enterTransition.addListener(enterListener);
        getWindow().setSharedElementEnterTransition(enterTransition);

        ChangeBounds returnTransition = new ChangeBounds();
        returnTransition.setDuration(1000);
        returnTransition.addListener(returnListener);
        getWindow().setSharedElementReturnTransition(returnTransition);

        Slide exitTrans = new Slide(Gravity.LEFT);

        exitTrans.setDuration(700);
        exitTrans.addListener(exitListener);
        // Only the view with id llphone slides. Other views are left out of the exit slide.
        exitTrans.addTarget(R.id.llphone);
        exitTrans.setInterpolator(new DecelerateInterpolator());
        getWindow().setExitTransition(exitTrans);

        Slide reenterTrans = new Slide(Gravity.LEFT);
        reenterTrans.setDuration(700);
        reenterTrans.addListener(reenterListener);
        reenterTrans.setInterpolator(new DecelerateInterpolator(2f));
        reenterTrans.addTarget(R.id.llphone);
        getWindow().setReenterTransition(reenterTrans);

    }


    private void showCountryPicker() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Both tags are checked, so a second tap while a picker is open does not add another
            // one. show can throw if called after the activity state has been saved, and the catch
            // keeps that from crashing the screen.
            if (fm.findFragmentByTag("COUNTRY_PICKER") == null) {
                if (fm.findFragmentByTag("COUNTRY_PICKER_CODE") == null)
                    countryPicker.show(fm, "COUNTRY_PICKER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty number shows the required-field error. Fewer than 8 characters shows the
     * invalid-number error. For example, "1234567" is rejected, and "12345678" is sent to one of
     * the two requests, depending on whether a driver is signed in.
     */
    private void submitPhoneNumber() {
        String phone = binding.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            binding.phoneLayoutInput.setError(getString(R.string.validation_phone));
            binding.phoneEdit.requestFocus();
        } else if (phone.length() >= 8) {
            // A logged-in driver changes the number instead of logging in
            if (!CurrencyUtils.isUserLoggedIn(prefs)) {
                loginWithPhone(dialCode, phone);
            } else {
                changePhoneNumber(dialCode, phone);
            }
        } else {
            binding.phoneLayoutInput.setError(getString(R.string.validation_invalid_phone));
            binding.phoneEdit.requestFocus();
        }
    }

    void goBack() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Fills the phone field from the "mobileNumber" extra, but only for request code 0x124
        // with RESULT_OK.
        if (requestCode == 0x124 && resultCode == Activity.RESULT_OK) {
            String mobileNumber = intent.getStringExtra("mobileNumber");
            binding.phoneEdit.setText(mobileNumber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the flag or the dial code opens the same picker.
            case R.id.ivFlag:
            case R.id.tvCode:
                showCountryPicker();
                break;

            case R.id.ivback:
                goBack();
                break;

            case R.id.btnGo:
                submitPhoneNumber();
                break;

            case R.id.tvRegister:
                RegistrationActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_with_phone);
        // On first creation the value comes from prefs. After recreation it comes from the bundle,
        // so a login finished before a rotation is not taken as the starting state.
        loggedInAtStart = savedInstanceState == null
                ? CurrencyUtils.isUserLoggedIn(prefs)
                : savedInstanceState.getBoolean("loggedInAtStart");
        initViews();
        setupTransitions();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("loggedInAtStart", loggedInAtStart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A driver who was signed out on arrival and is now signed in has finished logging in on a
        // later screen, so this screen closes. When the screen opened with a driver already signed
        // in, for a number change, it never closes on its own.
        if (!loggedInAtStart && CurrencyUtils.isUserLoggedIn(prefs)) {
            finish();
        }
    }
}
