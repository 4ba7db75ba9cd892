/*
 * Lists documents by name, each with an "expires on" line built from string resources and the
 * formatted expiry date. The activity is kept for those string lookups, and the currency is read
 * from AppPrefs once at construction. Rows are inflated from the caller's layoutId, which must
 * produce a TitleDateBinding, and are filled through bindItem. Row taps pass the item at the
 * holder's current adapter position to onItemClick. Items are only ever appended, through addItems
 * or its alias addAll.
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
import com.solrivel.driver.binding.TitleDateBinding;
import com.solrivel.driver.ui.model.DocumentList;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ExpiryAdapter extends RecyclerView.Adapter<ExpiryAdapter.ExpiryHolder> {
    private ArrayList<DocumentList.Document> items;

    private int layoutId;

    /**
     * Kept so that bind can read string resources for every row.
     */
    private AppCompatActivity activity;

    private String currency;

    protected ExpiryAdapter(ArrayList<DocumentList.Document> items, int layoutId, AppCompatActivity activity) {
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
    public ExpiryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExpiryHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * A null list or an out-of-range position returns without binding, leaving the holder's
     * earlier content in place.
     */
    public void bindItem(ExpiryHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size())
            return;
        holder.bind(items.get(position));
    }

    public abstract void onItemClick(DocumentList.Document item);

    public void addItems(List<DocumentList.Document> data) {
        // The old size marks where the appended rows start, so 4 existing items plus 3 new ones
        // reports 3 inserted from index 4.
        int before = items.size();
        items.addAll(data);
        notifyItemRangeInserted(before, data.size());
    }

    /**
     * Same as addItems, under a second name.
     */
    public void addAll(List<DocumentList.Document> data) {
        addItems(data);
    }

    public ExpiryHolder createHolder(ViewGroup parent, int viewType) {
        // The layout given to the constructor must be one whose generated binding is
        // TitleDateBinding.
        TitleDateBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new ExpiryHolder(itemBinding);
    }

    class ExpiryHolder extends RecyclerView.ViewHolder {
        TitleDateBinding binding;


        ExpiryHolder(TitleDateBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at tap time by adapter position, not captured when the
                    // row was bound.
                    onItemClick(items.get(ExpiryHolder.this.getAdapterPosition()));
                }
            });
        }

        public void bind(DocumentList.Document item) {
            // The three parts are joined with nothing between them, so the space string alone
            // separates the label from a date shaped like "dd MMM, yyyy".
            binding.tvDate.setText(MessageFormat.format("{0}{1}{2}", activity.getString(R.string.expires_on), activity.getString(R.string.space), DateUtils.formatDate(item.getExpiryDate(), "dd MMM, yyyy")));
            binding.tvTitle.setText(item.getName());
        }

    }
}
