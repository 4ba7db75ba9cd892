/*
 * Shows incentive goals, each row comparing one progress record shared by all rows against that
 * item's online-hours and trips targets. Each target that has been reached gets a tick image, and
 * each one that hasn't gets a gray bordered box. setStats stores the progress record and bind
 * reads it with no null check, so setStats must run before any row is bound. Because setStats does
 * not notify the adapter, the caller has to refresh the list after changing it. Rows are inflated
 * from the caller's layoutId as FareSummaryBinding, and taps go to onItemClick.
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
import com.solrivel.driver.binding.FareSummaryBinding;
import com.solrivel.driver.ui.model.IncentiveData;
import com.solrivel.driver.utils.CurrencyUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GoalProgressAdapter extends RecyclerView.Adapter<GoalProgressAdapter.GoalProgressHolder> {

    private ArrayList<IncentiveData.IncentiveItem> items;

    private int layoutId;

    private AppCompatActivity activity;

    private String currency;

    /**
     * One progress record for all rows; every row shows these same done counts next to its own
     * targets.
     */
    private IncentiveData.IncentiveProgress stats;

    protected GoalProgressAdapter(ArrayList<IncentiveData.IncentiveItem> items, int layoutId, AppCompatActivity activity) {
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
    public GoalProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GoalProgressHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * A null list or an out-of-range position returns without binding, leaving the holder's
     * previous content unchanged.
     */
    public void bindItem(GoalProgressHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size())
            return;
        holder.bind(items.get(position));
    }

    public abstract void onItemClick(IncentiveData.IncentiveItem item);

    /**
     * Stores the record without redrawing, so rows already on screen keep the old figures until
     * the adapter is told to refresh.
     */
    public void setStats(IncentiveData.IncentiveProgress stats) {
        this.stats = stats;
    }

    public void addItems(List<IncentiveData.IncentiveItem> data) {
        // The old size is where the appended items begin, so 6 items plus 2 new ones reports 2
        // inserted from index 6.
        int before = items.size();
        items.addAll(data);
        notifyItemRangeInserted(before, data.size());
    }

    public GoalProgressHolder createHolder(ViewGroup parent, int viewType) {
        // The layout given to the constructor must generate a FareSummaryBinding, because the
        // nested incentives views are reached through it.
        FareSummaryBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new GoalProgressHolder(itemBinding);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    class GoalProgressHolder extends RecyclerView.ViewHolder {
        FareSummaryBinding binding;


        GoalProgressHolder(FareSummaryBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back when the row has been removed or not yet laid out,
                    // and indexing with it would fail, so such taps are dropped.
                    int position = GoalProgressHolder.this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    onItemClick(items.get(position));
                }
            });
        }

        public void bind(IncentiveData.IncentiveItem item) {
            // Reaching the target exactly counts as done: 8 online hours against a target of 8
            // shows a tick. Both branches set an image because holders are reused for other rows.
            if(stats.getOnlineHours() >= item.getOnlineHoursTarget()) {
                binding.incentives.ivHoursTick.setImageResource(R.drawable.ic_tick);
            }else{
                binding.incentives.ivHoursTick.setImageResource(R.drawable.shape_rectangle_gray_thick_border);
            }
            if(stats.getTrips() >= item.getTripsTarget()) {
                binding.incentives.ivTripsTick.setImageResource(R.drawable.ic_tick);
            }else{
                binding.incentives.ivTripsTick.setImageResource(R.drawable.shape_rectangle_gray_thick_border);
            }
            // The amount is taken from the bound item.
            binding.tvPrice.setText(MessageFormat.format("{0} {1}", currency, item.getAmount().toString()));

            // The done counts come from the shared stats, not from the item, so they are the same
            // on every row.
            binding.incentives.tvHoursDone.setText(String.valueOf(stats.getOnlineHours()));
            // Converting to a String first keeps MessageFormat from formatting the number with its
            // own grouping, so 1234 trips shows "1234" and not "1,234" before the slash.
            binding.incentives.tvHoursDoneSlash.setText(MessageFormat.format("{0}{1}", String.valueOf(stats.getOnlineHours()), activity.getString(R.string.slash)));
            binding.incentives.tvHoursTarget.setText(String.valueOf(item.getOnlineHoursTarget()));

            binding.incentives.tvTripsDone.setText(String.valueOf(stats.getTrips()));
            binding.incentives.tvTripsDoneSlash.setText(MessageFormat.format("{0}{1}", String.valueOf(stats.getTrips()), activity.getString(R.string.slash)));
            binding.incentives.tvTripsTarget.setText(String.valueOf(item.getTripsTarget()));
        }

    }
}
