/*
 * Shows the driver's documents in a list, fetched once in onCreate from the driver/documents
 * endpoint with a start offset and page size. The parsed DocumentList entries are appended to the
 * adapter, and an error text appears when the list is still empty. Tapping a document opens its
 * URL, or shows a snackbar when the document has no link. setupRecycler must run before
 * loadDocuments because the reply path writes into the adapter it creates.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.NotificationsBinding2;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.ExpiryAdapter;
import com.solrivel.driver.ui.model.DocumentList;
import com.solrivel.driver.utils.PasswordValidator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyDocumentsActivity extends base.BaseActivity {

    private NotificationsBinding2 binding;

    private ExpiryAdapter adapter;

    private boolean loading;
    private int lastVisibleItem, firstVisibleItem;
    private LinearLayoutManager layoutManager;
    /**
     * Sent as the "start" parameter; it stays 0 here, so the request asks for the first page.
     */
    private int offset = 0;
    /**
     * Sent as the "limit" parameter, asking for at most 10 documents.
     */
    private int limit = 10;
    private int threshold = 5;
    private String defaultFlag = "Y";

    private void setupRecycler() {
        DividerItemDecoration itemDecor = new DividerItemDecoration(binding.rvNotifications.getContext(), 1);
        binding.rvNotifications.addItemDecoration(itemDecor);
        // Kept in a field so the scroll listener can query the item count and the last visible
        // position.
        layoutManager = new LinearLayoutManager(this);
        binding.rvNotifications.setLayoutManager(layoutManager);

        adapter = new ExpiryAdapter(new ArrayList<>(), R.layout.row_item_my_documents, this) {
            @Override
            public void onItemClick(DocumentList.Document notification) {
                // TextUtils.isEmpty treats null and "" alike, so a document without a URL falls
                // through to the snackbar.
                if (!TextUtils.isEmpty(notification.getDocumentUrl())) {
                    PasswordValidator.openUrl(MyDocumentsActivity.this, notification.getDocumentUrl());
                } else {
                    messageHelper.showSnackbar(binding.tvError, getString(R.string.doc_link_not_found));
                }
            }
        };
        binding.rvNotifications.setAdapter(adapter);

        binding.rvNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if(!loading)
                {
                    if ( (firstVisibleItem + threshold) == lastVisibleItem)
                    {
                        // no further page is requested
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.titleText.setText(R.string.my_documents);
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

    private void loadDocuments() {
        ApiRequest request = new ApiRequest(this, "driver/documents");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // onSuccess is where the loading indicator appears; both reply paths hide it
                // again.
                showLoading();
            }

            @Override
            public void onErrorMessage(int statusCode, String message) {
                hideLoading();
                messageHelper.showSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int statusCode, JSONObject response) {
                hideLoading();
                Gson gson = new GsonBuilder().create();
                DocumentList documents = gson.fromJson(response.toString(), DocumentList.class);
                // addAll appends, so a second call to loadDocuments would add rows after the
                // existing ones rather than replace them.
                adapter.addAll(documents.getDocuments());

                // Visibility is computed from the adapter's count after the add, so the message
                // shows only when the adapter holds no documents.
                binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        HashMap<String,String> params = new HashMap<>();
        params.put("start", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        request.execute(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_documents);
        setupToolbar();
        setupRecycler();
        loadDocuments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
