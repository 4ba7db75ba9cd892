/*
 * Lists the service types offered by the server and sends the driver's choice back as soon as it
 * is tapped. onCreate sets up the toolbar and the list and then calls loadServiceTypes, which
 * posts an empty parameter map and passes the parsed Options to a SelectableOptionAdapter. When
 * the adapter reports a non-empty selected value, setServiceType posts that value. Both requests
 * are marked not cancelable. Each shows progress in onSuccess and hides it in the other two
 * callbacks, and it shows a server error message as a Toast.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.RecyclerToolbarBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.SelectableOptionAdapter;
import com.solrivel.driver.ui.model.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import base.BaseActivity;

public class SelectServiceTypeActivity extends BaseActivity {

    private RecyclerToolbarBinding binding;
    private SelectableOptionAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, SelectServiceTypeActivity.class);
        context.startActivity(starter);
    }

    /**
     * Sends the chosen value as "service_type". Both result callbacks hide the progress
     * indicator; an error message from the server is shown on this screen.
     */
    private void setServiceType(String serviceType) {
        ApiRequest request = new ApiRequest(this, "driver/setservicetype");
        request.setCancelable(false);
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int requestCode, String message) {
                hideProgress();
                Toast.makeText(SelectServiceTypeActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorResponse(int requestCode, JSONObject message) {
                // The server's reply is not parsed here. The screen keeps the selection the
                // adapter already shows.
                hideProgress();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("service_type", serviceType);
        request.execute(params);
    }

    private void setupList() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.recycler.getContext(), DividerItemDecoration.VERTICAL);
        binding.recycler.addItemDecoration(dividerItemDecoration);
        // The adapter starts empty and gets its rows from loadServiceTypes. Each row uses the
        // raw_item_service_type layout.
        adapter = new SelectableOptionAdapter(new ArrayList<Options.Option>(), R.layout.raw_item_service_type) {
            @Override
            public void onSelectionChanged(String selectedValue) {
                // TextUtils.isEmpty is true for both null and "". A cleared selection therefore
                // sends no request.
                if (!TextUtils.isEmpty(selectedValue)) {
                    setServiceType(selectedValue);
                }
            }
        };
        binding.recycler.setAdapter(adapter);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.service_type);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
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

    private void loadServiceTypes() {
        final ApiRequest apiRequest = new ApiRequest(this, "driver/getservicetype");
        apiRequest.setCancelable(false);
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int requestCode, String message) {
                hideProgress();
                Toast.makeText(SelectServiceTypeActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorResponse(int requestCode, JSONObject message) {
                hideProgress();
                // The whole JSON object is mapped onto Options, and its option list replaces the
                // adapter's empty starting list.
                Options options = new GsonBuilder().create().fromJson(message.toString(), Options.class);
                SelectServiceTypeActivity.this.adapter.setItems(options.getOptions());
            }
        });
        // No fields are added, so the request carries an empty parameter map.
        Map<String, String> params = new HashMap<>();
        apiRequest.execute(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_service_type);
        // The toolbar is set up before the list, and loading starts only after the adapter is
        // attached, so the response has an adapter to fill.
        setupToolbar();
        setupList();
        loadServiceTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating menu_dummy and returning true makes the toolbar show that menu.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
