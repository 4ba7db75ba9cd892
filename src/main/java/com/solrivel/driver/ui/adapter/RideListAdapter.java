/*
 * Shows trip history items as upcoming-ride cards and hands row taps to a subclass through
 * onItemClick. Each bind reads the ride and rider from the item to fill a trip-type badge, the
 * fare with a prefix, pickup date and time, trip number, pickup and drop-off addresses and rider
 * name. The list is replaced as a whole on every load, not appended. It must not be null, since
 * getItemCount and the tap handler use it directly.
 */
package com.solrivel.driver.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.AppPrefs;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.TripItemBinding;
import com.solrivel.driver.ui.model.Ride;
import com.solrivel.driver.ui.model.TripHistoryResponse.TripHistoryItem;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

/*
 * <h1>RideListAdapter</h1>
 * <p>
 * <b>RideListAdapter</b> Adapter class to hold a list of rides with their
 * trip type, fare, pickup time, route and rider.
 * </p>
 **/
public abstract class RideListAdapter extends RecyclerView.Adapter<RideListAdapter.RideViewHolder> {

    private Context context;
    private ArrayList<TripHistoryItem> items;
    /**
     * Holds the value CurrencyUtils.getCurrency returns for the stored preferences; it is read
     * once in the constructor and put before every fare amount.
     */
    private String userName;

    protected RideListAdapter(Context context, ArrayList<TripHistoryItem> items) {
        this.context = context;
        this.items = items;
        userName = CurrencyUtils.getCurrency(new AppPrefs(context));
    }

    /**
     * *******************************************************************************************
     * ............................. IMPLEMENTED METHODS................................
     ******************************************************************************************
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RideViewHolder holder, final int position) {

        TripHistoryItem tripHistoryItem = items.get(position);
        Ride item = tripHistoryItem.getRide();

        // Type 1 gives a blue normal badge, 2 a green rental badge and 3 a purple corporate badge;
        // any other value sets nothing, so a recycled row keeps the badge it last had.
        switch (item.getTripType()) {
            case 1:
                holder.binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_blue_bg);
                holder.binding.tvTripType.setText(R.string.trip_type_normal);
                break;
            case 2:
                holder.binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
                holder.binding.tvTripType.setText(R.string.trip_type_rental);
                break;
            case 3:
                holder.binding.tvTripType.setBackgroundResource(R.drawable.shape_rect_round_purple);
                holder.binding.tvTripType.setText(R.string.trip_type_corporate);
                break;
        }

        holder.binding.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        holder.binding.tvDateTime.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        holder.binding.tvTripId.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // The amount reads prefix, space string, fare amount; e.g. a prefix of $ and an amount of
        // 25 give $ 25 when the space string is one space.
        holder.binding.tvAmount.setText(MessageFormat.format("{0}{1}{2}", userName, context.getString(R.string.space), item.getFare().getAmount()));
        // Date and time come from the same pickup time in two patterns, joined by the at string
        // with spaces, e.g. Mon, Jan 06 at 02:30 PM.
        holder.binding.tvDateTime.setText(MessageFormat.format("{0}{1}{2}{3}{4}", DateUtils.formatDate(item.getPickupTime(), "EEE, MMM dd"), context.getString(R.string.space), context.getString(R.string.at), context.getString(R.string.space), DateUtils.formatDate(item.getPickupTime(), "hh:mm aa")));
        // The trip id is shown with a leading #, e.g. id 42 becomes #42.
        holder.binding.tvTripId.setText(MessageFormat.format("{0}{1}", "#", item.getId()));
        holder.binding.tvPickUpLocation.setText(item.getRoute().getPickup().getAddress());
        holder.binding.tvDropOffLocation.setText(item.getRoute().getDropOff().getAddress());
        holder.binding.tvName.setText(MessageFormat.format("{0}{1}{2}", tripHistoryItem.getRider().getFirstName(), context.getString(R.string.space), tripHistoryItem.getRider().getLastName()));
    }

    /**
     * Subclasses receive the tapped view, its adapter position, the ride, and the item's rider
     * object passed as the rideStop argument.
     */
    protected abstract void onItemClick(final View v, final int position, Ride item, TripHistoryItem.RideStop rideStop);

    public void replaceItems(ArrayList<TripHistoryItem> list) {
        // Clearing and refilling keeps the list object passed to the constructor; the full redraw
        // covers any change in size.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The upcoming-trips screen loads the whole list each time, so the rows are replaced.
     */
    public void addItems(ArrayList<TripHistoryItem> list) {
        replaceItems(list);
    }

    @Override
    public RideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        TripItemBinding itemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.raw_item_upcoming_rides, parent, false);
        return new RideViewHolder(itemBinding);
    }

    /**
     * *******************************************************************************************
     * ..............................>>NESTED CLASS<<.....................................
     ******************************************************************************************
     */

    /**
     * View Holder instance to display listing
     */
    class RideViewHolder extends RecyclerView.ViewHolder {
        TripItemBinding binding;

        RideViewHolder(TripItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row is being removed or the data
                    // has changed but not yet been laid out, and items.get would fail on it.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onItemClick(v, position, items.get(position).getRide(), items.get(position).getRider());
                }
            });
        }
    }
}
