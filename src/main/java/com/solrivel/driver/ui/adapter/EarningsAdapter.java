/*
 * Lists earnings summaries, one row per EarningTrip, showing a date, a trip count and the final
 * amount prefixed with the stored currency. The caller's layoutId is inflated for every row and
 * must produce a TripsTotalBinding. onCreateViewHolder and onBindViewHolder only pass on to
 * createHolder and bindItem. Row taps look up the item at the holder's current adapter position
 * and hand it to onItemClick. addItems appends and reports only the inserted range, while
 * clearItems empties the list and redraws everything.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.AppPrefs;
import com.solrivel.driver.binding.TripsTotalBinding;
import com.solrivel.driver.ui.model.EarningsResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningsHolder> {
    private ArrayList<EarningsResponse.EarningTrip> items;

    private int layoutId;

    private String currency;

    public EarningsAdapter(ArrayList<EarningsResponse.EarningTrip> items, int layoutId, AppCompatActivity activity) {
        this.items = items;
        this.layoutId = layoutId;
        // The currency is read once here, so later changes to the stored preference show only in a
        // newly created adapter.
        currency=CurrencyUtils.getCurrency(new AppPrefs(activity));
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public EarningsAdapter.EarningsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EarningsAdapter.EarningsHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * A null list or an out-of-range position returns without binding, so the holder keeps
     * whatever it showed before.
     */
    public void bindItem(EarningsAdapter.EarningsHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size())
            return;
        holder.bind(items.get(position));
    }

    public abstract void onItemClick(EarningsResponse.EarningTrip item);

    public void addItems(List<EarningsResponse.EarningTrip> data) {
        // The old size is taken before appending because it is where the new rows start: 10 items
        // plus 5 new ones reports 5 inserted from index 10.
        int before = items.size();
        items.addAll(data);
        notifyItemRangeInserted(before, data.size());
    }

    public EarningsHolder createHolder(ViewGroup parent, int viewType) {
        // The inflated binding is assigned to TripsTotalBinding, so the layout given to the
        // constructor must generate that binding type.
        TripsTotalBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new EarningsHolder(itemBinding);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    class EarningsHolder extends RecyclerView.ViewHolder {
        TripsTotalBinding binding;


        EarningsHolder(TripsTotalBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than at bind time, so rows inserted
                    // since the last bind still map to the right item.
                    onItemClick(items.get(EarningsHolder.this.getAdapterPosition()));
                }
            });
        }

        public void bind(EarningsResponse.EarningTrip item) {
            // The pattern asks for an abbreviated weekday, a two-digit day and an abbreviated
            // month, with no year or time.
            binding.tvTime.setText(DateUtils.formatDate(item.getRequestTime(), "EEE dd MMM"));
            binding.tvTotalTrips.setText(String.valueOf(item.getCount()));
            // Locale.ENGLISH fixes the separators, so 1234.5 always renders as "1,234.50" after
            // the currency and a space, whatever the device locale.
            binding.tvTotal.setText(currency + " " + String.format(Locale.ENGLISH, "%,.2f", item.getFinalAmount()));
        }

    }
}
