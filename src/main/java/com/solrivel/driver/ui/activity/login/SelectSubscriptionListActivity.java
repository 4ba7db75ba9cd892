/*
 * Last step of driver sign-up. It shows a paged list of subscriptions, lets the user pick one, and
 * sends the whole registration. The params and files maps given to start travel in the Intent and
 * are read back in initViews. loadSubscriptions then fills the adapter page by page.
 * registerSubscription adds the chosen subscription_id to params and posts params and files as one
 * multipart request. The adapter's selected id is the state shared by the list and the Register
 * button. When registration completes, a dialog appears, and dismissing it opens login and closes
 * this screen.
 */
package com.solrivel.driver.ui.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.RegisterBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.SubscriptionAdapter;
import com.solrivel.driver.ui.model.SubscriptionListResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import base.BaseActivity;

public class SelectSubscriptionListActivity extends BaseActivity implements View.OnClickListener {

    private RegisterBinding binding;
    private LinearLayoutManager layoutManager;
    /**
     * Slack, in rows, added to the last visible position in the scroll check. With 10 items loaded
     * and row 5 the last one visible, 10 <= 5 + 5 holds.
     */
    private int visibleThreshold = 5;
    /**
     * String flag that the scroll listener compares case-insensitively with "N" before it asks for
     * another page.
     */
    private String hasMore = "Y";
    private int firstVisibleItem;
    private int lastVisibleItem;
    /**
     * Paging window sent as start and limit. Each scroll-triggered page moves offset by pageLimit,
     * so the second request asks for start 10, limit 10.
     */
    private int offset = 0, pageLimit = 10;
    /**
     * Set once a scroll-triggered request has been started. While it is true, the listener starts
     * no other request.
     */
    private boolean isLoading;
    private SubscriptionAdapter adapter;
    /**
     * Registration form fields. initViews replaces this map with the Intent extra, and
     * registerSubscription adds subscription_id to it before the upload.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Files sent together with params in the multipart registration request, taken from the
     * Intent.
     */
    HashMap<String, File> files = new HashMap<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    /**
     * Both maps go into the Intent as Serializable extras, so what they hold must be serializable.
     * The slide animation applies to this transition.
     */
    public static void start(Activity activity, HashMap<String, String> params, HashMap<String, File> fileHashMap) {
        Intent intent = new Intent(activity, SelectSubscriptionListActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("stringFileHashMap", fileHashMap);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_subscription_list);
        setupToolbar();
        initViews();
        // initViews must run before this call, because the response callback adds items to the
        // adapter created there.
        loadSubscriptions();
    }

    private void initViews(){

        // Unchecked casts of the extras written by start. If the activity is launched without
        // them, both fields become null.
        params = (HashMap) getIntent().getSerializableExtra("params");
        files = (HashMap) getIntent().getSerializableExtra("stringFileHashMap");

        binding.registerButton.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and keeps the selection itself. This override does nothing, so
        // the choice is read only through getSelectedId.
        adapter = new SubscriptionAdapter(new ArrayList<>(), R.layout.row_item_subscription, this) {
            @Override
            public void onItemSelected(SubscriptionListResponse.Subscription subscription) {

            }
        };
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLoading && (firstVisibleItem <= (lastVisibleItem + visibleThreshold) &&
                        hasMore.equalsIgnoreCase("N"))) {
                    // Offset moves before the request is built, so loadSubscriptions reads the
                    // next window. isLoading is set right after the request has been executed.
                    offset = offset + pageLimit;
                    loadSubscriptions();
                    isLoading = true;
                }
            }
        });

    }

    private void setupToolbar() {

        // The title is shown in the custom titleText view, so the ActionBar's own title is hidden,
        // and the navigation icon acts as Back.
        setSupportActionBar(binding.toolbar.toolbarView);
        binding.toolbar.titleText.setText(R.string.select_subscription);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.btnRegister:
                validateAndRegister();
                break;
        }
    }

    /**
     * Posts start and limit, taken from offset and pageLimit, to driver/getallsubscription. Each
     * page is appended to the adapter rather than replacing it.
     */
    private void loadSubscriptions() {

        ApiRequest apiRequest = new ApiRequest(this, "driver/getallsubscription");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                messageUtils.showSnackbar(binding.getRoot(), errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                hideProgress();
                // The JSON object passed to this callback is parsed with Gson into
                // SubscriptionListResponse, and its subscriptions are added to the list already
                // loaded.
                Gson dataParser = new GsonBuilder().create();
                SubscriptionListResponse subscriptionListResponse = dataParser.fromJson(
                                    errorResponse.toString(), SubscriptionListResponse.class);
                adapter.addItems(subscriptionListResponse.getSubscriptions());
                // The count covers every page loaded so far, so the error text appears only when
                // nothing at all is loaded. In that case registration is sent at once.
                if (adapter.getItemCount() == 0){
                    binding.errorText.setVisibility(View.VISIBLE);
                    registerSubscription();
                }
                else {
                    binding.errorText.setVisibility(View.GONE);
                }
            }
        });
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("start", String.valueOf(offset));
        requestParams.put("limit", String.valueOf(pageLimit));
        apiRequest.execute(requestParams);

    }
    /**
     * Sends the sign-up to driver/register as multipart. The dialog's dismiss listener runs after
     * OK, and also after the dialog is cancelled, so both paths open login and finish this screen.
     */
    private void registerSubscription(){
        ApiRequest apiRequest = new ApiRequest(this, "driver/register");
        apiRequest.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                hideProgress();
                messageUtils.showSnackbar(binding.registerButton, errorMessage);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject errorResponse) {
                hideProgress();
                new AlertDialog.Builder(SelectSubscriptionListActivity.this)
                        .setTitle(R.string.register)
                        .setMessage(R.string.register_msg)
                        .setCancelable(true)
                        .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                LoginActivity.start(SelectSubscriptionListActivity.this);
                                finish();
                            }
                        })
                        .create()
                        .show();
            }
        });
        // subscription_id is written into the shared params map, so a second attempt overwrites
        // the key instead of adding one. String.valueOf turns a null id into the text "null".
        params.put("subscription_id",String.valueOf(adapter.getSelectedId()));
        apiRequest.executeMultipart(params, files);
    }
    private void validateAndRegister() {
        // "-1" from the adapter means no row is chosen. The user then gets a snackbar, and no
        // request is sent.
        if(adapter.getSelectedId().equalsIgnoreCase("-1")){
            messageUtils.showSnackbar(binding.registerButton, getString(R.string.subscription_validation));
        }else {
            registerSubscription();
        }
    }
}
