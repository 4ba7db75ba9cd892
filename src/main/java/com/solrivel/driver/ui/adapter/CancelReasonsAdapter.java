/*
 * Shows cancel reasons as a list of checkbox rows where a tap makes that reason the only selected
 * one. Each reason object carries its own selected flag, and the tap handler flips the flags on
 * the old and new rows. It then redraws every row so the checkboxes follow the flags. Callers read
 * the choice back from the list returned by getItems.
 */
package com.solrivel.driver.ui.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.CheckboxItemBinding;
import com.solrivel.driver.ui.model.ReasonsResponse;

import java.util.ArrayList;
import java.util.List;

/*
 * <h1>CancelReasonsAdapter</h1>
 * <p>
 * <b>CancelReasonsAdapter</b>Use to display the reasons.
 * </p>
 **/
public class CancelReasonsAdapter extends RecyclerView.Adapter<CancelReasonsAdapter.CancelReasonViewHolder> {

    /**
     * Row whose flag was last set by a tap; it starts at 0, so the first tap always clears row 0's
     * flag even if row 0 was never chosen.
     */
    private int selectedPosition = 0;
    /**
     * May be null, which getItemCount treats as empty, but addItems and the tap handler need a
     * list.
     */
    private ArrayList<ReasonsResponse.Reason> items;
    private Activity activity;

    public CancelReasonsAdapter(ArrayList<ReasonsResponse.Reason> items, Activity activity) {
        this.items = items;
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
    public void onBindViewHolder(CancelReasonViewHolder holder, final int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        final ReasonsResponse.Reason item = items.get(position);
        holder.binding.checkbox.setText(item.getTitle());
        // The checkbox state comes from the model flag, not from the view, so a recycled row does
        // not keep the previous row's tick.
        holder.binding.checkbox.setChecked(item.isSelected());
    }

    public void addItems(List<ReasonsResponse.Reason> list) {
        int startIndex = items.size();
        items.addAll(list);
        notifyItemRangeInserted(startIndex, list.size());
    }

    @Override
    public CancelReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        CheckboxItemBinding itemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.row_item_cancel_reasons, parent, false);
        return new CancelReasonViewHolder(itemBinding);
    }

    public ArrayList<ReasonsResponse.Reason> getItems() {
        return items;
    }

    /**
     * *******************************************************************************************
     * ..............................>>NESTED CLASS<<.....................................
     ******************************************************************************************
     */

    /**
     * View Holder instance to display listing
     */
    class CancelReasonViewHolder extends RecyclerView.ViewHolder {
        CheckboxItemBinding binding;

        CancelReasonViewHolder(CheckboxItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing before setting matters when the already selected row is tapped: its
                    // flag ends true, and the redraw puts back the check the click toggled off.
                    // Example: with row 0 selected, a tap on row 2 leaves row 0 false, row 2 true
                    // and selectedPosition 2.
                    items.get(selectedPosition).setSelected(false);
                    items.get(getLayoutPosition()).setSelected(true);
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

}
