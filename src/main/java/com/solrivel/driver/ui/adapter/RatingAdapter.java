/*
 * Shows a fixed list of ratings, one row each with the optional comment, the score as a whole
 * number and the creation date. Rows take no taps, and the list is not changed after construction.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.RatingBinding;
import com.solrivel.driver.ui.model.Rating;
import com.solrivel.driver.utils.DateUtils;

import java.util.ArrayList;

public class RatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Rating> items;

    public RatingAdapter(ArrayList<Rating> items) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks.
        this.items = (items == null) ? (new ArrayList<Rating>()) : items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RatingBinding ratingBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.row_ratings, parent, false);
        return new RatingViewHolder(ratingBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RatingViewHolder viewHolder = (RatingViewHolder) holder;
        Rating rating = items.get(position);
        viewHolder.bind(rating);
    }

    private class RatingViewHolder extends RecyclerView.ViewHolder {

        RatingBinding binding;

        RatingViewHolder(RatingBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Rating rating) {
            // A null or empty comment hides the view; otherwise it is made VISIBLE again, since a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(rating.getComment())) {
                binding.tvComment.setVisibility(View.GONE);
            } else {
                binding.tvComment.setVisibility(View.VISIBLE);
                binding.tvComment.setText(TextUtils.isEmpty(rating.getComment()) ? "" : rating.getComment());
            }
            // intValue truncates, so a rating of 4.7 shows as "4".
            binding.tvRating.setText(String.valueOf(rating.getRating().intValue()));

            // If date formatting throws, the trace is printed and the date view keeps whatever
            // text it already had.
            try {
                binding.tvDateTime.setText(DateUtils.formatDate(rating.getCreatedAt(), "dd MMM, yyyy"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
