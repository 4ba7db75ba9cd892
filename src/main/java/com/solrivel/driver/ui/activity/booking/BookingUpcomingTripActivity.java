/*
 * Shows the driver's upcoming trips in a list loaded from the trip/disptchertrips endpoint, and
 * reloads that list whenever a local broadcast with the action
 * trip_assigned_upcoming_screen_broadcast arrives. onCreate binds the layout, sets up the toolbar
 * and adapter, starts the first load and registers the receiver, which onDestroy unregisters. The
 * request callback turns the History array of the response into TripHistoryItem objects with Gson,
 * passes them to the adapter and shows the error text when the adapter holds no rows. Tapping a
 * row opens the pickup screen for that ride's id.
 */
package com.solrivel.driver.ui.activity.booking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.RecyclerErrorBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.adapter.RideListAdapter;
import com.solrivel.driver.ui.model.Ride;
import com.solrivel.driver.ui.model.TripHistoryResponse;

import base.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingUpcomingTripActivity extends BaseActivity{

	private RecyclerErrorBinding binding;
	/**
	 * Read from the isFromNotification extra in setupRecyclerView and false when that extra is
	 * missing; start() never puts it.
	 */
	private boolean fromNotification;
	private RideListAdapter adapter;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, BookingUpcomingTripActivity.class);
		activity.startActivity(intent);
	}

	private void setupRecyclerView() {
		// The extras bundle can be null, so the flag is read only when one exists.
		if (getIntent().getExtras() != null) {
			fromNotification = getIntent().getExtras().getBoolean("isFromNotification", false);
		}
		binding.recycler.setLayoutManager(new LinearLayoutManager(this));
		// The adapter starts empty; rows arrive only through loadUpcomingTrips.
		adapter = new RideListAdapter(this, new ArrayList<TripHistoryResponse.TripHistoryItem>()) {
			@Override
			protected void onItemClick(View v, int position, Ride item, TripHistoryResponse.TripHistoryItem.RideStop stop) {
				// Only the ride id is forwarded; the position and stop arguments are not used
				// here.
				BookingTripPickupActivity.start(BookingUpcomingTripActivity.this, item.getId());

			}
		};
		binding.recycler.setAdapter(adapter);
	}

	private void setupToolbar() {
		setSupportActionBar(binding.toolbar.toolbar);
		binding.toolbar.title.setText(R.string.profile_upcoming_trips);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The navigation icon goes through onBackPressed, so the notification handling below also
		// applies to the toolbar arrow.
		binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Called once from onCreate and again on every trip-assigned broadcast, each time with a fresh
	 * request and callback.
	 */
	public void loadUpcomingTrips() {
		ApiRequest request = new ApiRequest(this,"trip/disptchertrips");
		request.setCallback(new ApiCallback() {
			@Override
			public void onSuccess() {
				// The progress indicator is shown in onSuccess and hidden by both error callbacks.
				showProgress();
			}

			@Override
			public void onErrorMessage(int httpCode, String errorCode) {
				hideProgress();
			}

			@Override
			public void onErrorResponse(int httpCode, JSONObject response) {
				hideProgress();

				// The list stays empty when History is missing or has no entries, so the adapter
				// and the error text are still updated on that path.
				ArrayList rides = new ArrayList<>();

				JSONArray riders = response.optJSONArray("History");
				if (riders != null && riders.length() > 0) {
					Gson gson = new Gson();
					// The TypeToken keeps the generic element type, so Gson builds TripHistoryItem
					// objects rather than generic maps.
					Type type = new TypeToken<ArrayList<TripHistoryResponse.TripHistoryItem>>() {
					}.getType();

					rides = (ArrayList) gson.fromJson(riders.toString(), type);
				}
				adapter.addItems(rides);
				// For example, a response whose History array is empty leaves the adapter at zero
				// items, so the error text becomes visible.
				binding.errorText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
		request.setParams(new HashMap<String, String>());
	}

	@Override
	public void onBackPressed() {
		// When the screen was opened from a notification, MainActivity is started first, then the
		// normal back handling closes this screen, so the user lands on the main screen.
		if (fromNotification) {
			MainActivity.start(this);
		}
		super.onBackPressed();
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

		binding = DataBindingUtil.setContentView(this , R.layout.activity_upcoming_trip);
		setupToolbar();
		setupRecyclerView();
		loadUpcomingTrips();
		// Registered after the first load. The receiver field is already set during construction,
		// so it is never null at this point.
		LocalBroadcastManager.getInstance(this).registerReceiver(tripAssignedReceiver,new IntentFilter("trip_assigned_upcoming_screen_broadcast"));
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so later broadcasts no longer reach
		// this destroyed screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(tripAssignedReceiver);
		super.onDestroy();
	}


	/**
	 * Triggers a full reload of the list for each matching broadcast.
	 */
	private BroadcastReceiver tripAssignedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadUpcomingTrips();
		}

	};
}
