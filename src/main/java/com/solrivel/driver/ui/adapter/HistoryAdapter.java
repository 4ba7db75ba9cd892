/*
 * Lists notifications, each row showing a formatted date and the notification's description. The
 * activity is stored and the currency is read from AppPrefs once in the constructor. Rows are
 * inflated from the caller's layoutId as DescriptionDateBinding and filled through bindItem. Row
 * taps send the item at the holder's current adapter position to onItemClick. addItems appends and
 * reports only the newly inserted range.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.AppPrefs;
import com.solrivel.driver.binding.DescriptionDateBinding;
import com.solrivel.driver.ui.model.NotificationListResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    private ArrayList<NotificationListResponse.Notification> items;

    private int layoutId;

    private String currency;

    private AppCompatActivity activity;

    protected HistoryAdapter(ArrayList<NotificationListResponse.Notification> items, int layoutId, AppCompatActivity activity) {
        this.items = items;
        this.layoutId = layoutId;
        this.activity = activity;
        currency = CurrencyUtils.getCurrency(new AppPrefs(activity));
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(HistoryHolder holder, int position) {
        // A null list or an out-of-range position returns without binding, so the holder keeps its
        // earlier content.
        if (items == null || position < 0 || position >= items.size())
            return;
        holder.bind(items.get(position));
    }

    public abstract void onItemClick(NotificationListResponse.Notification item);

    public void addItems(List<NotificationListResponse.Notification> data) {
        // The size before the append is the first new index, so 20 items plus 10 new ones reports
        // 10 inserted from index 20.
        int before = items.size();
        items.addAll(data);
        notifyItemRangeInserted(before, data.size());
    }

    public HistoryHolder createHolder(ViewGroup parent, int viewType) {
        // The layout given to the constructor must be one that generates DescriptionDateBinding.
        DescriptionDateBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new HistoryHolder(itemBinding);
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        DescriptionDateBinding binding;


        HistoryHolder(DescriptionDateBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by the adapter position at tap time, so it matches the
                    // current list rather than the list at bind time.
                    onItemClick(items.get(HistoryHolder.this.getAdapterPosition()));
                }
            });
        }

        public void bind(NotificationListResponse.Notification item) {
            // The pattern shows day, abbreviated month and year, then 12-hour time with an am/pm
            // marker.
            binding.tvDate.setText(DateUtils.formatDate(item.getDate(), "dd MMM yyyy, h:mm aa"));
            binding.tvDescription.setText(item.getDescription());
        }

    }
}
