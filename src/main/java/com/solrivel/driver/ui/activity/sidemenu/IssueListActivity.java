/*
 * Lists a fixed set of help topics taken from string resources and opens HelpActivity with the
 * tapped topic as its preset subject. It extends AppCompatActivity directly, so it lacks the
 * preferences and message helpers the other screens use. Its toolbar gets only the back arrow and
 * no title text.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.IssueListBinding2;
import com.solrivel.driver.ui.adapter.IssueAdapter;
import com.solrivel.driver.ui.model.IssueItem;

import java.util.ArrayList;

public class IssueListActivity extends AppCompatActivity {

    IssueListBinding2 binding;
    IssueAdapter adapter;

    /**
     * Filled by loadIssues; the click handler reads titles back from this list by position.
     */
    ArrayList<IssueItem> issues = new ArrayList<>();

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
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

    private void loadIssues() {
        issues.add(new IssueItem(getString(R.string.help_i_was)));
        issues.add(new IssueItem(getString(R.string.help_lost)));
        issues.add(new IssueItem(getString(R.string.help_why)));
        issues.add(new IssueItem(getString(R.string.help_unable)));
        issues.add(new IssueItem(getString(R.string.help_i_am)));
    }

    /**
     * Must run after loadIssues, since the adapter is built from this list and clicked positions
     * index into it.
     */
    private void setupRecycler() {
        adapter = new IssueAdapter(this, issues) {
            @Override
            public void onItemSelected(int position) {
                // No trip id is passed, so an issue submitted from here is not linked to a trip.
                HelpActivity.start(IssueListActivity.this, issues.get(position).getTitle());
            }
        };

        binding.issuesRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.issuesRecycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_issue_list);
        setupToolbar();
        loadIssues();
        setupRecycler();
    }
}
