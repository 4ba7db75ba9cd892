/*
 * Shows one week's earning trips in a list and opens a per-day screen when a row is tapped. The
 * caller passes a DateRange and a trip-type index through start. onCreate reads them back in
 * setupRecyclerView, titles the toolbar from the range, and then picks one of three fetch methods
 * from the index and from the rental and outstation flags in preferences. Each fetch posts the
 * week's start and end dates to its own endpoint and appends the parsed trips to the shared
 * adapter, whose row clicks lead on to the day-wise screen.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import base.BaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ErrorRecyclerBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.EarningsAdapter;
import com.solrivel.driver.ui.model.DateRange;
import com.solrivel.driver.ui.model.EarningsResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TripsListWeekWiseActivity extends BaseActivity {
    private ErrorRecyclerBinding binding;
    private EarningsAdapter tripsAdapter;
    /**
     * Loaded from the intent in setupRecyclerView; setupToolbar and every fetch read it, so it
     * must be set before either of them runs.
     */
    private DateRange weekModel;
    /**
     * Overwritten from the intent extra, which defaults to 0, and every branch in onCreate sends 0
     * to the driver's own earnings.
     */
    private int selectedTripType = 0;

    /**
     * The DateRange travels as a Serializable extra, and both keys must match the ones
     * setupRecyclerView reads back.
     */
    public static void start(Activity activity, DateRange dateRange, int selectedTripType) {
        Intent intent = new Intent(activity, TripsListWeekWiseActivity.class);
        intent.putExtra("weekModel", dateRange);
        intent.putExtra("selectedTripType", selectedTripType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trips_list_week_wise);
        // setupRecyclerView must run first because it loads weekModel and selectedTripType, which
        // setupToolbar and the branch below depend on.
        setupRecyclerView();
        setupToolbar();
        // The meaning of the trip type index depends on which of the rental and outstation tabs are enabled.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            // With both tabs on, 1 is rental, 2 is outstation and any other index is the driver's
            // own earnings.
            switch (selectedTripType) {
                case 1:
                    fetchRentalEarnings();
                    break;
                case 2:
                    fetchOutstationEarnings();
                    break;
                default:
                    fetchDriverEarnings();
                    break;
            }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            // This branch is reached whenever rental is off, whatever the outstation flag says, so
            // index 1 goes to outstation; for example, is_rental "N" with index 1 calls
            // outstation/earning.
            switch (selectedTripType) {
                case 1:
                    fetchOutstationEarnings();
                    break;
                default:
                    fetchDriverEarnings();
                    break;
            }
        } else {
            // With rental on and outstation off, 1 is rental and an index of 2 falls through to
            // driver earnings.
            switch (selectedTripType) {
                case 1:
                    fetchRentalEarnings();
                    break;
                default:
                    fetchDriverEarnings();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    private void setupRecyclerView() {
        weekModel = (DateRange) getIntent().getSerializableExtra("weekModel");
        selectedTripType = getIntent().getIntExtra("selectedTripType", 0);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.recyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and rows arrive only through addItems in the fetch callbacks,
        // which append and never clear.
        tripsAdapter = new EarningsAdapter(new ArrayList<>(), R.layout.row_item_earning_weekly, TripsListWeekWiseActivity.this) {
            @Override
            public void onItemClick(EarningsResponse.EarningTrip trip) {
                // Forwards the tapped trip's request time and the same trip-type index to the
                // per-day screen.
                TripsListDayWiseActivity.start(TripsListWeekWiseActivity.this, trip.getRequestTime(), selectedTripType);
            }
        };
        binding.recyclerView.setAdapter(tripsAdapter);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        // Needs weekModel to be loaded already; if the intent lacks the extra, this call
        // dereferences null.
        binding.toolbar.tvTitle.setText(weekModel.getTitle());

        // Get the ActionBar here to configure the way it behaves.
        ActionBar ab = getSupportActionBar();
        // The action bar can be null, so the up-arrow setup is guarded, while the navigation click
        // below still routes to back handling.
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Driver earnings for the week; the rental and outstation fetches follow the same steps and
     * differ only in the endpoint path.
     */
    private void fetchDriverEarnings() {
        ApiRequest getEarnings = new ApiRequest(TripsListWeekWiseActivity.this, "driver/earning");
        getEarnings.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // onSuccess only raises the wait dialog, and each of the other two callbacks
                // dismisses it, so the dialog stays up until one of them runs.
                showProgressDialogWithMessage(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgressDialog();
                // On a message error the list is left unchanged and the message is shown anchored
                // to the list.
                messageHelper.showError(binding.recyclerView, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject jsonObject) {
                hideProgressDialog();
                // The result arrives as the JSON body of onErrorResponse: it is mapped to
                // EarningsResponse, and its trips are appended to what the adapter already holds.
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(jsonObject.toString(), EarningsResponse.class);
                tripsAdapter.addItems(earningsResponse.getTrips());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // Type "w" with the range's bounds asks for the week; both dates are sent as
        // String.valueOf of whatever getStartDate and getEndDate return.
        params.put("type", "w");
        params.put("start_date", String.valueOf(weekModel.getStartDate()));
        params.put("end_date", String.valueOf(weekModel.getEndDate()));
        getEarnings.execute(params);
    }

    private void fetchRentalEarnings() {
        // Same flow as fetchDriverEarnings, against the rental endpoint.
        ApiRequest getEarnings = new ApiRequest(TripsListWeekWiseActivity.this, "rental/earning");
        getEarnings.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgressDialogWithMessage(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgressDialog();
                messageHelper.showError(binding.recyclerView, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject jsonObject) {
                hideProgressDialog();
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(jsonObject.toString(), EarningsResponse.class);
                tripsAdapter.addItems(earningsResponse.getTrips());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "w");
        params.put("start_date", String.valueOf(weekModel.getStartDate()));
        params.put("end_date", String.valueOf(weekModel.getEndDate()));
        getEarnings.execute(params);
    }

    private void fetchOutstationEarnings() {
        // Same flow as fetchDriverEarnings, against the outstation endpoint.
        ApiRequest getEarnings = new ApiRequest(TripsListWeekWiseActivity.this, "outstation/earning");
        getEarnings.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgressDialogWithMessage(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgressDialog();
                messageHelper.showError(binding.recyclerView, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject jsonObject) {
                hideProgressDialog();
                EarningsResponse earningsResponse = new GsonBuilder().create().fromJson(jsonObject.toString(), EarningsResponse.class);
                tripsAdapter.addItems(earningsResponse.getTrips());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "w");
        params.put("start_date", String.valueOf(weekModel.getStartDate()));
        params.put("end_date", String.valueOf(weekModel.getEndDate()));
        getEarnings.execute(params);
    }
}
