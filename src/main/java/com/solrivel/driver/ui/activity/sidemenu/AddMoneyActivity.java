/*
 * Lets the driver add money to the wallet by cash or by a saved card, and manages the list of
 * cards offered for the payment. onCreate binds the layout, wires the toolbar and click handlers,
 * and requests the card list. Tapping a card or the cash row sets paymentType and selectedCard,
 * and submit reads both after it validates the amount. Deleting a card, returning from the
 * add-card screen and each card-list response all replace the shared cards list, pass it to
 * cardAdapter, and show or hide the add-payment-method row by card count. After a top-up response,
 * a dialog that cannot be cancelled ends the activity with RESULT_OK.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.AmountEntryBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.CardAdapter;
import com.solrivel.driver.ui.model.CardInfo;
import com.solrivel.driver.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import base.BaseActivity;

/**
 * Acts as the click listener for the submit button, the add-payment-method row and the cash row,
 * and tells them apart by view id in onClick.
 */
public class AddMoneyActivity extends BaseActivity implements View.OnClickListener {

    private AmountEntryBinding binding;
    /**
     * Payment mode sent as payment_type. It is 1 for cash, which is the default and is set by the
     * cash row, and 2 for card, which is set when a card is tapped.
     */
    private int paymentType = 1;
    /**
     * Card list shared with cardAdapter. Each server response replaces the whole list, so the new
     * list has to be handed to the adapter through setCards.
     */
    private ArrayList<CardInfo> cards = new ArrayList<>();
    /**
     * Card last tapped. It stays null until a card is chosen and is reset when that card is
     * deleted; submit refuses card payment while it is null.
     */
    private CardInfo selectedCard;
    private CardAdapter cardAdapter;

