/*
 * Shows a driver's earnings for the current day by writing amounts, trip count and online time
 * into a data-bound layout. The data comes from one of three endpoints (driver, rental,
 * outstation) through ApiRequest, with the current time sent as both start and end. The callback
 * parses the JSON with Gson and passes it to showEarnings. The driver endpoint is called once when
 * the view is created for non-rental accounts. Later reloads come from EventBus events, which
 * choose the endpoint from the stored is_rental and is_outstation flags.
 */
package com.solrivel.driver.ui.earnings;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;

import com.common.util.AppLogger;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.EarningsSummaryBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.model.EarningsResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EarningsTodayFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; showEarnings and the request callbacks dereference it, so every
     * load relies on the view having been inflated first.
     */
    private EarningsSummaryBinding binding;

    private void showEarnings(EarningsResponse earningsResponse) {
        // A null response leaves every view untouched; a non-null response is assumed to carry a
        // non-null getEarning(), which every amount below reads.
        if (earningsResponse == null)
            return;
        // Each amount is the currency symbol, then the space string resource, then the value with
        // two decimals under Locale.ENGLISH, so 12.5 ends as "12.50" with a dot separator whatever
        // the device locale.
        binding.tvTotal.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getTotalEarning())));

        binding.earningsReceivedPaymentLayout.tvCash.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getCashCollected())));
        binding.earningsReceivedPaymentLayout.tvCredit.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getOnlinePayment())));

        // The fare row repeats the total earning already shown in tvTotal.
        binding.earningsBottomLayout.tvFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getTotalEarning())));
        binding.earningsBottomLayout.tvDiscount.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getDiscount())));
        binding.earningsBottomLayout.tvCommission.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getCommission())));
        binding.earningsBottomLayout.tvTax.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getTax())));
        binding.earningsBottomLayout.tvOtherDeductions.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getOtherDeductions())));

        // Tips and incentive share one row, so they are summed first and the sum is reused in the
        // net total below.
        double tripTotal = earningsResponse.getEarning().getTips() + earningsResponse.getEarning().getIncentive();
        binding.earningsBottomLayout.tvTipsAndIncentive.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", tripTotal)));

        // Net total = tips and incentive + total earning − (tax + other deductions + commission);
        // e.g. tips 5 and incentive 10 give 15, then 15 + 100 − (8 + 2 + 20) = 85.
        double totalFare = tripTotal + earningsResponse.getEarning().getTotalEarning() - (earningsResponse.getEarning().getTax() + earningsResponse.getEarning().getOtherDeductions() + earningsResponse.getEarning().getCommission());
        binding.tvTotalFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", totalFare)));

        // Online time is read from the response itself, not from getEarning(), and turned into
        // text by DateUtils.formatDuration.
        binding.tvOnlineTime.setText(DateUtils.formatDuration(earningsResponse.getOnlineTime()));
        binding.tvTotalTrips.setText(String.valueOf(earningsResponse.getEarning().getTotalTrips()));
        // Repeats the cash-collected value also shown in tvCash.
        binding.tvTotalCashCollected.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getEarning().getCashCollected())));
    }

    private void loadRentalEarnings() {
        // Same request as loadOutstationEarnings and loadDriverEarnings apart from the endpoint
        // path; each call builds a new ApiRequest and a new callback.
        ApiRequest apiRequest = new ApiRequest(activity, "rental/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                // The error text is shown by messageHelper, anchored on the tvDate view.
                messageHelper.showMessage(binding.tvDate, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                // The JSON body is converted with a fresh Gson instance; showEarnings ignores a
                // null result.
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningsResponse);
            }
        });

        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        // Milliseconds since the epoch; divided by 1000 below to send whole seconds, e.g. 1234567
        // ms is sent as "1234".
        long startTime = currentLocalTime.getTime();

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "t");
        param.put("start_date", String.valueOf(startTime / 1000));
        // end_date carries exactly the same value as start_date.
        param.put("end_date", String.valueOf(startTime / 1000));
        apiRequest.execute(param);
    }

    private void loadOutstationEarnings() {
        // Uses the outstation/earning path; otherwise identical to loadRentalEarnings.
        ApiRequest apiRequest = new ApiRequest(activity, "outstation/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                messageHelper.showMessage(binding.tvDate, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningsResponse);
            }
        });

        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        long startTime = currentLocalTime.getTime();

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "t");
        param.put("start_date", String.valueOf(startTime / 1000));
        param.put("end_date", String.valueOf(startTime / 1000));
        apiRequest.execute(param);
    }

    private void loadDriverEarnings() {
        // Uses the driver/earning path. It is the initial load from onCreateView and the fallback
        // for each event value onEarningUpdate does not match.
        ApiRequest apiRequest = new ApiRequest(activity, "driver/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                messageHelper.showMessage(binding.tvDate, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningsResponse);
            }
        });

        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        long startTime = currentLocalTime.getTime();

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "t");
        param.put("start_date", String.valueOf(startTime / 1000));
        param.put("end_date", String.valueOf(startTime / 1000));
        apiRequest.execute(param);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the fragment's context field rather than the supplied inflater;
        // attachToParent is false, so the framework adds the returned root itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_earnings_today, container, false);
        // The header shows today's date as abbreviated weekday, two-digit day, abbreviated month
        // and four-digit year.
        binding.tvDate.setText(DateUtils.formatDate(Calendar.getInstance().getTimeInMillis(), "EEE, dd MMM, yyyy"));
        // The surge row is made visible only when the preference is true; otherwise it keeps the
        // layout's default visibility.
        if (preferences.getBoolean("surge_price_enable", false))
            binding.earningsBottomLayout.relSurge.setVisibility(View.VISIBLE);

        // A missing is_rental counts as "N", so accounts without the flag load driver earnings at
        // once, while rental accounts wait for an update event.
        if ("N".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            loadDriverEarnings();
        }
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check keeps a repeated attach from registering the same instance on the
        // bus twice.
        if (!EventBusHolder.getInstance().isRegistered(this)) {
            EventBusHolder.getInstance().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Reloads the earnings for the tab given by the event; other types reload the driver earnings.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarningUpdate(Payloads.Rating event) {
        AppLogger.logErrorIfEnabled("EarningUpdate Today Event Bus : " + event.getRating());
        // There are three branches. With both flags "Y", value 1 loads rental and 2 loads
        // outstation. With is_rental not "Y", 1 loads outstation whatever is_outstation holds.
        // With only is_rental "Y", 1 loads rental. Any other value falls through to
        // loadDriverEarnings; e.g. is_rental "N" with value 2 loads driver earnings.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))
                && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            switch (event.getRating()) {
                case 1:
                    loadRentalEarnings();
                    return;
                case 2:
                    loadOutstationEarnings();
                    return;
            }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            switch (event.getRating()) {
                case 1:
                    loadOutstationEarnings();
                    return;
            }
        } else {
            switch (event.getRating()) {
                case 1:
                    loadRentalEarnings();
                    return;
            }
        }
        loadDriverEarnings();
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than when the view goes away keeps events arriving until the
        // fragment itself is destroyed, matching the registration made in onAttach.
        if (EventBusHolder.getInstance().isRegistered(this)) {
            EventBusHolder.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}
