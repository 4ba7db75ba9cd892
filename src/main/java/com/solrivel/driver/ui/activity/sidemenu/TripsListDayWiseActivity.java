/*
 * Shows the trips for one day, taken from an earnings endpoint. start passes a day timestamp and a
 * trip type index. setupList reads both into fields before setupToolbar uses the timestamp for the
 * title. onCreate then maps the index to a regular, rental or outstation request, depending on the
 * is_rental and is_outstation preferences. Each request sends the same day as start_date and
 * end_date, and the parsed EarningsResponse replaces the adapter's items. Tapping a row applies
 * the same mapping to open the matching detail screen.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ErrorListBinding;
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

public class TripsListDayWiseActivity extends base.BaseActivity {

    private ErrorListBinding binding;

    private TransactionAdapter adapter;

    /**
     * Defaults to 0 when the extra is missing; sent as both the start and the end of the queried
     * range.
     */
    private long requestTime;
    private int tripType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_trips_list_day_wise);

        // setupList must run first, because it loads requestTime and tripType; setupToolbar would
        // otherwise format 0 into the title and the switch would see the default index.
        setupList();
        setupToolbar();

        // The meaning of the trip type index depends on which of rental and outstation are enabled
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            // With both enabled, index 1 is rental, 2 is outstation and any other value, including
            // 0, is the regular earnings.
            switch (tripType) {
                default:
                    fetchEarnings();
                    break;
                case 1:
                    fetchRentalEarnings();
                    break;
                case 2:
                    fetchOutstationEarnings();
                    break;
            }
        } else {
            // This branch covers outstation-only and neither-enabled, so index 1 means outstation;
            // a tripType of 1 therefore asks for rental or outstation depending on the
            // preferences.
            if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
                switch (tripType) {
                    default:
                        fetchEarnings();
                        break;
                    case 1:
                        fetchOutstationEarnings();
                        break;
                }
            } else {
                // Rental only: index 1 is rental and anything else is regular.
                switch (tripType) {
                    default:
                        fetchEarnings();
                        break;
                    case 1:
                        fetchRentalEarnings();
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    public static void start(Activity activity, long requestTime, int tripType) {
        Intent intent = new Intent(activity, TripsListDayWiseActivity.class);
        intent.putExtra("requestTime", requestTime);
        intent.putExtra("selectedTripType", tripType);
        activity.startActivity(intent);
    }

    private void showEarnings(EarningsResponse earningsResponse) {
        // A null response leaves the current rows in place.
        if (earningsResponse == null) {
            return;
        }
        // Clearing before adding makes each response replace the list rather than append to it.
        adapter.clearItems();
        adapter.addItems(earningsResponse.getTrips());
    }

    private void setupList() {
        requestTime = getIntent().getLongExtra("requestTime", 0);
        tripType = getIntent().getIntExtra("selectedTripType", 0);

        // 1 is the vertical orientation value of DividerItemDecoration, which puts a divider line
        // between rows.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(binding.recyclerView.getContext(),
                        1);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TransactionAdapter(new ArrayList<>(), R.layout.row_item_earning_today, this) {
            @Override
            public void onItemClick(EarningsResponse.EarningTrip tripItem) {
                // This mirrors the index mapping in onCreate, so a row opens the detail screen
                // that matches the endpoint that listed it; both mappings must change together.
                if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
                    switch (tripType) {
                        default:
                            TripHistoryDetailActivity.start(TripsListDayWiseActivity.this, tripItem.getId());
                            break;
                        case 1:
                            RentalTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, tripItem.getId());
                            break;
                        case 2:
                            OutStationTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, tripItem.getId());
                            break;
                    }
                } else {
                    if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
                        switch (tripType) {
                            default:
                                TripHistoryDetailActivity.start(TripsListDayWiseActivity.this, tripItem.getId());
                                break;
                            case 1:
                                OutStationTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, tripItem.getId());
                                break;
                        }
                    } else {
                        switch (tripType) {
                            default:
                                TripHistoryDetailActivity.start(TripsListDayWiseActivity.this, tripItem.getId());
                                break;
                            case 1:
                                RentalTripHistoryDetailActivity.start(TripsListDayWiseActivity.this, tripItem.getId());
                                break;
                        }
                    }
                }
            }
        };

        binding.recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        // The toolbar shows the requested day in the "EEE, dd MMM, yyyy" pattern.
        binding.toolbar.titleText.setText(DateUtils.formatDate(requestTime, "EEE, dd MMM, yyyy"));

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void fetchEarnings() {
        // Regular trips come from "driver/earning"; the two methods below differ only in the
        // endpoint they call.
        ApiRequest request = new ApiRequest(this, "driver/earning");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                messageHelper.showMessage(binding.recyclerView, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                // The JSON body is parsed with Gson and handed to showEarnings, which ignores a
                // null result.
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningsResponse);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // The same day goes into both bounds, so the request covers that single day.
        params.put("type", "t");
        params.put("start_date", String.valueOf(requestTime));
        params.put("end_date", String.valueOf(requestTime));
        request.execute(params);
    }

    private void fetchRentalEarnings() {
        // Same callbacks and parameters as fetchEarnings, sent to the rental endpoint.
        ApiRequest request = new ApiRequest(this, "rental/earning");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                messageHelper.showMessage(binding.recyclerView, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningsResponse);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(requestTime));
        params.put("end_date", String.valueOf(requestTime));
        request.execute(params);
    }

    private void fetchOutstationEarnings() {
        // Same callbacks and parameters as fetchEarnings, sent to the outstation endpoint.
        ApiRequest request = new ApiRequest(this, "outstation/earning");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                messageHelper.showMessage(binding.recyclerView, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningsResponse);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "t");
        params.put("start_date", String.valueOf(requestTime));
        params.put("end_date", String.valueOf(requestTime));
        request.execute(params);
    }
}
