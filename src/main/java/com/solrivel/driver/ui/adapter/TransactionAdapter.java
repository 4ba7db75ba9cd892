/*
 * Lists individual trip transactions, each row showing the request time, the payment method, the
 * formatted total and a manual marker. The caller's list is used by reference, so addItems,
 * addAll, clearItems and clear all change that same list. Rows are inflated from the caller's
 * layoutId as TimePaymentManualTotalBinding, and the stored activity supplies the cash label and
 * the separator string. Row taps send the item at the holder's current adapter position to
 * onItemClick.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.AppPrefs;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.TimePaymentManualTotalBinding;
import com.solrivel.driver.ui.model.EarningsResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

public abstract class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {
    /**
     * Held as a plain List, so appending or clearing needs the caller to have passed a list that
     * allows it.
     */
    private List<EarningsResponse.EarningTrip> items;

    private int layoutId;

    private String currency;

    private AppCompatActivity activity;

    protected TransactionAdapter(List<EarningsResponse.EarningTrip> items, int layoutId, AppCompatActivity activity) {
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
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * A null list or an out-of-range position returns without binding, so the holder keeps its
     * previous content.
     */
    public void bindItem(TransactionAdapter.TransactionHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size())
            return;
        holder.bind(items.get(position));
    }

    public abstract void onItemClick(EarningsResponse.EarningTrip item);

    public void addItems(List<EarningsResponse.EarningTrip> data) {
        // The old size is the start of the new range, so 7 items plus 5 new ones reports 5
        // inserted from index 7.
        int before = items.size();
        items.addAll(data);
        notifyItemRangeInserted(before, data.size());
    }

    public TransactionHolder createHolder(ViewGroup parent, int viewType) {
        // The layout given to the constructor must generate a TimePaymentManualTotalBinding.
        TimePaymentManualTotalBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new TransactionHolder(itemBinding);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * clear and addAll are second names for clearItems and addItems and behave exactly the same.
     */
    public void clear() {
        clearItems();
    }

    public void addAll(List<EarningsResponse.EarningTrip> data) {
        addItems(data);
    }

    class TransactionHolder extends RecyclerView.ViewHolder {
        TimePaymentManualTotalBinding binding;


        TransactionHolder(TimePaymentManualTotalBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, so the item matches the list as
                    // it is at that moment.
                    onItemClick(items.get(TransactionHolder.this.getAdapterPosition()));
                }
            });
        }

        public void bind(EarningsResponse.EarningTrip item) {
            // The pattern gives 12-hour time with a dot between hour and minutes and an am/pm
            // marker.
            binding.tvTime.setText(DateUtils.formatDate(item.getRequestTime(), "h.mm aa"));
            // A null payment name falls back to the cash string, so a trip with no payment name is
            // shown as cash.
            binding.tvPaymentMode.setText(item.getPaymentName() == null ? activity.getString(R.string.cash) : item.getPaymentName());
            // Locale.ENGLISH fixes the separators, so 1234.5 always renders as "1,234.50" after
            // the currency and the space string.
            binding.tvTotal.setText(MessageFormat.format("{0}{1}{2}", currency, activity.getString(R.string.space), String.format(Locale.ENGLISH, "%,.2f", item.getFinalAmount())));

            // The match ignores case, so "y" and "Y" both show the manual label; the else branch
            // is needed because reused holders may still be showing it.
            if (item.getIsManual().equalsIgnoreCase("Y")) {
                binding.tvManual.setVisibility(View.VISIBLE);
            } else {
                binding.tvManual.setVisibility(View.GONE);
            }
        }

    }
}