    /**
     * Starts this screen for a result; the caller gets RESULT_OK under requestCode once either
     * success dialog is dismissed.
     */
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddMoneyActivity.class), requestCode);
    }

    /**
     * <p>
     * Add the money in the user's wallet.
     * </p>
     *
     * @param amount  amount which to be added.
     * @param type    type of payment, 1 (Cash) , 2 (Card)
     * @param cardNum if payment type is 2, the selected card's id is sent as the payment token.
     */
    private void submitPayment(final String amount, final int type, String cardNum) {
        // Posts amount and payment_type to driver/addtowallet, and adds payment_token only for
        // card payment.
        ApiRequest request = new ApiRequest(this, "driver/addtowallet");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                AppLogger.logErrorIfEnabled("onError : " + message);
                messageHelper.showError(binding.tvCurrency, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObject) {
                // The JSON response handler hides progress and shows the success dialog that
                // matches the payment type captured when the request was made.
                hideProgress();
                if (type == 1) {
                    showSimpleSuccessDialog();
                } else {
                    showTopUpSuccessDialog();
                }
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("payment_type", String.valueOf(type));
        // For cash no token key is sent, so the empty cardNum that submit passes for cash never
        // reaches the server.
        if (type == 2) {
            map.put("payment_token", cardNum);
        }
        request.execute(map);
    }

    private void setupCardList() {

        binding.recycler.setNestedScrollingEnabled(false);
        // The adapter subclass links row events to this screen's state: a tap selects card
        // payment, a selection change toggles ivDone, and a delete asks for confirmation first.
        cardAdapter = new CardAdapter(this, cards) {
            @Override
            public void onCardClick(int pos, CardInfo card) {
                // Tapping a card switches to card payment; only the cash row switches back to type
                // 1.
                paymentType = 2;
                selectedCard = card;
            }

            @Override
            public void onSelectionChanged(boolean isSelected) {
                binding.ivDone.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCardDelete(final int pos) {
                new AlertDialog.Builder(AddMoneyActivity.this)
                        .setMessage(R.string.delete_card_message)
                        .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The card is read by position when OK is pressed, so pos must
                                // still point at the same entry in cards at that moment.
                                deleteCard(cards.get(pos));
                            }
                        })
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        };

        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(cardAdapter);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.layoutToolbar.toolbar);
        binding.layoutToolbar.tvTitle.setText(R.string.add_money);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.layoutToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViews() {
        // The currency label comes from the stored preferences through CurrencyUtils.
        binding.tvCurrency.setText(CurrencyUtils.getCurrency(preferences));
        binding.btnSubmit.setOnClickListener(this);
        binding.tvAddPaymentMethod.setOnClickListener(this);
        binding.llCash.setOnClickListener(this);
        setupCardList();
    }

    private void submit() {
        // The amount is trimmed before checking, so " 25 " is validated and sent as "25".
        String amount = binding.etAmount.getText().toString().trim();
        // A value of 0 means the amount passed; any other value is the string resource shown on
        // the amount field.
        int messageId = 0;
        if (TextUtils.isEmpty(amount)) {
            messageId = R.string.validation_amount;
        } else if (!isPositiveAmount(amount)) {
            messageId = R.string.validation_valid_amount;
        }

        if (messageId != 0) {
            binding.tilAmount.setError(getString(messageId));
            binding.etAmount.requestFocus();
        } else {
            // Card mode with no card chosen shows an error on the submit button and sends nothing.
            if (selectedCard == null && paymentType == 2) {
                messageHelper.showError(binding.btnSubmit, getString(R.string.val_payment_option));
            } else {
                // Cash passes an empty token. Card passes the chosen card's id, and selectedCard
                // cannot be null here because of the check above.
                String cardNum = (paymentType == 1 ? "" : selectedCard.getId());
                submitPayment(amount, paymentType, cardNum);
            }
        }
    }

    private boolean isPositiveAmount(String amount) {
        try {
            // For example "12.50" gives true, "0" and "-3" give false, and "abc" throws
            // NumberFormatException and gives false.
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Show simple success dialog
     */
    private void showSimpleSuccessDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so Done is the only way to close it, and Done also
        // finishes the activity with RESULT_OK.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_add_money);

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        assert btnDone != null;
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Show dialog for top up message.
     */
    private void showTopUpSuccessDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_add_money);

        // Uses the same layout as the cash dialog but replaces its title and message with top-up
        // text.
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvPaymentSuccess);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvPaymentSuccessMessage);

        assert tvTitle != null;
        tvTitle.setText(R.string.topup_success);
        assert tvMessage != null;
        tvMessage.setText(R.string.topup_message);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        assert btnDone != null;
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * <p>
     * Delete the card associated with the user's account.
     * </p>
     *
     * @param card the card to delete.
     */
    public void deleteCard(final CardInfo card) {
        // Sends card_id to user/deletecard.
        ApiRequest request = new ApiRequest(this, "user/deletecard");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                // On failure the local list is emptied and ivDone is shown along with the server
                // message. The list is then reloaded from the server.
                cards.clear();
                cardAdapter.notifyDataSetChanged();
                binding.ivDone.setVisibility(View.VISIBLE);
                messageHelper.showError(binding.btnSubmit, message);

                hideProgress();
                loadCards();
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObject) {
                hideProgress();
                // Clears selectedCard only when the deleted card is the chosen one, compared by
                // id, so submit cannot send the id of a removed card.
                if (selectedCard != null && TextUtils.equals(selectedCard.getId(), card.getId())) {
                    selectedCard = null;
                }
                cards.clear();
                cardAdapter.notifyDataSetChanged();
                // Starts a fresh card-list request, while the lines below fill the list at once
                // from the Card array in this response.
                loadCards();

                Gson gson = new Gson();
                cards = gson.fromJson(jsonObject.optString("Card"), new TypeToken<ArrayList<CardInfo>>() {
                }.getType());
                cardAdapter.setCards(cards);
                // Three or more cards hide the add-payment-method row. For example, 3 cards hide
                // it and 2 cards show it.
                if (cards.size() >= 3) {
                    binding.tvAddPaymentMethod.setVisibility(View.GONE);
                } else {
                    binding.tvAddPaymentMethod.setVisibility(View.VISIBLE);
                }
                if (cards.size() == 0) {
                    // With no cards left, the adapter's selection is cleared.
                    cardAdapter.selectCard((String) null);
                }
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("card_id", card.getId());
        request.execute(map);
    }

    /**
     * <p>
     * Get the list of cards which are added in the user's account.
     * </p>
     */
    public void loadCards() {

        // Requests the saved cards with an empty parameter map.
        ApiRequest request = new ApiRequest(this, "user/cardlist");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObject) {
                hideProgress();
                Gson gson = new Gson();
                // The Card field of the response is parsed as a JSON array of CardInfo, and the
                // result replaces cards.
                cards = gson.fromJson(jsonObject.optString("Card"), new TypeToken<ArrayList<CardInfo>>() {
                }.getType());
                cardAdapter.setCards(cards);
                cardAdapter.selectCard("null");

                if (cards.size() >= 3) {
                    binding.tvAddPaymentMethod.setVisibility(View.GONE);
                } else {
                    binding.tvAddPaymentMethod.setVisibility(View.VISIBLE);
                }
            }
        });
        request.execute(new HashMap<String, String>());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the request code used when onClick opens AddCardActivity. A RESULT_OK from
            // that screen clears the list and reloads it from the server.
            case 100:
                if (resultCode == RESULT_OK) {
                    cards.clear();
                    cardAdapter.notifyDataSetChanged();
                    loadCards();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.tvAddPaymentMethod:
                // Request code 100 must match the case handled in onActivityResult.
                startActivityForResult(new Intent(this, AddCardActivity.class), 100);
                break;
            case R.id.llCash:
                paymentType = 1;
                // Choosing cash clears the adapter's selection. selectedCard keeps its value, but
                // submit ignores it while paymentType is 1.
                cardAdapter.selectCard((String) null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before setupToolbar and setupViews, which both read it. setupViews
        // also creates cardAdapter, which the loadCards response handler then uses.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_money);
        setupToolbar();
        setupViews();
        loadCards();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
