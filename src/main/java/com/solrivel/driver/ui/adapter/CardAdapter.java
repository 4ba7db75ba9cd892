/*
 * Shows saved payment cards as rows with a masked number and an expiry, and keeps a selected flag
 * on each card that drives a tick mark. Tapping a card row or its date selects that card by id
 * through selectCard and then reports the tap to onCardClick. Tapping the delete area goes
 * straight to onCardDelete. selectCard rewrites every card's flag, refreshes the whole list and
 * tells onSelectionChanged whether the selection was cleared. The list is used by reference and
 * can be swapped with setCards.
 */
package com.solrivel.driver.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.SwipeCardBinding;
import com.solrivel.driver.ui.model.CardInfo;

import java.util.ArrayList;

public abstract class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, used as is; the selection lives in each CardInfo's selected flag, so
     * changes made here are visible to the caller.
     */
    private ArrayList<CardInfo> cards;

    protected CardAdapter(Context context, ArrayList<CardInfo> cards) {
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SwipeCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.row_cards, parent, false);
        return new CardHolder(binding);
    }

    public abstract void onCardClick(int position, CardInfo card);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CardInfo card = cards.get(position);
        if (holder instanceof CardHolder) {
            CardHolder cHolder = (CardHolder) holder;
            // GONE rather than INVISIBLE, so an unselected row gives the tick no space.
            cHolder.binding.ivDone.setVisibility(card.isSelected() ? View.VISIBLE : View.GONE);
            // The last four digits follow the mask directly, so last4 "4242" shows as "**** ****
            // ****4242".
            cHolder.binding.tvCardNo.setText("**** **** ****" + card.getLast4());
            // Month and year are joined with a slash as given, so values 3 and 27 show as "3/27".
            cHolder.binding.tvDate.setText(card.getExpMonth() + "/" + card.getExpYear());

            // The row position is stored in the view's tag at bind time, and the listener reads it
            // back from the tag.
            cHolder.binding.llDelete.setTag(position);
            cHolder.binding.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();
                    onCardDelete(pos);
                }
            });

            cHolder.binding.linCard.setTag(position);
            cHolder.binding.linCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();
                    // Selecting first means the selected flags and onSelectionChanged have already
                    // been updated when onCardClick runs.
                    selectCard(cards.get(pos).getId());
                    onCardClick(pos, cards.get(pos));

                }
            });

            // The date text is a second tap target that does exactly what a tap on the card row
            // does.
            cHolder.binding.tvDate.setTag(position);
            cHolder.binding.tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();
                    selectCard(cards.get(pos).getId());
                    onCardClick(pos, cards.get(pos));

                }
            });
        }
    }

    /**
     * Every card whose id equals cardId becomes selected, so duplicate ids leave several selected;
     * an id with no match leaves none selected but still reports false to onSelectionChanged.
     */
    public void selectCard(String cardId) {
        // a missing id (or the literal "null") clears the selection
        if (cardId == null || cardId.equals("null")) {
            // Only this clearing loop checks for a null list; it then refreshes and reports true.
            for (int i = 0; cards != null && i < cards.size(); i++) {
                cards.get(i).setSelected(false);
            }
            notifyDataSetChanged();
            onSelectionChanged(true);
            return;
        }

        // Each card is deselected before it is compared, so the card that was selected before does
        // not stay selected.
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setSelected(false);
            if (cardId.equals(cards.get(i).getId())) {
                cards.get(i).setSelected(true);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged(false);
    }

    /**
     * Replaces the list reference and redraws every row; the previous list is left as it was.
     */
    public void setCards(ArrayList<CardInfo> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    /**
     * Receives true only from the clearing branch of selectCard, that is for a null or "null" id.
     */
    public abstract void onSelectionChanged(boolean isNoPayment);

    public abstract void onCardDelete(int pos);

    private class CardHolder extends RecyclerView.ViewHolder {
        SwipeCardBinding binding;

        CardHolder(SwipeCardBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
        }
    }

}
