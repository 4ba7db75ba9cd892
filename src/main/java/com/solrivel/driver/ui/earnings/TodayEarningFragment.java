/*
 * Shows today's earnings summary and trip list, switching between driver, rental and outstation
 * earnings when a Payloads.Rating event arrives. The fragment registers with EventBusHolder in
 * onAttach and unregisters in onDestroy. onEarningUpdate stores the event value in earningType and
 * calls one of three loaders. Each loader posts type "t" with the current time in seconds as both
 * start_date and end_date, and its callback parses the reply into EarningsResponse and hands it to
 * showEarning. The adapter's click handler reads the same earningType and preference flags to open
 * the matching trip detail screen.
 */
package com.solrivel.driver.ui.earnings;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.AppLogger;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.EarningsSummaryBinding2;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.outstation.OutStationTripHistoryDetailActivity;
import com.solrivel.driver.ui.activity.rental.RentalTripHistoryDetailActivity;
import com.solrivel.driver.ui.activity.sidemenu.TripHistoryDetailActivity;
import com.solrivel.driver.ui.adapter.TransactionAdapter;
import com.solrivel.driver.ui.model.EarningsResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TodayEarningFragment extends base.BaseFragment {

    private EarningsSummaryBinding2 binding;
    private TransactionAdapter adapter;
    /**
     * Category chosen by the last event: 0 or any unmatched value means driver earnings, while 1
     * and 2 mean rental or outstation depending on the is_rental and is_outstation preferences.
     */
    private int earningType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.fragment_summary_today,
                container, false);
        setupViews();
        // The first load always uses the driver endpoint, so earningType is reset to match it.
        earningType = 0;
        loadDriverEarning();
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check keeps a repeated onAttach from registering the same fragment
        // twice; onDestroy undoes this registration.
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


    /**
     * ThreadMode.MAIN makes EventBus deliver the event on the main thread, so the loaders can show
     * progress and update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarningUpdate(Payloads.Rating rating) {
        AppLogger.logErrorIfEnabled("EarningUpdate Today Event Bus : " + rating.getRating());
        // earningType is stored before a loader is chosen so that later row clicks open the detail
        // screen of the same category.
        earningType = rating.getRating();
        // With both flags "Y", 1 loads rental and 2 loads outstation; with is_rental not "Y", 1
        // loads outstation whatever is_outstation holds; with only is_rental "Y", 1 loads rental
        // and 2 falls back to driver.
        if("Y".equalsIgnoreCase(preferences.getString("is_rental","N")) &&
                "Y".equalsIgnoreCase(preferences.getString("is_outstation","N"))) {
            switch (rating.getRating()) {
                case 1:
                    loadRentalEarning();
                    break;
                case 2:
                    loadOutstationEarning();
                    break;
                default:
                    loadDriverEarning();
                    break;
            }
        } else if(!"Y".equalsIgnoreCase(preferences.getString("is_rental","N"))) {
            switch (rating.getRating()) {
                case 1:
                    loadOutstationEarning();
                    break;
                default:
                    loadDriverEarning();
                    break;
            }
        } else {
            switch (rating.getRating()) {
                case 1:
                    loadRentalEarning();
                    break;
                default:
                    loadDriverEarning();
                    break;
            }
        }

    }

    private void showEarning(EarningsResponse earnings) {
        // A null parse result leaves the previous figures and list on screen.
        if (earnings == null)
            return;
        // Each amount is the currency symbol, the space string and the value fixed to two decimals
        // with Locale.ENGLISH so the separator is a dot, e.g. 1234.5 becomes "1234.50".
        binding.totalText.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earnings.getEarning().getFinalAmount())));
        binding.onlineTimeText.setText(com.solrivel.driver.utils.DateUtils.formatTime(earnings.getOnlineTime()));
        // The trips field shows getEarning().getId() as plain text, and the cash field below shows
        // getCount() in the same two-decimal money format.
        binding.totalTripsText.setText(String.valueOf(earnings.getEarning().getId()));
        binding.totalCashText.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earnings.getEarning().getCount())));
        // Clearing before adding makes the list show only the latest response, so switching
        // category replaces the trips instead of merging them.
        adapter.clearItems();
        adapter.addItems(earnings.getTrips());
    }

    private void loadDriverEarning() {
        ApiRequest request = new ApiRequest(context, "driver/earning");
        request.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int error, String message) {
                hideProgress();
                errorPresenter.showError(binding.totalText, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                final EarningsResponse earnings = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarning(earnings);
            }
        });

        // Both bounds are the same instant in whole seconds, e.g. 90061500 ms gives "90061", sent
        // together with type "t".
        long time = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> info = new HashMap<>();
        info.put("type", "t");
        info.put("start_date", String.valueOf(time / 1000L));
        info.put("end_date", String.valueOf(time / 1000L));
        request.execute(info);
    }

    private void setupViews() {
        // The header date comes from the device clock when the views are built and is not
        // refreshed afterwards.
        binding.dateText.setText(DateUtils.formatDate(
                Calendar.getInstance().getTimeInMillis(),
                "EEE, dd MMM, yyyy"));

        final DividerItemDecoration spacing = new DividerItemDecoration(binding.recyclerView.getContext(), 1);
        binding.recyclerView.addItemDecoration(spacing);

        adapter = new TransactionAdapter(new ArrayList<EarningsResponse.EarningTrip>(), R.layout.row_item_earning_today, activity) {
            @Override
            public void onItemClick(EarningsResponse.EarningTrip trip) {
                // Mirrors the branching in onEarningUpdate: with both flags "Y", earningType 1
                // opens the rental detail and 2 the outstation detail; with is_rental not "Y", 1
                // opens outstation; otherwise 1 opens rental, and every other value opens
                // TripHistoryDetailActivity. Both switches must change together, or a click would
                // open a detail screen for a different category than the loaded list.
                if("Y".equalsIgnoreCase(TodayEarningFragment.this.preferences.getString("is_rental","N")) &&
                        "Y".equalsIgnoreCase(TodayEarningFragment.this.preferences.getString("is_outstation","N"))) {
                    switch (TodayEarningFragment.this.earningType) {
                        case 1:
                            RentalTripHistoryDetailActivity.start(TodayEarningFragment.this.activity, trip.getId());
                            break;
                        case 2:
                            OutStationTripHistoryDetailActivity.start(TodayEarningFragment.this.activity, trip.getId());
                            break;
                        default:
                            TripHistoryDetailActivity.start(TodayEarningFragment.this.activity, trip.getId());
                            break;
                    }
                } else if(!"Y".equalsIgnoreCase(TodayEarningFragment.this.preferences.getString("is_rental","N"))) {
                    switch (TodayEarningFragment.this.earningType) {
                        case 1:
                            OutStationTripHistoryDetailActivity.start(TodayEarningFragment.this.activity, trip.getId());
                            break;

                        default:
                            TripHistoryDetailActivity.start(TodayEarningFragment.this.activity, trip.getId());
                            break;
                    }
                }   else {
                    switch (TodayEarningFragment.this.earningType) {
                        case 1:
                            RentalTripHistoryDetailActivity.start(TodayEarningFragment.this.activity, trip.getId());
                            break;

                        default:
                            TripHistoryDetailActivity.start(TodayEarningFragment.this.activity, trip.getId());
                            break;
                    }
                }

            }
        };

        binding.recyclerView.setAdapter(adapter);
    }

    private void loadRentalEarning() {
        // Same request shape as loadDriverEarning, sent to the rental endpoint, with the reply
        // going through the same showEarning.
        ApiRequest request = new ApiRequest(context, "rental/earning");
        request.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int error, String message) {
                hideProgress();
                errorPresenter.showError(binding.totalText, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                final EarningsResponse earnings = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarning(earnings);
            }
        });

        long time = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> info = new HashMap<>();
        info.put("type", "t");
        info.put("start_date", String.valueOf(time / 1000L));
        info.put("end_date", String.valueOf(time / 1000L));
        request.execute(info);
    }

    private void loadOutstationEarning() {
        // Outstation variant with the same time parameters and reply handling as the other two
        // loaders.
        ApiRequest request = new ApiRequest(context, "outstation/earning");
        request.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int error, String message) {
                hideProgress();
                errorPresenter.showError(binding.totalText, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                final EarningsResponse earnings = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarning(earnings);
            }
        });

        long time = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> info = new HashMap<>();
        info.put("type", "t");
        info.put("start_date", String.valueOf(time / 1000L));
        info.put("end_date", String.valueOf(time / 1000L));
        request.execute(info);
    }

    // Stops receiving earning updates before the base teardown runs.
    @Override
    public void onDestroy() {
        // The check skips unregistering when the fragment is not currently registered.
        if (EventBusHolder.getInstance().isRegistered(this)) {
            EventBusHolder.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}
