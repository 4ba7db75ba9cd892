/*
 * Shows how a set of ratings splits across one to five stars, as five seek bars that cannot be
 * dragged. newInstance stores the RatingsResponse in the arguments under "data", and onCreate
 * reads it back. onCreateView inflates the layout, blocks touches on the bars and sets each bar's
 * progress from the star counts.
 */
package com.solrivel.driver.ui.earnings;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.RatingBarsBinding;
import com.solrivel.driver.ui.model.RatingsResponse;

import java.util.List;

public class RatingsTabRatingsFragment extends base.BaseFragment {
    private RatingBarsBinding binding;
    private RatingsResponse ratings;

    // Consumes all touches so the bars stay read-only.
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    public static Fragment newInstance(RatingsResponse tabData) {
        RatingsTabRatingsFragment fragment = new RatingsTabRatingsFragment();
        Bundle args = new Bundle();
        // The "data" key must match the one onCreate reads; the ratings object travels as
        // Serializable.
        args.putSerializable("data", tabData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, ratings stays null, and populateProgress dereferences it, so the
        // fragment has to be built through newInstance.
        if (getArguments() != null) {
            ratings = (RatingsResponse) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.fragment_ratings_tab_ratings, container, false);
        // Both steps use binding, so they can only run after the inflate above.
        disableBarTouch();
        populateProgress();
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

    private void disableBarTouch() {
        binding.oneStarSeekBar.setOnTouchListener(touchBlocker);
        binding.twoStarSeekBar.setOnTouchListener(touchBlocker);
        binding.threeStarSeekBar.setOnTouchListener(touchBlocker);
        binding.fourStarSeekBar.setOnTouchListener(touchBlocker);
        binding.fiveStarSeekBar.setOnTouchListener(touchBlocker);
    }

    // Shows the share of each star rating as a percentage.
    private void populateProgress() {
        int oneStar = 0, twoStar = 0, threeStar = 0, fourStar = 0, fiveStar = 0;
        List<RatingsResponse.RatingItem> items = ratings.getRatings();

        for (int i = 0; i < items.size(); ++i) {
            // intValue drops the fraction before rounding, so 4.7 counts as four stars. Values
            // outside 1 to 5 fall to default and are counted under no star.
            int rating = Math.round(items.get(i).getRating().intValue());
            switch (rating) {
                case 1:
                    oneStar += 1;
                    break;
                case 2:
                    twoStar += 1;
                    break;
                case 3:
                    threeStar += 1;
                    break;
                case 4:
                    fourStar += 1;
                    break;
                case 5:
                    fiveStar += 1;
                    break;
                default:
                    break;
            }
        }

        // The cast makes this float division: 3 one-star ratings out of 8 gives 37.5, which rounds
        // to 38. Out-of-range ratings still count in items.size(), so the bars can add up to less
        // than 100, and rounding each bar separately can make them total 99 or 101. With an empty
        // list, 0/0 is NaN, and Math.round turns that into 0.
        float percent = (float) oneStar / items.size() * 100f;
        binding.oneStarSeekBar.setProgress(Math.round(percent));

        percent = (float) twoStar / items.size() * 100f;
        binding.twoStarSeekBar.setProgress(Math.round(percent));

        percent = (float) threeStar / items.size() * 100f;
        binding.threeStarSeekBar.setProgress(Math.round(percent));

        percent = (float) fourStar / items.size() * 100f;
        binding.fourStarSeekBar.setProgress(Math.round(percent));

        percent = (float) fiveStar / items.size() * 100f;
        binding.fiveStarSeekBar.setProgress(Math.round(percent));
    }
}
