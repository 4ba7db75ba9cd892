/*
 * Shows the driver's wallet balance and a paged list of wallet transactions, with entry points to
 * add and withdraw money. fetchWalletHistory requests the page at the current offset. Its response
 * sets the balance text, the empty state, the low-balance banner and hasMoreData, and appends the
 * page to the adapter. A scroll listener moves offset on by one page and fetches again, guarded by
 * isLoading and hasMoreData. When either money screen returns RESULT_OK, the list is cleared and
 * paging restarts from offset 0.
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
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.WalletBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.TransactionAdapter2;
import com.solrivel.driver.ui.model.WalletResponse;
import com.solrivel.driver.utils.CurrencyUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private WalletBinding binding;
    private LinearLayoutManager layoutManager;
    private TransactionAdapter2 walletAdapter;
    /**
     * Start index sent as the "start" parameter; it moves up by pageSize for each scroll load and
     * back down when a load fails.
     */
    private int offset = 0;
    private int pageSize = 10;
    private int firstVisibleItem, lastVisibleItem;
    /**
     * Set once a scroll-triggered fetch has been issued and cleared by either error callback, so
     * further scrolling triggers nothing until a reply comes back.
     */
    private boolean isLoading;
    /**
     * How close the last visible row may get to the end of the list before the next page is
     * requested.
     */
    private int loadThreshold = 5;
    /**
     * Holds the response's isLast value. Starting at "Y" keeps the scroll listener from loading a
     * page before the first response replaces it.
     */
    private String hasMoreData = "Y";
    /**
     * Request code for the add-money screen; onActivityResult also accepts 69, the code used to
     * launch the withdraw screen.
     */
    private static int REQUEST_CODE_ADD_MONEY = 121;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WalletActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wallet);
        setupToolbar();
        setupRecyclerView();
        // Paging restarts at the first page every time the screen is created.
        offset = 0;
        fetchWalletHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_add_money:
                AddMoneyActivity.launch(this, REQUEST_CODE_ADD_MONEY);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either money screen returning RESULT_OK changes the balance, so the existing rows are
        // dropped and the first page is fetched again.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_ADD_MONEY || requestCode == 69)) {
            walletAdapter.clearItems();
            offset = 0;
            fetchWalletHistory();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.tvTitle.setText(R.string.tab_wallet);

        // Get the ActionBar here to configure the way it behaves.
        ActionBar ab = getSupportActionBar();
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

    private void setupRecyclerView() {
        // The withdraw link is handled by this activity's onClick.
        binding.tvWithdrawMoney.setOnClickListener(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.recycler.getContext(),
                LinearLayoutManager.VERTICAL);
        binding.recycler.addItemDecoration(dividerItemDecoration);
        layoutManager = new LinearLayoutManager(this);
        binding.recycler.setLayoutManager(layoutManager);
        walletAdapter = new TransactionAdapter2(new ArrayList<>(), R.layout.row_item_wallet_activities, this) {
            @Override
            public void onItemClicked(WalletResponse.WalletTransaction walletTransaction) {

            }
        };
        binding.recycler.setAdapter(walletAdapter);
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite their names, lastVisibleItem holds the total row count and
                // firstVisibleItem holds the last visible position.
                lastVisibleItem = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads when no load is pending, when the last visible row is within loadThreshold
                // of the end, and when isLast is "N". For example, 10 rows with position 6 visible
                // gives 10 <= 11 and loads offset 10, while position 4 gives 10 <= 9 and waits.
                if (!isLoading && lastVisibleItem <= (firstVisibleItem + loadThreshold) && hasMoreData.equalsIgnoreCase("N")) {
                    offset = offset + pageSize;
                    fetchWalletHistory();
                    isLoading = true;
                }
            }
        });
    }

    public void fetchWalletHistory() {
        ApiRequest getWalletHistory = new ApiRequest(WalletActivity.this, "driver/wallethistory");
        getWalletHistory.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // The first page blocks the screen with a dialog; later pages show only the inline
                // progress bar.
                if (offset == 0) {
                    showProgressDialog();
                } else {
                    binding.pbProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgressDialog();
                isLoading = false;
                // Undoes the scroll listener's offset step so the next trigger retries the same
                // page. For example, a failed load at 20 drops offset to 10, and the next scroll
                // asks for 20 again; the guard keeps a failed first page at 0.
                if (offset >= pageSize) {
                    offset = offset - pageSize;
                }
                binding.pbProgress.setVisibility(View.GONE);
                messageHelper.showMessage(binding.tvWalletBalance, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject jsonObject) {
                hideProgressDialog();
                isLoading = false;
                binding.pbProgress.setVisibility(View.GONE);
                WalletResponse walletResponse = new GsonBuilder().create().fromJson(jsonObject.toString(), WalletResponse.class);
                // Whether more pages follow is decided by the server's flag, not by the size of
                // the page.
                hasMoreData = walletResponse.getIsLast();
                walletAdapter.addItems(walletResponse.getWallet());
                // The balance reads as currency, the space string, then the amount with English
                // grouping and two decimals; for example, 1234.5 becomes 1,234.50.
                binding.tvWalletBalance.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrency(preferences),
                        getString(R.string.space),
                        String.format(Locale.ENGLISH, "%,.2f", walletResponse.getWalletBalance())));
                // Checked against the adapter's total, so the empty state shows only when no page
                // so far has held any rows.
                if (walletAdapter.getItemCount() == 0) {
                    binding.rlNoTrips.setVisibility(View.VISIBLE);
                } else {
                    binding.rlNoTrips.setVisibility(View.GONE);
                }
                if (walletResponse.getIsShowLowBal().equalsIgnoreCase("Y")) {
                    binding.linLowBalance.setVisibility(View.VISIBLE);
                    binding.tvLowBalanceMessage.setText(String.format(getString(R.string.recharge_immediately),
                            CurrencyUtils.getCurrency(preferences), walletResponse.getMinBalance()));
                } else {
                    // When the low-balance flag is anything but "Y", an empty Payloads.Photo event
                    // is posted on the shared bus before the banner is hidden.
                    Payloads.Photo event = new Payloads.Photo("");
                    EventBusHolder.getBus().post(event);
                    binding.linLowBalance.setVisibility(View.GONE);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(offset));
        // The page size is sent as the literal 10, the same value as pageSize.
        params.put("limit", String.valueOf(10));
        getWalletHistory.execute(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWithdrawMoney:
                // 69 is the code that onActivityResult checks to reload the wallet after a
                // withdrawal.
                WithdrawMoneyActivity.launch(this, 69);
                break;
        }
    }
}
