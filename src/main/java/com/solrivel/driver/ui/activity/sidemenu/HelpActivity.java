/*
 * Lets the driver send a support issue with a subject and a description. The subject can arrive in
 * the launching Intent, in which case it is filled in and locked. An optional trip id ties the
 * issue to a trip. On submit the description is checked for being blank, then title, description
 * and, when set, the trip id are posted; the reply path shows a thanks toast and closes the
 * screen.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.ContactSupportBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class HelpActivity extends base.BaseActivity {

    ContactSupportBinding binding;
    /**
     * Empty unless a "title" extra was supplied, which readIntentExtras copies in.
     */
    String title = "";
    /**
     * Null when the screen was opened through start rather than startWithTrip.
     */
    private String tripId;

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWithTrip(Context context, String title, String tripId) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("trip_id", tripId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_help);
        setupToolbar();
        readIntentExtras();
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A description of only spaces is empty after trim, so it is refused with an error
                // snackbar and nothing is sent.
                if (binding.messageEdit.getText().toString().trim().isEmpty()) {
                    messageHelper.showErrorSnackbar(binding.getRoot(),
                            getString(R.string.str_please_enter_description));
                } else {
                    submitIssue();
                }
            }
        });
    }

    private void readIntentExtras() {
        if (getIntent().getExtras()!=null) {
            // A supplied subject is shown and the field disabled so the driver cannot edit it.
            if (getIntent().getExtras().containsKey("title")) {
                title = getIntent().getExtras().getString("title");
                binding.subjectText.setText(title);
                binding.subjectText.setEnabled(false);
            }
            tripId = getIntent().getStringExtra("trip_id");
        }

    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.titleText.setText(R.string.help);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void submitIssue() {
        ApiRequest request = new ApiRequest(this, "user/submitissue");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showLoading();
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideLoading();
                messageHelper.showSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                // The branch that receives the JSON body treats it as a completed submission: it
                // thanks the driver and calls finish, returning to the previous screen.
                hideLoading();
                messageHelper.showToast(getString(R.string.thanks_feedback));
                finish();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        // The subject is trimmed but the description is sent as typed, including surrounding
        // whitespace.
        params.put("title", binding.subjectText.getText().toString().trim());
        params.put("description", binding.messageEdit.getText().toString());
        // The trip id is added only when present and not "-1", so a caller may pass "-1" to send
        // the issue without a trip.
        if (tripId != null && !tripId.equalsIgnoreCase("-1")) {
            params.put("trip_id", String.valueOf(tripId));
        }
        request.execute(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
