/*
 * Shows the driver's ratings summary and two tabs of details. onCreate binds the layout, sets up
 * the toolbar and calls driver/myratings. The parsed RatingsResponse fills the summary views and a
 * RatingsPagerAdapter, whose ratings and reviews fragments both receive the same response. The
 * pager gets its adapter only inside the response handler, so the tabs stay empty until the data
 * arrives.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.RatingsBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.earnings.RatingsTabRatingsFragment;
import com.solrivel.driver.ui.earnings.RatingsTabReviewsFragment;
import com.solrivel.driver.ui.model.RatingsResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class RatingsActivity extends base.BaseActivity {

    private RatingsBinding binding;

    public static void start(Activity context) {
        Intent intent = new Intent(context, RatingsActivity.class);
        context.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.tvTitle.setText(R.string.tab_ratings);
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

    private void fetchRatings() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/myratings");
        apiRequest.setMethod(1, binding.getRoot());
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // Shows a progress indicator with the please_wait text while the request runs.
                RatingsActivity.this.showProgressMessage(RatingsActivity.this.getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                RatingsActivity.this.hideProgress();
                // Errors appear as an alert anchored on the root view, and the summary and tabs
                // are left unfilled.
                notifier.showAlert(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                RatingsActivity.this.hideProgress();
                RatingsResponse ratingsResponse = new GsonBuilder().create().fromJson(response.toString(), RatingsResponse.class);
                // Each handled response builds a fresh adapter. setupWithViewPager runs after
                // setAdapter so the tab titles come from getPageTitle.
                RatingsPagerAdapter pagerAdapter = new RatingsPagerAdapter(getSupportFragmentManager(), ratingsResponse);
                // A limit of 1 keeps one neighbouring page alive, so with two pages both fragments
                // stay loaded.
                binding.vpRatings.setOffscreenPageLimit(1);
                binding.vpRatings.setAdapter(pagerAdapter);
                binding.tabsRatings.setupWithViewPager(binding.vpRatings);

                binding.tvTotalTrips.setText(ratingsResponse.getSummary().getTotalTrips());
                binding.tvRatedTrips.setText(ratingsResponse.getSummary().getRatedTrips());

                // An empty string counts as 0, while non-numeric text would make parseFloat throw.
                // For example, total "40" and rated "30" give 30 / 40 * 100 = 75 on the circle
                // view.
                float totalRides = TextUtils.isEmpty(ratingsResponse.getSummary().getTotalTrips()) ? 0f :
                        Float.parseFloat(ratingsResponse.getSummary().getTotalTrips());
                float rated = TextUtils.isEmpty(ratingsResponse.getSummary().getRatedTrips()) ? 0f :
                        Float.parseFloat(ratingsResponse.getSummary().getRatedTrips());
                // The guard skips the division when there are no trips, and the circle view keeps
                // whatever value it already had.
                if(totalRides>0) {
                    binding.circleView.setValue(rated / totalRides * 100f);
                }

                binding.tvRatings.setText(ratingsResponse.getSummary().getAverageRating());
                // An empty average rating shows zero stars; otherwise the parsed value goes
                // straight to the rating bar.
                float myRating = TextUtils.isEmpty(ratingsResponse.getSummary().getAverageRating()) ? 0f :
                        Float.parseFloat(ratingsResponse.getSummary().getAverageRating());
                binding.ratings.setRating(myRating);
            }
        });
        HashMap<String, String> queries = new HashMap<>();
        apiRequest.execute(queries);
    }

    /**
     * Declared as an inner class so getPageTitle can call the activity's getString.
     */
    class RatingsPagerAdapter extends FragmentPagerAdapter {


        private RatingsResponse ratings;

        RatingsPagerAdapter(FragmentManager fragmentManager, RatingsResponse ratings) {
            super(fragmentManager);
            this.ratings = ratings;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the ratings tab and 1 the reviews tab. Since getCount returns 2,
            // the pager never asks for the null fallback.
            switch (position) {
                case 0:
                    return RatingsTabRatingsFragment.newInstance(ratings);
                case 1:
                    return RatingsTabReviewsFragment.newInstance(ratings);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem; any other position gets an empty
            // title.
            switch (position) {
                case 0:
                    return getString(R.string.ratings);
                case 1:
                    return getString(R.string.reviews);
            }
            return "";
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is assigned before setupToolbar and fetchRatings, which both read it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ratings);
        setupToolbar();
        fetchRatings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
