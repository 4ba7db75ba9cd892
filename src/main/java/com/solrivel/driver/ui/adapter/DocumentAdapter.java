/*
 * Shows a list of documents, each as a titled row that is either an empty slot or a picture of its
 * attached file, and passes taps to the subclass through onItemClicked. The adapter keeps the list
 * it was given, so replaceItems, updateDocument and any caller holding getItems all read and
 * change that one list. updateDocument finds a row by id, stores the file and the selection flag
 * on the model, then redraws, and bind picks what to show from those two fields.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.DocumentItemBinding;
import com.solrivel.driver.ui.model.DocumentsResponse.Document;
import com.solrivel.driver.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object that was passed to the constructor, never copied, so changes made here also
     * change the caller's list.
     */
    private ArrayList<Document> items;

    private int layoutId = 0;

    private AppCompatActivity activity;

    protected DocumentAdapter(ArrayList<Document> items, int layoutId, AppCompatActivity activity) {
        this.items = items;
        this.layoutId = layoutId;
        this.activity = activity;
    }

    /**
     * A long snackbar on the given view, for the registration form's document checks.
     */
    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on inflateViewHolder returning a DocumentViewHolder for every view type.
        bindItem((DocumentViewHolder) holder, position);
    }

    public void bindItem(DocumentViewHolder holder, int position) {
        // A null list or an out-of-range position is ignored, so the holder keeps the views it
        // already had.
        if (null != items && position >= 0 && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public abstract void onItemClicked(Document document);

    public void replaceItems(List<Document> items) {
        // Clears and refills the existing list in place, not swapping the reference, so anyone
        // holding getItems sees the new rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updateDocument(String id, File file, boolean isSelected) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // Ids are compared ignoring case, and only the first match is changed; an unknown id
            // changes nothing and causes no redraw.
            if (items.get(i).getId().equalsIgnoreCase(id)) {
                items.get(i).setFile(file);
                items.get(i).setSelected(isSelected);
                // Redraws every row even though only one changed.
                notifyDataSetChanged();
                return;
            }
        }
    }

    public DocumentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        DocumentItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new DocumentViewHolder(binding);
    }

    public ArrayList<Document> getItems() {
        return items;
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {

        DocumentItemBinding binding;

        DocumentViewHolder(DocumentItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in the data at the time of
                    // the tap.
                    onItemClicked(items.get(getAdapterPosition()));
                }
            });
        }

        public void bind(Document document) {
            binding.tvTitle.setText(document.getTitle());
            // With no file the empty-slot view is shown; with a file it is hidden, and the image
            // view shows the loaded file cropped to fill when selected, or the generic document
            // icon fitted inside when not.
            if (document.getFile() == null) {
                binding.llDocument.setVisibility(View.VISIBLE);
            } else {
                binding.llDocument.setVisibility(View.GONE);
                if (document.isSelected()) {
                    ImageLoader.loadImage(
                            com.bumptech.glide.Glide.with(activity),
                            document.getFile(), binding.ivDocument);
                    binding.ivDocument.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    binding.ivDocument.setImageResource(R.drawable.ic_vector_docs);
                    binding.ivDocument.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }
        }
    }
}
