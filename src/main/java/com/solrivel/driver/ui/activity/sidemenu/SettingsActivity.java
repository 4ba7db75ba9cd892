/*
 * Settings screen that opens language choice, password change, service type and three web pages,
 * and saves a language change to the server. setupListeners wires the click listeners and fills
 * the language label and the password row's visibility from prefs. The language row launches
 * ChangeLanguageActivity. A RESULT_OK result with request code 136 comes back through
 * onActivityResult into updateLanguage. updateLanguage posts to the profile edit endpoint, stores
 * the returned language fields in prefs and, when a language was passed, switches the locale and
 * restarts through PasswordValidator.restart.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.SettingsBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.login.ChangeLanguageActivity;
import com.solrivel.driver.ui.model.ProfileResponse;
import com.solrivel.driver.utils.PasswordValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import base.BaseActivity;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private SettingsBinding binding;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SettingsActivity.class);
        activity.startActivity(starter);
    }

    private void setupListeners() {
        binding.tvChangePassword.setOnClickListener(this);
        binding.serviceTypeText.setOnClickListener(this);
        binding.aboutUsText.setOnClickListener(this);
        binding.termsText.setOnClickListener(this);
        binding.privacyPolicyText.setOnClickListener(this);
        binding.relLanguage.setOnClickListener(this);
        // Shows the stored "language" value, or the english string when none is stored.
        binding.tvLanguage.setText(prefs.get("language", getString(R.string.english)));
        // The change-password row is shown only when login_type is "P" in any case. The default
        // "O" hides it.
        binding.tvChangePassword.setVisibility("P".equalsIgnoreCase(prefs.get("login_type", "O")) ? View.VISIBLE : View.GONE);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.tvTitle.setText(R.string.settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends an optional "language" field. On a reply, it copies the returned language id and name
     * into prefs and into the label.
     */
    public void updateLanguage(final String language) {
        ApiRequest request = new ApiRequest(this, "driver/editprofile");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int requestCode, String message) {
                hideProgress();
                errorHandler.showMessage(binding.relLanguage, message);
            }

            @Override
            public void onErrorResponse(int requestCode, JSONObject message) {
                hideProgress();

                ProfileResponse gsonResponse = new GsonBuilder().create().fromJson(message.toString(), ProfileResponse.class);

                // Storing these values in prefs lets setupListeners show the new language the next
                // time this screen opens.
                prefs.put("language_id", gsonResponse.getData().getLanguageId());
                prefs.put("language", gsonResponse.getData().getLanguage());
                binding.tvLanguage.setText(gsonResponse.getData().getLanguage());
                // With an empty or null language, only prefs and the label are refreshed. The
                // locale switch and the restart are skipped.
                if (!TextUtils.isEmpty(language)) {
                    YelowTaxiApp.getInstance().setArabicLocale();
                    PasswordValidator.restart(SettingsActivity.this);
                }

            }
        });
        Map<String, String> params = new HashMap<>();
        // When no language is given, the request goes out with an empty parameter map.
        if (!TextUtils.isEmpty(language)) {
            params.put("language", language);
        }
        request.execute(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of request code 136 and RESULT_OK triggers an update. The chosen value is
        // read from the "language" extra.
        if (requestCode == 136 && resultCode == RESULT_OK) {
            updateLanguage(data.getStringExtra("language"));
        }

    }

    @Override
    public void onClick(View v) {
        // url stays null until one of the three web cases assigns it. Every screen-opening case
        // and the default return early, so openUrl is reached only with an assigned url.
        String url = null;
        switch (v.getId()) {
            case R.id.relLanguage:
                ChangeLanguageActivity.start(this, true);
                return;
            case R.id.tvChangePassword:
                ChangePasswordActivity.launch(this);
                return;
            case R.id.tvServiceType:
                SelectServiceTypeActivity.start(this);
                return;
            case R.id.tvTermsAndConditions:
                url = YelowTaxiApp.TERMS_OF_USE_URL;
                break;
            case R.id.tvPrivacyPolicies:
                url = YelowTaxiApp.PRIVACY_POLICY_URL;
                break;
            case R.id.tvAboutUs:
                url = YelowTaxiApp.ABOUT_US_URL;
                break;
            default:
                return;
        }

        // The three page URLs are constants on YelowTaxiApp and are opened through
        // PasswordValidator.openUrl.
        PasswordValidator.openUrl(this, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        // setupListeners reads prefs and writes into the views, so the binding must be set first.
        setupToolbar();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
