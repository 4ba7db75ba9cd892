/*
 * Shows incentive results, one row per Incentive, titled "achieved" or "missed" by comparing trips
 * done with the trips target. An achieved row shows the amount in the normal price view on a
 * yellow top bar. A missed row shows it in a grey price view with a grey ribbon on a grey top bar.
 * Each row also shows its own online hours and trips next to their targets. Rows are inflated from
 * the caller's layoutId as TripIncentivesBinding, read strings and colours through the stored
 * activity, and taps go to onItemClick.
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
import com.solrivel.driver.binding.TripIncentivesBinding;
import com.solrivel.driver.ui.model.IncentiveResponse;
import com.solrivel.driver.utils.CurrencyUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.TargetHolder> {

    private ArrayList<IncentiveResponse.Incentive> items;

    private int layoutId;

    private AppCompatActivity activity;

    private String currency;

    protected TargetAdapter(ArrayList<IncentiveResponse.Incentive> items, int layoutId, AppCompatActivity activity) {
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
    public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TargetHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * A null list or an out-of-range position returns without binding, leaving the holder as it
     * was.
     */
    public void bindItem(TargetHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size())
            return;
        holder.bind(items.get(position));
    }

    public abstract void onItemClick(IncentiveResponse.Incentive item);

    public void addItems(List<IncentiveResponse.Incentive> data) {
        int before = items.size();
        // The old size is where the new rows start, so 3 items plus 2 new ones reports 2 inserted
        // from index 3.
        items.addAll(data);
        notifyItemRangeInserted(before, data.size());
    }

    public TargetHolder createHolder(ViewGroup parent, int viewType) {
        TripIncentivesBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new TargetHolder(itemBinding);
    }

    class TargetHolder extends RecyclerView.ViewHolder {
        TripIncentivesBinding binding;


        TargetHolder(TripIncentivesBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is resolved from the adapter position at tap time, not captured at
                    // bind time.
                    onItemClick(items.get(TargetHolder.this.getAdapterPosition()));
                }
            });
        }

        public void bind(IncentiveResponse.Incentive item) {
            // Both ticks are set to the tick image for every item, whatever the progress.
            binding.incentives.ivHoursTick.setImageResource(R.drawable.ic_tick);
            binding.incentives.ivTripsTick.setImageResource(R.drawable.ic_tick);
            // Only trips decide the outcome and hours are ignored; 20 trips against a target of 20
            // counts as achieved.
            if (item.getNoOfTrips() >= item.getNoOfTripsTarget()) {
                binding.tvTitle.setText(R.string.target_achieved);
                // The amount is taken from the bound item.
                binding.tvPrice.setText(MessageFormat.format("{0} {1}", currency, item.getAmount().toString()));
                // Visibility is set on both price views in both branches because a reused holder
                // may last have shown the other state.
                binding.tvPrice.setVisibility(View.VISIBLE);
                binding.tvPriceGrey.setVisibility(View.GONE);
                binding.llTopBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorLowYellow));
            } else {
                binding.tvTitle.setText(R.string.target_missed);
                binding.tvPriceGrey.setText(MessageFormat.format("{0} {1}", currency, item.getAmount().toString()));
                binding.tvPriceGrey.setVisibility(View.VISIBLE);
                binding.tvPrice.setVisibility(View.GONE);
                // Only the missed branch sets this ribbon background; the achieved branch hides
                // this view instead of resetting it.
                binding.tvPriceGrey.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_ribbon_grey));
                binding.llTopBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorLowGrey));
            }
            // Values are turned into Strings before MessageFormat so that they appear without
            // locale grouping.
            binding.incentives.tvHoursDone.setText(String.valueOf(item.getTotalOnlineHours()));
            binding.incentives.tvHoursDoneSlash.setText(MessageFormat.format("{0}{1}", String.valueOf(item.getTotalOnlineHours()), activity.getString(R.string.slash)));
            binding.incentives.tvHoursTarget.setText(String.valueOf(item.getTotalOnlineHoursTarget()));

            binding.incentives.tvTripsDone.setText(String.valueOf(item.getNoOfTrips()));
            binding.incentives.tvTripsDoneSlash.setText(MessageFormat.format("{0}{1}", String.valueOf(item.getNoOfTrips()), activity.getString(R.string.slash)));
            binding.incentives.tvTripsTarget.setText(String.valueOf(item.getNoOfTripsTarget()));
        }
    }
}
