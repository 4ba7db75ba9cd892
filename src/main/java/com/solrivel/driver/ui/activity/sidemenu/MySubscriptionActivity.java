/*
 * Shows the driver's current subscription plan and offers renewing or subscribing. onCreate binds
 * the layout, wires the toolbar and the renew button, then calls driver/mysubcription. The parsed
 * SubscriptionResponse goes to showSubscription, which either fills in the plan details or shows
 * the no-subscription layout. subscriptionStatus keeps the last subscribed flag so a button click
 * can pass it to RenewSubscriptionListActivity. An OK result for request code 103 runs the same
 * fetch again to refresh the screen.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.SubscriptionBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.model.SubscriptionResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class MySubscriptionActivity extends base.BaseActivity implements View.OnClickListener {

    private SubscriptionBinding binding;
    /**
     * Holds "Y" until the first response replaces it, so a click before then passes "Y".
     */
    private String subscriptionStatus = "Y";

    public static void start(Context context) {
        Intent intent = new Intent(context, MySubscriptionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Treats -1 in rides, days or expiry date as unlimited or no expiry. Later checks overwrite
     * text set by earlier ones, so the order matters. With rides 10 and 4 used, the remaining line
     * reads "6 rides". With rides -1 and 0 used, -1 <= 0 first sets "none", and the rides == -1
     * block then replaces it with "unlimited".
     */
    private void showSubscription(SubscriptionResponse subscriptionResponse) {
        subscriptionStatus = subscriptionResponse.getSubscribed();
        if ("Y".equalsIgnoreCase(subscriptionResponse.getSubscribed())) {
            binding.layoutNoSubscription.setVisibility(View.GONE);
            binding.linMain.setVisibility(View.VISIBLE);
            binding.tvSubscriptionName.setText(subscriptionResponse.getPlan().getName());
            // The symbol read from prefs becomes part of the format pattern, followed by the price
            // with grouping and two decimals in the default locale. For example, 1234.5 gives
            // "<symbol> 1,234.50".
            binding.tvSubscriptionPrice.setText(String.format(CurrencyUtils.getCurrencySymbol(prefs) + " %,.2f",
                    subscriptionResponse.getPlan().getPrice()));
            binding.tvDays.setText(MessageFormat.format("{0} {1}",
                    subscriptionResponse.getPlan().getDays(), getString(R.string.days)));
            binding.tvRides.setText(MessageFormat.format("{0} {1}",
                    subscriptionResponse.getPlan().getRides(), getString(R.string.rides)));
            binding.tvSubscriptionDurationRemaining.setText(DateUtils.formatDate(subscriptionResponse.getDriverSubscription().getExpiryDate(), "dd MMM yyyy"));
            // When used rides reach or pass the plan's rides, "none" is shown instead of zero or a
            // negative count.
            if (subscriptionResponse.getPlan().getRides() <= subscriptionResponse.getDriverSubscription().getUsedRides()) {
                binding.tvRemainingRides.setText(R.string.none);
            } else {
                binding.tvRemainingRides.setText(MessageFormat.format("{0} {1}",
                        subscriptionResponse.getPlan().getRides() - subscriptionResponse.getDriverSubscription().getUsedRides(), getString(R.string.rides)));
            }
            // Only a plan with a ride cap makes the extra message visible at this step.
            if (subscriptionResponse.getPlan().getRides() == -1) {
                binding.tvRides.setText(R.string.unlimited);
                binding.tvRemainingRides.setText(R.string.unlimited);
            } else {
                binding.tvExtraMessage.setVisibility(View.VISIBLE);
            }
            if (subscriptionResponse.getPlan().getDays() == -1) {
                binding.tvDays.setText(R.string.unlimited);
            }
            // A -1 expiry hides the whole expires-on row, although formatDate has already been
            // called with it above.
            if (subscriptionResponse.getDriverSubscription().getExpiryDate() == -1) {
                binding.relExpiresOn.setVisibility(View.GONE);
            }

            // Extra type 1 shows the value as a percentage, so 10 becomes "10%". Any other type
            // prefixes the currency symbol, giving the symbol followed by "10".
            binding.tvExtraMessage.setText(getString(R.string.subscription_extra_message,
                    subscriptionResponse.getPlan().getExtraType() == 1 ?
                            subscriptionResponse.getPlan().getExtraValue() + "%" :
                            CurrencyUtils.getCurrencySymbol(prefs) + subscriptionResponse.getPlan().getExtraValue()));
            // The renew button shows only when canRenew is "Y", compared ignoring case.
            binding.btnSubscriptionRenew.setVisibility("Y".equalsIgnoreCase(subscriptionResponse
                    .getDriverSubscription().getCanRenew()) ? View.VISIBLE : View.GONE);

            // With unlimited rides and capped days, the extra message is hidden again.
            if (subscriptionResponse.getPlan().getRides() == -1 && subscriptionResponse.getPlan().getDays() >= 0) {
                binding.tvExtraMessage.setVisibility(View.GONE);
            }
            // With both rides and days unlimited, only the message text is replaced by the
            // "before" wording; its visibility is left as earlier steps or the layout set it.
            if (subscriptionResponse.getPlan().getRides() == -1 && subscriptionResponse.getPlan().getDays() == -1) {
                binding.tvExtraMessage.setText(getString(R.string.subscription_extra_message_before,
                        subscriptionResponse.getPlan().getExtraValue() + "%"));
            }
        } else {
            // Any flag other than "Y", including null, lands here. The button is shown and
            // relabelled to subscribe_now, and linMain's visibility is not touched.
            binding.layoutNoSubscription.setVisibility(View.VISIBLE);
            binding.btnSubscriptionRenew.setVisibility(View.VISIBLE);
            binding.btnSubscriptionRenew.setText(R.string.subscribe_now);
        }
    }

    private void setListeners() {
        binding.btnSubscriptionRenew.setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.tvTitle.setText(R.string.subscription);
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

    private void fetchSubscription() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/mysubcription");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                MySubscriptionActivity.this.showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                MySubscriptionActivity.this.hideProgress();
                // Server error messages are shown through notifier, anchored on the root view.
                notifier.showMessage(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                MySubscriptionActivity.this.hideProgress();
                SubscriptionResponse subscription = new GsonBuilder().create().fromJson(response.toString(), SubscriptionResponse.class);
                showSubscription(subscription);
            }
        });
        HashMap<String, String> queries = new HashMap<>();
        apiRequest.execute(queries);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 with RESULT_OK refreshes the data; any other result is ignored.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            fetchSubscription();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubscriptionRenew:
                // Passes the latest subscribed flag so the next screen knows whether this is a
                // renewal or a first subscription.
                RenewSubscriptionListActivity.start(this, subscriptionStatus);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is assigned first because setupToolbar, setListeners and fetchSubscription all
        // use it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_subscription);
        setupToolbar();
        setListeners();
        fetchSubscription();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

}
