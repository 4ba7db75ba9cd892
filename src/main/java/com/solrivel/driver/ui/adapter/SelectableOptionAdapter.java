/*
 * Shows options as rows with a switch and lets the user toggle them, passing the comma-joined ids
 * of the selected options to onSelectionChanged after each toggle. Selection is kept on the option
 * models as "Y"/"N" strings. A row tap flips the flag unless the option is default, redraws all
 * rows, then rebuilds the id string from the flags. Default options always show as checked.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.binding.ServiceTypeBinding;
import com.solrivel.driver.ui.model.Options.Option;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's list, but setItems swaps in a copy, so after setItems
     * changes no longer reach the caller's list.
     */
    private ArrayList<Option> items;
    private int layoutId = 0;

    protected SelectableOptionAdapter(ArrayList<Option> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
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
        bindItem((OptionViewHolder) holder, position);
    }

    public void bindItem(OptionViewHolder holder, int position) {
        if (null != items && position >= 0 && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public abstract void onSelectionChanged(String codes);

    public void addItems(List<Option> newItems) {
        // Appends and announces only the added range, so rows already shown are not rebound.
        int startIndex = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(startIndex, newItems.size());
    }

    public void setItems(List<Option> newItems) {
        // Copies into a new list and redraws every row.
        items = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    public OptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ServiceTypeBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new OptionViewHolder(binding);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        ServiceTypeBinding binding;

        OptionViewHolder(ServiceTypeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Options flagged as default stay on and cannot be toggled
                    if (!"Y".equalsIgnoreCase(items.get(getLayoutPosition()).getIsDefault())) {
                        // Any value other than "Y" (case ignored), null included, becomes "Y"; "Y"
                        // becomes "N".
                        items.get(getLayoutPosition()).setIsSelected("Y".equalsIgnoreCase(items.get(getLayoutPosition()).getIsSelected())
                                ? "N" : "Y");
                        notifyDataSetChanged();
                        // The id string is rebuilt from all flags after the change, so the
                        // callback always gets the full current selection.
                        onSelectionChanged(getSelectedCodes());
                    }
                }
            });
        }

        public void bind(Option option) {
            binding.tvServiceType.setText(option.getName());
            // The switch takes no clicks itself, so every tap reaches the row listener, which does
            // the toggling.
            binding.swServiceType.setClickable(false);
            // A default option shows as checked even when its own selected flag is "N".
            if ("Y".equalsIgnoreCase(option.getIsDefault()) || "Y".equalsIgnoreCase(items.get(getLayoutPosition()).getIsSelected())) {
                binding.swServiceType.setChecked(true);
            } else {
                binding.swServiceType.setChecked(false);
            }
        }
    }

    // Comma-separated ids of the selected options
    private String getSelectedCodes() {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // Only the selected flag is read, so a default option is included only if its own flag
            // is "Y".
            if ("Y".equalsIgnoreCase(items.get(i).getIsSelected())) {
                codes.append(items.get(i).getId()).append(",");
            }
        }

        // Example: selected ids 3 and 7 build "3,7," and the trailing comma is cut to give "3,7";
        // with nothing selected the result is "".
        if (TextUtils.isEmpty(codes.toString()) || codes.length() == 0) {
            return "";
        } else {
            return (TextUtils.isEmpty(codes.toString())) ? "" : codes.substring(0, codes.length() - 1);
        }
    }
}
