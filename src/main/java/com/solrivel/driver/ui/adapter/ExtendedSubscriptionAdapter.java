/*
 * Lists subscription plans with single selection: a tap moves the selected flag from the row at
 * selectedIndex to the tapped row, redraws every row and hands the plan to onItemSelected. Rows
 * are only ever appended, by addItems or its alias setItems. Each bind formats the price, the ride
 * and day counts and an extra-benefit message from the plan's fields, with -1 meaning unlimited.
 * getSelectedId reads back the same flags that drive the checkmark.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.AppPrefs;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ProgramItemBinding;
import com.solrivel.driver.ui.model.SubscriptionListResponse.Subscription;
import com.solrivel.driver.utils.CurrencyUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ExtendedSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Subscription> items;
    private int layoutId = 0;
    private AppCompatActivity activity;
    /**
     * Index of the last tapped row; it starts at 0 before any tap, so the first tap clears row 0's
     * flag whatever it held.
     */
    private int selectedIndex = 0;
    /**
     * Currency symbol read once from preferences in the constructor; a later change is not seen by
     * this adapter.
     */
    private String currency;

    protected ExtendedSubscriptionAdapter(ArrayList<Subscription> items, int layoutId, AppCompatActivity activity) {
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
        bindItem((ExtendedSubscriptionViewHolder) holder, position);
    }

    public void bindItem(ExtendedSubscriptionViewHolder holder, int position) {
        if (null != items && position >= 0 && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public abstract void onItemSelected(Subscription program);

    public void addItems(List<Subscription> newItems) {
        // Only the new range is announced: with 10 rows and 5 new ones this calls
        // notifyItemRangeInserted(10, 5), so existing rows are not rebound.
        int startIndex = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(startIndex, newItems.size());
    }

    /**
     * Each page of the renew list is added after the rows already shown.
     */
    public void setItems(List<Subscription> newItems) {
        addItems(newItems);
    }

    public ExtendedSubscriptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ProgramItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new ExtendedSubscriptionViewHolder(binding);
    }

    class ExtendedSubscriptionViewHolder extends RecyclerView.ViewHolder {

        ProgramItemBinding binding;

        ExtendedSubscriptionViewHolder(ProgramItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old flag is cleared before the new one is set, so tapping the row that
                    // is already selected leaves it selected.
                    items.get(selectedIndex).setSelected(false);
                    items.get(getLayoutPosition()).setSelected(true);
                    selectedIndex = getLayoutPosition();
                    // A full redraw, because both the old and the new row change their checkmark.
                    notifyDataSetChanged();
                    onItemSelected(items.get(getLayoutPosition()));
                }
            });
        }

        public void bind(Subscription program) {
            binding.relMain.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            binding.tvTitle.setText(program.getTitle());
            binding.tvDescription.setText(program.getDescription());
            // Uses the default locale with grouping and two decimals: a price of 1500 becomes the
            // symbol, a space and "1,500.00" in an English locale.
            binding.tvPrice.setText(String.format(currency + " %,.2f", program.getPrice()));

            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // selected.
            binding.tvSelected.setVisibility(program.isSelected() ? View.VISIBLE : View.INVISIBLE);

            // -1 means unlimited rides; any other count goes through MessageFormat, which groups
            // digits, so 1000 shows as "1,000" before the label.
            if (program.getNoOfRides() == -1) {
                binding.tvNoOfRides.setText(R.string.unlimited_rides);
            } else {
                binding.tvNoOfRides.setText(MessageFormat.format("{0} {1}", program.getNoOfRides(), activity.getString(R.string.no_of_rides)));
            }

            // Days follow the same rule, with -1 shown as the unlimited text.
            if (program.getNoOfDays() == -1) {
                binding.tvDuration.setText(R.string.unlimited_days);
            } else {
                binding.tvDuration.setText(MessageFormat.format("{0} {1}", program.getNoOfDays(), activity.getString(R.string.no_of_days)));
            }

            // Extra type 1 is a percentage, anything else an amount in the local currency
            if (program.getExtraType() == 1) {
                // Type 1 gives the value with a percent sign, so 10 becomes "10%"; any other type
                // puts the currency symbol right before the value, with no space.
                binding.tvExtraRidesMessage.setText(activity.getString(R.string.subscription_extra_message,
                        program.getExtraValue() + "%"));
            } else {
                binding.tvExtraRidesMessage.setText(activity.getString(R.string.subscription_extra_message,
                        currency + program.getExtraValue()));
            }

            // When both rides and days are unlimited, the message set above is overwritten with
            // the "before" wording, keeping the same value format.
            if (program.getNoOfRides() == -1 && program.getNoOfDays() == -1) {
                if (program.getExtraType() == 1) {
                    binding.tvExtraRidesMessage.setText(activity.getString(R.string.subscription_extra_message_before,
                            program.getExtraValue() + "%"));
                } else {
                    binding.tvExtraRidesMessage.setText(activity.getString(R.string.subscription_extra_message_before,
                            currency + program.getExtraValue()));
                }
            }
        }
    }

    /**
     * Returns the id of the first plan flagged selected, or "-1" when none is.
     */
    public String getSelectedId() {
        for (Subscription program : items) {
            if (program.isSelected())
                return program.getId();
        }
        return "-1";
    }
}
