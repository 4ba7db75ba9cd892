/*
 * Shows a paged list of ended incentives fetched from the driver/incentivelist endpoint.
 * onCreateView inflates the binding, setupViews attaches the layout manager, scroll listener and
 * adapter, and loadIncentives then requests the first page using the current offset and limit.
 * showIncentives adds each parsed IncentiveResponse to the adapter and shows tvError while the
 * adapter holds no items. The scroll listener and loadIncentives share offset, loading and
 * hasMore, and the listener advances offset by limit before it asks for the next page.
 */
package com.solrivel.driver.ui.earnings;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.RecyclerErrorBinding2;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.TargetAdapter;
import com.solrivel.driver.ui.model.IncentiveResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class IncentivesEndedFragment extends base.BaseFragment {

    private RecyclerErrorBinding2 binding;
    private TargetAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * onScrolled stores the adapter's total item count in lastVisibleItem and the last visible
     * position in firstVisibleItem.
     */
    private int firstVisibleItem, lastVisibleItem;
    private int offset = 0;
    private int limit = 10;
    private boolean loading;
    /**
     * A page is requested once the item count is at most the last visible position plus this
     * value; with 10 items and last visible position 5, 10 <= 5 + 5 triggers it.
     */
    private int loadThreshold = 5;
    /**
     * onScrolled compares this with "N", ignoring case, and only requests a page while it holds
     * that value.
     */
    private String hasMore = "Y";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.fragment_incentives_ended,
                container, false);
        // setupViews must run first, because showIncentives and the scroll listener both use the
        // adapter and layout manager it creates.
        setupViews();
        loadIncentives();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showIncentives(IncentiveResponse response) {
        adapter.addItems(response.getIncentives());
        // tvError becomes visible exactly when the adapter reports zero items after the new
        // incentives are added.
        binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(activity);
        binding.recycler.setLayoutManager(layoutManager);
        // Requests the next page when the list is scrolled close to its end.
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!loading
                        && lastVisibleItem <= firstVisibleItem + loadThreshold && hasMore.equalsIgnoreCase("N")) {
                    // offset moves by limit before the call so the request carries the next start,
                    // e.g. 0 becomes 10 with limit 10; setting loading right after keeps further
                    // scroll events from requesting again.
                    offset = offset + limit;
                    loadIncentives();
                    loading = true;
                }
            }
        });

        adapter = new TargetAdapter(new ArrayList<IncentiveResponse.Incentive>(), R.layout.raw_item_incentives_ended, activity) {
            @Override
            public void onItemClick(IncentiveResponse.Incentive target) {
            }
        };

        binding.recycler.setAdapter(adapter);
    }

    private void loadIncentives() {
        ApiRequest request = new ApiRequest(context, "driver/incentivelist");
        request.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                // This callback only shows the please-wait progress; the parsed list is handled in
                // onErrorResponse.
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int error, String message) {
                hideProgress();
                errorPresenter.showError(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                // The JSON object is turned back into a string and mapped onto IncentiveResponse
                // with a default Gson instance.
                final IncentiveResponse incentiveResponse = new GsonBuilder().create().fromJson(response.toString(), IncentiveResponse.class);
                showIncentives(incentiveResponse);
            }
        });

        HashMap<String, String> info = new HashMap<>();
        // Both paging values are sent as strings, e.g. start "10" and limit "10" for the second
        // page.
        info.put("start", String.valueOf(offset));
        info.put("limit", String.valueOf(limit));
        request.execute(info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
