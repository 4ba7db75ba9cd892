/*
 * Shows a list of language items where only one row at a time shows a tick, and reports each tap
 * to a subclass through onItemSelected. The selected index lives only in the adapter. A tap stores
 * the row's position and redraws every row, so bind shows the tick on that row alone, then passes
 * that item on. Rows use whatever layout the caller supplies, which must produce a
 * TickItemBinding.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.binding.TickItemBinding;
import com.solrivel.driver.ui.model.LanguageListResponse;

import java.util.ArrayList;
import java.util.List;

/*
 * <h1>SingleSelectAdapter</h1>
 * <p>
 * <b>SingleSelectAdapter</b> At a time only one items can be selected. Select
 * single items by tapping it to show chosen option via ticked image.
 * </p>
 **/
public abstract class SingleSelectAdapter extends RecyclerView.Adapter<SingleSelectAdapter.SingleSelectViewHolder> {

    private ArrayList<LanguageListResponse.LanguageItem> items;
    private android.support.v7.app.AppCompatActivity activity;
    private int layoutId;
    /**
     * Starts at 0, so the first row is ticked until a tap or setSelectedPosition changes it.
     */
    private int selectedPosition = 0;

    protected SingleSelectAdapter(ArrayList<LanguageListResponse.LanguageItem> items, int layoutId, android.support.v7.app.AppCompatActivity activity) {
        this.items = items;
        this.layoutId = layoutId;
        this.activity = activity;
    }

    /**
     * *******************************************************************************************
     * ............................. IMPLEMENTED METHODS................................
     ******************************************************************************************
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(SingleSelectViewHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        final LanguageListResponse.LanguageItem item = items.get(position);
        holder.bind(item, position);
    }

    public void addItems(List<LanguageListResponse.LanguageItem> list) {
        int startIndex = items.size();
        items.addAll(list);
        notifyItemRangeInserted(startIndex, list.size());
    }

    @Override
    public SingleSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        TickItemBinding itemBinding = DataBindingUtil.inflate(layoutInflater, layoutId, parent, false);
        return new SingleSelectViewHolder(itemBinding);
    }

    /**
     * Only stores the index without notifying, so call it before the rows are drawn or follow it
     * with a refresh for the tick to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public abstract void onItemSelected(LanguageListResponse.LanguageItem selected);

    /**
     * *******************************************************************************************
     * ....................><><<<<<<<<...NESTED CLASS...>>>>>....................................
     ******************************************************************************************
     */

    /**
     * View Holder instance to display listing
     */
    class SingleSelectViewHolder extends RecyclerView.ViewHolder {
        TickItemBinding binding;

        SingleSelectViewHolder(TickItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Handle item click and set the selection
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                    // The callback runs after the redraw is queued, and also when the already
                    // ticked row is tapped. Example: with three rows and row 0 ticked, tapping row
                    // 2 sets selectedPosition to 2, hides the ticks on rows 0 and 1, shows it on
                    // row 2 and reports item 2.
                    onItemSelected(items.get(getLayoutPosition()));
                }

            });
        }

        public void bind(LanguageListResponse.LanguageItem item, int position) {
            binding.tvTitle.setText(item.getName());
            // INVISIBLE rather than GONE keeps the tick's space in the layout whether or not the
            // row is chosen.
            binding.ivTick.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

        }
    }

}
