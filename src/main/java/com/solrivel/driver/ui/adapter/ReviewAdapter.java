/*
 * Shows rating items in a layout chosen by the caller, each row with the optional comment, the
 * score as stars and as a whole number, and the date. Binding goes through bindItem, which ignores
 * positions outside the list. The list is kept by reference, and this adapter has no methods that
 * change it.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.binding.RatingItemBinding;
import com.solrivel.driver.ui.model.RatingsResponse;
import com.solrivel.driver.utils.DateUtils;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RatingsResponse.RatingItem> items;

    private int layoutId = 0;

    public ReviewAdapter(List<RatingsResponse.RatingItem> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReviewViewHolder) holder, position);
    }

    public void bindItem(ReviewViewHolder holder, int position) {
        // A null list or an out-of-range position leaves the holder unchanged.
        if (null != items && position >= 0 && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public ReviewViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        RatingItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new ReviewViewHolder(binding);
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {

        RatingItemBinding binding;

        ReviewViewHolder(RatingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(RatingsResponse.RatingItem rating) {

            // A null or empty comment hides the view; otherwise it is shown again, because a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(rating.getComment())) {
                binding.tvComment.setVisibility(View.GONE);
            } else {
                binding.tvComment.setVisibility(View.VISIBLE);
                binding.tvComment.setText(TextUtils.isEmpty(rating.getComment()) ? "" : rating.getComment());
            }
            // The star bar gets the exact value while the text truncates it, so 3.5 shows three
            // and a half stars beside "3".
            binding.ratings.setRating(rating.getRating().floatValue());
            binding.tvRating.setText(String.valueOf(rating.getRating().intValue()));

            try {
                // The creation time is narrowed to int before formatting; if formatting throws,
                // the trace is printed and the old date text stays.
                binding.tvDateTime.setText(DateUtils.formatDate((rating.getCreatedAt().intValue()), "dd MMM, yyyy"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
