/*
 * Lets the user pick an app language from the list returned by user/masterdata. The chosen
 * language is either returned to the caller as a result or saved to preferences before the login
 * screen opens. onCreate sets up the adapter, then the toolbar, then starts the load. The
 * adapter's selection callback and the load callbacks both write selectedLanguage, which the
 * Continue button reads. If the request reports an error message, a single English entry with id
 * "1" is offered, and "1" is also the default id wherever no language is selected.
 */
package com.solrivel.driver.ui.activity.login;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.LanguageBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.SingleSelectAdapter;
import com.solrivel.driver.ui.model.LanguageListResponse;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {

	private SingleSelectAdapter adapter;
	private LanguageBinding binding;
	private LanguageListResponse languageList;
	private LanguageListResponse.LanguageItem selectedLanguage;
	/**
	 * Taken from the startForResult extra. It decides whether Continue returns a result or saves
	 * preferences and opens login.
	 */
	private boolean startForResult;

	/**
	 * Always launched for a result with request code 136. The boolean only changes how this screen
	 * finishes.
	 */
	public static void start(AppCompatActivity activity, boolean startForResult) {
		Intent intent = new Intent(new Intent(activity, ChangeLanguageActivity.class));
		intent.putExtra("startForResult", startForResult);
		activity.startActivityForResult(intent, 136);
	}

	private void setupToolbar() {
		setSupportActionBar(binding.layoutToolbar.toolbar);
		binding.layoutToolbar.title.setText(R.string.language);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		binding.layoutToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	private void setupRecyclerView() {
		startForResult = getIntent().getBooleanExtra("startForResult", false);
		adapter = new SingleSelectAdapter(
				new ArrayList<LanguageListResponse.LanguageItem>(),
				R.layout.row_item_change_language,
				this
		) {
			@Override
			public void onItemSelected(LanguageListResponse.LanguageItem item) {
				// Each row tap replaces the selection, so the last tapped item is what Continue
				// uses.
				selectedLanguage = item;
			}
		};
		binding.rvLanguage.setLayoutManager(new LinearLayoutManager(this));
		binding.rvLanguage.setAdapter(adapter);
		binding.btnContinue.setOnClickListener(this);
	}


	/**
	 * The request is public and runs once from onCreate. Its callbacks fill both the adapter and
	 * selectedLanguage.
	 */
	public void loadMasterData() {
		ApiRequest request = new ApiRequest(this, "user/masterdata");
		request.setCallback(new ApiCallback() {
			@Override
			public void onSuccess() {
				showProgress();
			}

			@Override
			public void onErrorMessage(int httpCode, String errorCode) {
				hideProgress();
				// Fallback path: a one-item list is built locally and preselected, and the error
				// code is then shown in a snackbar anchored to the Continue button.
				languageList = new LanguageListResponse();
				ArrayList<LanguageListResponse.LanguageItem> items = new ArrayList<>();
				LanguageListResponse.LanguageItem item = languageList.new LanguageItem();
				item.setId("1");
				item.setName("English");
				items.add(item);
				languageList.setItems(items);
				adapter.addItems(languageList.getItems());
				selectedLanguage = languageList.getItems().get(0);
				messenger.showSnackbar(binding.btnContinue, errorCode);

			}

			@Override
			public void onErrorResponse(int httpCode, JSONObject response) {
				hideProgress();

				Gson gson = new GsonBuilder().create();
				// The whole response object is mapped to LanguageListResponse. A null, itemless or
				// empty result returns early, which leaves the adapter empty and the selection
				// unchanged.
				languageList = gson.fromJson(response.toString(), LanguageListResponse.class);
				if (languageList == null || languageList.getItems() == null || languageList.getItems().isEmpty()) {
					return;
				}
				selectedLanguage = languageList.getItems().get(0);
				// A stored language_id other than "1" (a missing value counts as "1") selects the
				// second entry by position, not by matching id. For example, stored id "3" with
				// items for ids 1, 2 and 3 selects the item with id 2.
				if (!"1".equalsIgnoreCase(prefs.getString("language_id", "1"))) {
					if (languageList != null && languageList.getItems().size() > 1) {
						adapter.setSelectedPosition(1);
						selectedLanguage = languageList.getItems().get(1);
					}
				}
				adapter.addItems(languageList.getItems());
			}
		});
		request.setParams(new HashMap<String, String>());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnContinue: {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// In result mode, only the language id goes back to the caller. Nothing is saved
				// and the login intent is never started.
				if (startForResult) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("language", selectedLanguage == null ? "1" : String.valueOf(selectedLanguage.getId()));
					setResult(RESULT_OK, resultIntent);
				} else {
					// With no selection, English and id "1" are stored, matching the fallback
					// entry built in loadMasterData.
					if (selectedLanguage == null) {
						prefs.saveAppString("language", "English");
						prefs.saveAppString("language_id", "1");
					} else {
						prefs.saveAppString("language", String.valueOf(selectedLanguage.getName()));
						prefs.saveAppString("language_id", String.valueOf(selectedLanguage.getId()));
					}
					startActivity(intent);
				}
				// Both paths close this screen, so a caller waiting for a result receives
				// RESULT_OK only through the branch above.
				finish();

			}
			break;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dummy, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_change_language);
		// setupRecyclerView must run before loadMasterData, because the load callbacks write into
		// the adapter it creates.
		setupRecyclerView();
		setupToolbar();
		loadMasterData();
	}

}
