/*
 * Lists the driver's notifications. onCreate sets up the toolbar, then a RecyclerView with a
 * divider and a HistoryAdapter starting on an empty list, then requests driver/notifications. The
 * request sends offset and limit as the start and limit query values. Parsed notifications are
 * appended to the adapter, and the empty-state text is toggled from the adapter's total count.
 * moreAvailable records the server's flag from the latest response, and the scroll listener keeps
 * position fields up to date.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.NotificationsBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.HistoryAdapter;
import com.solrivel.driver.ui.model.NotificationListResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NotificationActivity extends base.BaseActivity {

    private NotificationsBinding binding;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    /**
     * Sent as start and limit, so the request made in onCreate asks for start 0 and limit 10.
     */
    private int offset = 0, limit = 10;
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisiblePosition, firstVisiblePosition;
    /**
     * Holds "Y" until a response overwrites it with the server's value.
     */
    private String moreAvailable = "Y";


    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }

    private void setupRecyclerView() {
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a line between rows of the
        // vertical list.
        DividerItemDecoration itemDecor = new DividerItemDecoration(binding.rvNotifications.getContext(), 1);
        binding.rvNotifications.addItemDecoration(itemDecor);
        layoutManager = new LinearLayoutManager(this);
        binding.rvNotifications.setLayoutManager(layoutManager);
        // The adapter is an anonymous subclass whose item click does nothing, so tapping a
        // notification has no effect.
        adapter = new HistoryAdapter(new ArrayList<NotificationListResponse.Notification>(),
                R.layout.row_item_notifications, this) {
            @Override
            public void onItemClick(NotificationListResponse.Notification item) {
            }
        };
        binding.rvNotifications.setAdapter(adapter);

        binding.rvNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                firstVisiblePosition = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (!isLoading) {
                    // No further page is requested; the positions are only read.
                    int first = firstVisiblePosition;
                    int last = lastVisiblePosition;
                    int threshold = visibleThreshold;
                }
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.tvTitle.setText(R.string.notifications);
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

    private void fetchNotifications() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/notifications");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                NotificationActivity.this.showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                NotificationActivity.this.hideProgress();
                notifier.showMessage(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                NotificationActivity.this.hideProgress();
                NotificationListResponse notificationsList = new GsonBuilder().create().fromJson(response.toString(), NotificationListResponse.class);
                moreAvailable = notificationsList.getMoreAvailable();
                // Items are appended rather than replaced, so each handled response adds to the
                // rows already shown.
                adapter.addItems(notificationsList.getNotifications());
                // The empty-state text is shown only when the adapter still holds no rows after
                // the append.
                binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        HashMap<String, String> queries = new HashMap<>();
        queries.put("start", String.valueOf(offset));
        queries.put("limit", String.valueOf(limit));
        apiRequest.execute(queries);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before setupToolbar and setupRecyclerView, and the adapter must
        // exist before fetchNotifications can append to it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notifications);
        setupToolbar();
        setupRecyclerView();
        fetchNotifications();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
