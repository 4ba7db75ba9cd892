/*
 * Shows a paged list of subscription plans and submits the chosen plan to the server, either as a
 * renewal or as a new subscription. onCreate binds the layout and then calls setupList, which
 * reads the "isSubscribeNow" extra that both the button label and the toolbar title depend on, so
 * setupList has to run before setupToolbar. loadSubscriptions sends start and limit to the list
 * endpoint and fills the adapter from the JSON handed to onErrorResponse. The register button
 * checks the adapter's selected id before it calls renewSubscription. That request's dialog, once
 * dismissed, posts an event, sets RESULT_OK and finishes.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.DescriptionListBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.ExtendedSubscriptionAdapter;
import com.solrivel.driver.ui.model.SubscriptionListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import base.BaseActivity;

public class RenewSubscriptionListActivity extends BaseActivity implements View.OnClickListener {

    private DescriptionListBinding binding;

    private LinearLayoutManager layoutManager;
    private ExtendedSubscriptionAdapter adapter;
    /**
     * offset starts at 0 and grows by limit for each page request, so the start values go 0, 10,
     * 20. With visibleThreshold 5, a list of 20 items reaches the trigger once the last visible
     * index is 15 or more, because 20 <= 15 + 5.
     */
    private int offset = 0, limit = 10, lastVisibleItem, totalItemCount, visibleThreshold = 5;
    /**
     * Both fields hold "Y" or "N" and are compared case-insensitively. isSubscribeNow is
     * overwritten from the launching intent in setupList.
     */
    private String hasMore = "Y", isSubscribeNow = "Y";
    /**
     * Set to true after a page request is issued, so that later scroll events do not start another
     * request.
     */
    private boolean loading;

    public static void start(Activity context, String isSubscribeNow) {
        Intent starter = new Intent(context, RenewSubscriptionListActivity.class);
        starter.putExtra("isSubscribeNow", isSubscribeNow);
        // The caller gets this screen's result under request code 103. RESULT_OK is set only after
        // the renew request's dialog is dismissed.
        context.startActivityForResult(starter, 103);
    }

    private void setupList() {
        // When the extra is absent, getStringExtra returns null. "Y".equalsIgnoreCase(null) is
        // false, so the button then shows the subscribe_now label.
        isSubscribeNow = getIntent().getStringExtra("isSubscribeNow");
        binding.btnRegister.setText("Y".equalsIgnoreCase(isSubscribeNow) ? R.string.renew_subscription : R.string.subscribe_now);
        binding.btnRegister.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        binding.recycler.setLayoutManager(layoutManager);
        // The adapter starts with an empty list and gets its rows from the list response. The
        // selection callback is empty, so the chosen plan is only read later through
        // getSelectedId.
        adapter = new ExtendedSubscriptionAdapter(new ArrayList<SubscriptionListResponse.Subscription>(), R.layout.row_item_subscription, this) {

            @Override
            public void onItemSelected(SubscriptionListResponse.Subscription item) {
            }
        };
        binding.recycler.setAdapter(adapter);
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // request the next page once the end of the list comes near
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && hasMore.equalsIgnoreCase("N")) {
                    // offset is advanced before loadSubscriptions runs because that method reads
                    // offset into the "start" parameter. From 0, the next request asks for start
                    // 10.
                    offset = offset + limit;
                    loadSubscriptions();
                    loading = true;
                }
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText("Y".equalsIgnoreCase(isSubscribeNow) ? R.string.renew_subscription : R.string.subscribe_now);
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

    private void loadSubscriptions() {
        final ApiRequest apiRequest = new ApiRequest(this, "driver/getallsubscription");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // onSuccess only shows the progress indicator. The list data arrives through
                // onErrorResponse, which hides it again.
                showProgress();
            }

            @Override
            public void onErrorMessage(int requestCode, String message) {
                hideProgress();
                errorHandler.showMessage(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int requestCode, JSONObject message) {
                hideProgress();

                // Gson maps the whole JSON object onto SubscriptionListResponse, and its
                // subscription list is passed to the adapter.
                SubscriptionListResponse response = new GsonBuilder().create().fromJson(message.toString(), SubscriptionListResponse.class);
                RenewSubscriptionListActivity.this.adapter.setItems(response.getSubscriptions());
                // An empty adapter shows the error text and immediately calls renewSubscription
                // with whatever id the adapter reports as selected.
                if (adapter.getItemCount() == 0) {
                    binding.tvError.setVisibility(View.VISIBLE);
                    renewSubscription();
                } else {
                    binding.tvError.setVisibility(View.GONE);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        // Both paging values go to the server as strings, for example start "10" and limit "10".
        params.put("start", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        apiRequest.execute(params);
    }

    private void renewSubscription() {
        final ApiRequest apiRequest = new ApiRequest(this, "driver/renewsubscription");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int requestCode, String message) {
                hideProgress();
                errorHandler.showMessage(binding.btnRegister, message);
            }

            @Override
            public void onErrorResponse(int requestCode, JSONObject message) {
                hideProgress();
                // The title depends on isSubscribeNow. The OK button and a cancel both dismiss the
                // dialog, because it is cancelable, and either path leads to the dismiss listener.
                new android.support.v7.app.AlertDialog.Builder(RenewSubscriptionListActivity.this).setTitle("Y".equalsIgnoreCase(isSubscribeNow) ? R.string.renew_subscription_success : R.string.subscribe_success).setMessage(R.string.renew_subscription_msg).setCancelable(true).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Posts an Avatar payload on the shared event bus for subscribers, then
                        // returns RESULT_OK to the activity that started this screen with request
                        // code 103.
                        Payloads.Avatar payload = new Payloads.Avatar("");
                        EventBusHolder.getBus().post(payload);
                        setResult(RESULT_OK);
                        finish();
                    }
                }).create().show();
            }
        });
        Map<String, String> params = new HashMap<>();
        // The server receives the adapter's selected id as "subscription_id".
        params.put("subscription_id", String.valueOf(adapter.getSelectedId()));
        apiRequest.execute(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                submit();
                break;
        }
    }

    private void submit() {
        // "-1" is the id this check treats as no selection. In that case a validation message is
        // shown and no request is sent.
        if (adapter.getSelectedId().equalsIgnoreCase("-1")) {
            errorHandler.showMessage(binding.btnRegister, getString(R.string.subscription_validation));
            return;
        }
        renewSubscription();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupList and setupToolbar touch its views.
        // loadSubscriptions runs last so that the adapter is already attached when items arrive.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_renew_subscription);
        setupList();
        setupToolbar();
        loadSubscriptions();
    }
}
