/*
 * Lists five fixed help topics and opens HelpActivity for the one tapped. onCreate reads the
 * optional trip detail extra before building the list, so the adapter's click handler can decide
 * whether to send a trip id along with the topic title. loadIssues fills issueList, and
 * setupRecyclerView builds the adapter over that same list, so topic positions match list indexes.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.IssueListBinding;
import com.solrivel.driver.ui.adapter.IssueAdapter;
import com.solrivel.driver.ui.model.IssueItem;
import com.solrivel.driver.ui.model.TripDetailResponse;

import java.util.ArrayList;

public class TripIssueListActivity extends base.BaseActivity {
    /**
     * Shared with the adapter and indexed by click position; filled once in onCreate.
     */
    ArrayList<IssueItem> issueList = new ArrayList<>();
    IssueAdapter adapter;
    private IssueListBinding binding;
    /**
     * Null when the screen was opened through start, or when the extra is absent.
     */
    private TripDetailResponse rideDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trip_issue_list);
        readExtras();
        setupToolbar();
        loadIssues();
        setupRecyclerView();

    }

    /**
     * Opens the list without a trip, so a selected topic is sent without a trip id.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TripIssueListActivity.class));
    }

    public static void startWithDetail(Activity activity, TripDetailResponse rideDetail) {
        Intent intent = new Intent(activity, TripIssueListActivity.class);
        // Stored under "rideDetailAPIModel" and read back in readExtras with getSerializable, so
        // the key must match there.
        intent.putExtra("rideDetailAPIModel", rideDetail);
        activity.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.titleText.setText(R.string.help);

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    private void readExtras() {
        // Both checks are needed: getExtras can be null, and an intent from start carries no such
        // key.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("rideDetailAPIModel")) {
            rideDetail = (TripDetailResponse) getIntent().getExtras().getSerializable("rideDetailAPIModel");
        }
    }

    private void loadIssues() {
        // The order of these additions is the order shown and the position each click resolves to.
        issueList.add(new IssueItem(getString(R.string.help_i_was)));
        issueList.add(new IssueItem(getString(R.string.help_lost)));
        issueList.add(new IssueItem(getString(R.string.help_why)));
        issueList.add(new IssueItem(getString(R.string.help_unable)));
        issueList.add(new IssueItem(getString(R.string.help_i_am)));
    }

    private void setupRecyclerView() {
        adapter = new IssueAdapter(this, issueList) {
            @Override
            public void onItemSelected(int position) {
                // Without a trip only the topic title is sent; with one, the trip's id is sent as
                // well.
                if (rideDetail == null) {
                    HelpActivity.start(TripIssueListActivity.this, issueList.get(position).getTitle());
                } else {
                    HelpActivity.startWithTrip(TripIssueListActivity.this, issueList.get(position).getTitle(), rideDetail.getTrip().getId());
                }

            }
        };

        binding.issuesList.setLayoutManager(new LinearLayoutManager(this));
        binding.issuesList.setAdapter(adapter);

    }
}
