/*
 * Lists chat messages in two row layouts, chosen per message by its enabled flag. getItemViewType
 * maps that flag to 0 or 1, and onCreateViewHolder inflates the matching layout and picks the
 * holder constructor by binding type. onBindViewHolder asks getItemViewType again, so it writes to
 * whichever binding that holder filled. Messages are appended at the end through addItem or
 * addItems.
 */
package com.solrivel.driver.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.ChatMessageBinding;
import com.solrivel.driver.binding.ChatDateBinding;
import com.solrivel.driver.ui.model.SessionState;
import com.solrivel.driver.utils.DateUtils;

import java.util.List;

/*
 * <h1>ChatAdapter</h1>
 * <p>
 * <b>ChatAdapter</b> Adapter class to hold chat messages, each shown in a
 * sender or a receiver row.
 * </p>
 **/
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private List<SessionState> items;

    public ChatAdapter(List<SessionState> items) {
        this.items = items;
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

    // 0: sender row, 1: receiver row
    @Override
    public int getItemViewType(int position) {
        // True gives 0 (sender row) and false gives 1 (receiver row); there is no null check here
        // because positions are only asked below getItemCount, which is 0 for a null list.
        return items.get(position).isEnabled() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        SessionState item = items.get(position);
        // Each holder has only one binding set, the one its constructor received, so the case must
        // match the type the holder was created with.
        switch (getItemViewType(position)) {
            case 0:
                holder.senderBinding.tvMessage.setText(item.getDetail());
                // With standard date patterns, hh:mm aa is a 12-hour clock with a marker, e.g.
                // 14:05 shows as 02:05 PM.
                holder.senderBinding.tvTime.setText(DateUtils.formatTime(item.getTimestamp(), "hh:mm aa"));
                break;

            case 1:
                holder.receiverBinding.tvMessage.setText(item.getDetail());
                holder.receiverBinding.tvTime.setText(DateUtils.formatTime(item.getTimestamp(), "hh:mm aa"));
                break;
        }
    }

    public void addItem(SessionState item) {
        items.add(item);

        // The new message sits at the last index, e.g. a list of 3 grows to 4 and index 3 is
        // announced, so only that row is inserted.
        notifyItemInserted(items.size() - 1);

    }

    public void addItems(List<SessionState> list) {
        int startIndex = items.size();
        items.addAll(list);

        // startIndex is taken before addAll so the announced range covers exactly the new rows.
        notifyItemRangeInserted(startIndex, list.size());
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                ChatDateBinding itemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.row_chat_sender_list, parent, false);
                return new ChatViewHolder(itemBinding);
            }

            case 1: {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                ChatMessageBinding itemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.row_chat_receiver_list, parent, false);
                return new ChatViewHolder(itemBinding);
            }
            // getItemViewType only returns 0 or 1, so this branch is not reached.
            default:
                return null;
        }

    }

    /**
     * *******************************************************************************************
     * ..............................>>NESTED CLASS<<.....................................
     ******************************************************************************************
     */

    /**
     * View Holder instance to display listing
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set only by the ChatDateBinding constructor, for the sender layout; null in receiver
         * holders.
         */
        ChatDateBinding senderBinding;
        /**
         * Set only by the ChatMessageBinding constructor, for the receiver layout; null in sender
         * holders.
         */
        ChatMessageBinding receiverBinding;

        ChatViewHolder(ChatMessageBinding binding) {
            super(binding.getRoot());
            this.receiverBinding = binding;

            this.receiverBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        ChatViewHolder(ChatDateBinding binding) {
            super(binding.getRoot());
            this.senderBinding = binding;
            this.senderBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

}
