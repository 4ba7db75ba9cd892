/*
 * Welcome screen that the splash opens on first launch. Its continue button opens login and
 * finishes this activity, so Back from login does not return here.
 */
package com.solrivel.driver.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.LogoFooterBinding;

import base.BaseActivity;

public class WelcomeActivity extends BaseActivity {

    private LogoFooterBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
        binding.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.start(WelcomeActivity.this);
                finish();
            }
        });
    }
    /**
     * Plain launch with no extras and no transition override.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(intent);

    }
}
