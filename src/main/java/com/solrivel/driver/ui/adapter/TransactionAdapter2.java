/*
 * Shows wallet transactions as rows with date, amount, payment type, description and a colored
 * status badge, and passes taps to onItemClicked. Rows arrive through addItems, which announces
 * only the added range, and clearItems empties the same list in place. The status letter picks the
 * badge text and background, and a completed transaction that has a trip id is retitled as a
 * discount.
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
import com.solrivel.driver.binding.PaymentHistoryBinding;
import com.solrivel.driver.ui.model.WalletResponse.WalletTransaction;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class TransactionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<WalletTransaction> items;
    private int layoutId = 0;
    private AppCompatActivity activity;
    /**
     * Currency symbol read once in the constructor and reused for every row.
     */
    private String currency;

    protected TransactionAdapter2(ArrayList<WalletTransaction> items, int layoutId, AppCompatActivity activity) {
        this.items = items;
        this.layoutId = layoutId;
        this.activity = activity;
        currency = CurrencyUtils.getCurrencySymbol(new AppPrefs(activity));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TransactionViewHolder) holder, position);
    }

    public void bindItem(TransactionViewHolder holder, int position) {
        if (null != items && position >= 0 && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public abstract void onItemClicked(WalletTransaction transaction);

    public void addItems(List<WalletTransaction> newItems) {
        // Only the new range is announced: 20 rows plus 10 new ones gives
        // notifyItemRangeInserted(20, 10).
        int startIndex = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(startIndex, newItems.size());
    }

    public TransactionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        PaymentHistoryBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new TransactionViewHolder(binding);
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {

        PaymentHistoryBinding binding;

        TransactionViewHolder(PaymentHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the tapped row's current place in the data.
                    onItemClicked(items.get(getAdapterPosition()));
                }
            });
        }

        public void bind(WalletTransaction transaction) {
            // The top-up date is narrowed to int before formatting.
            binding.tvDate.setText(DateUtils.formatDate((transaction.getTopupDate().intValue()), "dd MMM, yyyy"));
            // The amount always uses English grouping, whatever the device locale, so 1234.5 shows
            // as the symbol, a space and "1,234.50".
            binding.tvAmount.setText(MessageFormat.format("{0} {1}", currency,
                    String.format(Locale.ENGLISH, "%,.2f", transaction.getAmount())));
            binding.tvPaymentType.setText(transaction.getPaymentType());
            // The title defaults to the "by" text plus the payment type; status "C" may replace it
            // below.
            binding.tvTitle.setText(MessageFormat.format("{0} {1}", activity.getString(R.string.by),
                    transaction.getPaymentType()));
            binding.tvDescription.setText(transaction.getDescription());

            // Each listed status sets both the text and the background; any other status leaves
            // the badge as this recycled holder last showed it.
            switch (transaction.getStatus()) {
                case "C":
                    // Only completed entries with a trip id get the discount title; the others
                    // keep the "by" title.
                    if (transaction.getTripId() != null) {
                        binding.tvTitle.setText(activity.getString(R.string.discount_added));
                    }
                    binding.tvStatus.setText(activity.getString(R.string.successful));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_green_solid);
                    break;
                case "P":
                    binding.tvStatus.setText(activity.getString(R.string.pending));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_yellow_solid);
                    break;
                case "R":
                    binding.tvStatus.setText(activity.getString(R.string.rejected));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_red_solid);
                    break;
                case "D":
                    binding.tvStatus.setText(activity.getString(R.string.deducted));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_red_solid);
                    break;
                case "W":
                    binding.tvStatus.setText(activity.getString(R.string.withdraw));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_red_solid);
                    break;
            }
        }
    }

    public void clearItems() {
        // Clears the list in place, so the list passed to the constructor is emptied too.
        items.clear();
        notifyDataSetChanged();
    }
}
