/*
 * Shows a fixed list of issues where a tap moves a single selection onto the tapped row. The
 * selection lives in two places, each IssueItem's selected flag, which drives the tick, and
 * selectedPosition, which remembers which item to clear on the next tap. On a tap the old row is
 * cleared and redrawn, the new row is flagged and redrawn, and then onItemSelected is told the new
 * position.
 */
package com.solrivel.driver.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.IssueItemBinding;
import com.solrivel.driver.ui.model.IssueItem;

import java.util.ArrayList;

public abstract class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts at 0, so the first tap clears item 0's flag even if item 0 was never selected.
     */
    private int selectedPosition = 0;
    private ArrayList<IssueItem> items;


    public IssueAdapter(Context context, ArrayList<IssueItem> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItemSelected(int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final IssueItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.row_issues, parent, false);
        return new IssueHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof IssueHolder) {
            IssueHolder issueHolder = (IssueHolder) holder;
            IssueItem issue = items.get(position);
            issueHolder.binding.tvIssue.setText(issue.getIssue());

            // INVISIBLE rather than GONE keeps the tick's space, so the issue text lines up the
            // same way on selected and unselected rows.
            issueHolder.binding.ivDone.setVisibility(issue.isSelected() ? View.VISIBLE : View.INVISIBLE);

            // The listener captures the position that was bound, so it points at the right item
            // only while items are not inserted or removed.
            issueHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // deselect the previously selected issue before selecting the tapped one
                    if (selectedPosition > -1) {
                        items.get(selectedPosition).setSelected(false);
                        // Both the old and the new position are notified, so the old tick
                        // disappears and the new one appears without redrawing the whole list.
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    items.get(position).setSelected(true);

                    notifyItemChanged(position);
                    // Called last, so the subclass sees the updated selected flags.
                    onItemSelected(position);
                }
            });
        }
    }

    private class IssueHolder extends RecyclerView.ViewHolder {
        IssueItemBinding binding;

        IssueHolder(IssueItemBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
        }
    }

}
