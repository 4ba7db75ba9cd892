/*
 * Lists the reviews from a RatingsResponse, one row each, with dividers between rows. newInstance
 * puts the response in the arguments under "data", and onCreate reads it back. onCreateView
 * inflates the layout, prepares the RecyclerView in setupReviewList and then fills it in
 * loadReviews.
 */
package com.solrivel.driver.ui.earnings;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.RecyclerErrorBinding3;
import com.solrivel.driver.ui.adapter.RatingAdapter;
import com.solrivel.driver.ui.adapter.ReviewAdapter;
import com.solrivel.driver.ui.model.RatingsResponse;

import java.util.List;

public class RatingsTabReviewsFragment extends base.BaseFragment {
    private RecyclerErrorBinding3 binding;
    private RatingsResponse ratings;

    public static Fragment newInstance(RatingsResponse tabData) {
        RatingsTabReviewsFragment fragment = new RatingsTabReviewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", tabData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ratings = (RatingsResponse) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.fragment_ratings_tab_reviews, container, false);

        // setupReviewList runs first, so the layout manager and divider are already on the list
        // when loadReviews sets the adapter that shows the reviews.
        setupReviewList();
        loadReviews();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupReviewList() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // loadReviews replaces this RatingAdapter straight after with a ReviewAdapter.
        binding.recyclerView.setAdapter(new RatingAdapter(null));
    }

    private void loadReviews() {
        // ratings comes only from the arguments, so a fragment made without newInstance has none
        // here. The list object is handed to ReviewAdapter with raw_ratings_tabs as its row
        // layout.
        List<RatingsResponse.RatingItem> items = ratings.getRatings();
        ReviewAdapter adapter = new ReviewAdapter(items, R.layout.raw_ratings_tabs);
        binding.recyclerView.setAdapter(adapter);
    }
}
