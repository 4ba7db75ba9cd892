/*
 * Shows the earning summary for the day of one trip. onCreate reads the trip and a trip-type index
 * from the launching Intent, puts the trip's date in the toolbar, and sends one of three earning
 * requests chosen by that index and the is_rental and is_outstation preference flags. Each reply
 * is parsed with Gson into an EarningsResponse and passed to bindSummary, which sets the counters
 * and replaces the trip rows. Tapping a row opens a trip history detail screen picked by the same
 * flag and index rules. setupTripList must run before setupToolbar and any load, because both read
 * the trip field it sets.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.DriverStatsBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.TransactionAdapter;
import com.solrivel.driver.ui.activity.outstation.OutStationTripHistoryDetailActivity;
import com.solrivel.driver.ui.activity.rental.RentalTripHistoryDetailActivity;
import com.solrivel.driver.ui.model.EarningsResponse;
import com.solrivel.driver.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EarningDetailActivity extends base.BaseActivity {

    private DriverStatsBinding binding;
    private TransactionAdapter adapter;
    /**
     * Set from the "trip" extra in setupTripList and null until then; the toolbar and every loader
     * dereference it.
     */
    private EarningsResponse.EarningTrip trip;
    /**
     * Index of the trip category chosen on the earnings screen. What 1 and 2 mean depends on the
     * preference flags, as traced in onCreate.
     */
    private int selectedTripType = 0;

    /**
     * setupTripList reads these two extras back under the same keys, so the keys here and there
     * must match.
     */
    public static void start(Activity activity, EarningsResponse.EarningTrip trip, int selectedTripType) {
        Intent intent = new Intent(activity, EarningDetailActivity.class);
        intent.putExtra("trip", trip);
        intent.putExtra("selectedTripType", selectedTripType);
        activity.startActivity(intent);
    }

    /**
     * A null response leaves the screen unchanged. Otherwise the counters come from the nested
     * earning object and online time goes through DateUtils.formatDuration as a long. The list is
     * cleared before adding, so a later reply replaces the rows rather than appending to them.
     */
    private void bindSummary(EarningsResponse response) {
        if (response == null) {
            return;
        }
        binding.totalCancelledTripsText.setText(String.valueOf(response.getEarning().getTotalCancelledTrips()));
        binding.onlineTimeText.setText(DateUtils.formatDuration(response.getOnlineTime().longValue()));
        binding.totalTripsText.setText(String.valueOf(response.getEarning().getTotalTrips()));
        adapter.clear();
        adapter.addAll(response.getTrips());
    }

    private void setupTripList() {
        trip = (EarningsResponse.EarningTrip) getIntent().getSerializableExtra("trip");
        selectedTripType = getIntent().getIntExtra("selectedTripType", 0);
        // 1 is the vertical orientation constant of DividerItemDecoration, so a divider is drawn
        // between stacked rows.
        DividerItemDecoration itemDecor = new DividerItemDecoration(binding.recycler.getContext(), 1);
        binding.recycler.addItemDecoration(itemDecor);
        // The adapter starts empty; rows arrive only through bindSummary after a load returns.
        adapter = new TransactionAdapter(new ArrayList<>(), R.layout.row_item_earning_today, this) {
            @Override
            public void onItemClick(EarningsResponse.EarningTrip trip) {
                // Uses the same routing as onCreate. With both flags "Y", index 1 opens the rental
                // detail and 2 the outstation detail. With only rental enabled, 1 opens rental; in
                // the remaining case 1 opens outstation. Any other index opens the regular trip
                // detail.
                if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
                    switch (selectedTripType) {
                        case 1: {
                            RentalTripHistoryDetailActivity.start(EarningDetailActivity.this, trip.getId());
                            break;
                        }

                        case 2: {
                            OutStationTripHistoryDetailActivity.start(EarningDetailActivity.this, trip.getId());
                            break;
                        }

                        default: {
                            TripHistoryDetailActivity.start(EarningDetailActivity.this, trip.getId());
                            break;
                        }
                    }
                } else if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
                    switch (selectedTripType) {
                        case 1: {
                            RentalTripHistoryDetailActivity.start(EarningDetailActivity.this, trip.getId());
                            break;
                        }

                        default: {
                            TripHistoryDetailActivity.start(EarningDetailActivity.this, trip.getId());
                            break;
                        }
                    }
                } else {
                    switch (selectedTripType) {
                        case 1: {
                            OutStationTripHistoryDetailActivity.start(EarningDetailActivity.this, trip.getId());
                            break;
                        }

                        default: {
                            TripHistoryDetailActivity.start(EarningDetailActivity.this, trip.getId());
                            break;
                        }
                    }
                }
            }
        };

        binding.recycler.setAdapter(adapter);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        // The trip's request time is read as a long and formatted with a weekday, day, month and
        // year pattern.
        binding.toolbar.titleText.setText(DateUtils.formatDate(trip.getRequestTime().longValue(), "EEE, dd MMM, yyyy"));

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's navigation press goes through onBackPressed, so it behaves like the system
        // back key.
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadEarnings() {
        // In this callback the please-wait message appears in onSuccess. onErrorResponse is the
        // branch that receives the JSON body: it hides the message and binds the parsed summary.
        // onErrorMessage hides the message and shows the text in a snackbar.
        ApiRequest request = new ApiRequest(this, "driver/earning");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showLoadingMessage(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideLoading();
                messageHelper.showSnackbar(binding.onlineTimeText, message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                hideLoading();
                Gson gson = new GsonBuilder().create();

                EarningsResponse earningsResponse = gson.fromJson(response.toString(), EarningsResponse.class);
                bindSummary(earningsResponse);
            }
        });

        // start_date and end_date both carry the trip's request time, so the range requested
        // begins and ends at that one value; String.valueOf prints the number unchanged.
        HashMap<String,String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(trip.getRequestTime()));
        params.put("end_date", String.valueOf(trip.getRequestTime()));

        request.execute(params);
    }

    /**
     * Identical to loadEarnings except for the endpoint path; the three loaders share callback and
     * parameters, so a change to one usually belongs in all three.
     */
    private void loadRentalEarnings() {

        ApiRequest request = new ApiRequest(this, "rental/earning");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showLoadingMessage(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideLoading();
                messageHelper.showSnackbar(binding.onlineTimeText, message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                hideLoading();
                Gson gson = new GsonBuilder().create();

                EarningsResponse earningsResponse = gson.fromJson(response.toString(), EarningsResponse.class);
                bindSummary(earningsResponse);
            }
        });

        HashMap<String,String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(trip.getRequestTime()));
        params.put("end_date", String.valueOf(trip.getRequestTime()));

        request.execute(params);
    }

    /**
     * Outstation counterpart of loadRentalEarnings, differing only in the endpoint path.
     */
    private void loadOutstationEarnings() {
        ApiRequest request = new ApiRequest(this, "outstation/earning");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showLoadingMessage(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideLoading();
                messageHelper.showSnackbar(binding.onlineTimeText, message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                hideLoading();
                Gson gson = new GsonBuilder().create();

                EarningsResponse earningsResponse = gson.fromJson(response.toString(), EarningsResponse.class);
                bindSummary(earningsResponse);
            }
        });

        HashMap<String,String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(trip.getRequestTime()));
        params.put("end_date", String.valueOf(trip.getRequestTime()));

        request.execute(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the setup methods run, since they all reach views through
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_earning_detail);
        setupTripList();
        setupToolbar();
        // Worked example: with is_rental "Y", is_outstation "N" and index 2, the rental-only
        // branch falls to default and loads regular earnings. With both flags "N" and index 1, the
        // last branch loads outstation earnings.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            switch (selectedTripType) {
                case 1: {
                    loadRentalEarnings();
                    break;
                }

                case 2: {
                    loadOutstationEarnings();
                    break;
                }

                default: {
                    loadEarnings();
                    break;
                }
            }
        } else if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            switch (selectedTripType) {
                case 1: {
                    loadRentalEarnings();
                    break;
                }

                default: {
                    loadEarnings();
                    break;
                }
            }
        } else {
            switch (selectedTripType) {
                case 1: {
                    loadOutstationEarnings();
                    break;
                }

                default: {
                    loadEarnings();
                    break;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
