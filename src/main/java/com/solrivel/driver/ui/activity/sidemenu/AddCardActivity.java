package com.solrivel.driver.ui.activity.sidemenu;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.common.util.AppLogger;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.CardInputBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.payment.PaymentConfig;
import com.solrivel.driver.utils.BackspaceKeyListener;
import com.solrivel.driver.utils.SpacingTextWatcher;
import com.stripe.android.model.Token;

import base.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Collects card number, name, expiry and CVC, gets a Stripe token for them, and sends that token
 * to the server.
 */
public class AddCardActivity extends BaseActivity {

    private CardInputBinding binding;  // data binding for view using auto generated binding class.
    private String cachedText = "";
    private String cachedValue = "";
    // defines the card logos as drawable.
    private Integer[] cardIcons = {R.drawable.ic_card_visa, R.drawable.ic_card_mastercard, R.drawable.ic_card_discover, R.drawable.ic_card_amex};
    // regex defines the card pattern as regex that will represent the card logo on add card scren.
    private String[] cardPatterns = {"^4[0-9]$", "^5[1-5]$", "^6(?:011|5[0-9]{2})$", "^3[47]$"};

    /**
     * Set up the formatting, focus and key listeners of the card number, name, expiry and cvc fields.
     */
    private void setupInputFormatting() {


        // The watcher groups the number after 4, 8 and 12 digits, and the inner watcher updates
        // the card logo and moves focus.
        binding.etCardNumber.addTextChangedListener(new SpacingTextWatcher(binding.etCardNumber, " ", new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The patterns are anchored to exactly two characters, so here only a
                // two-character entry such as "41" can change the logo.
                if (!binding.etCardNumber.getText().toString().equalsIgnoreCase("")) {
                    for (int i = 0; i < cardPatterns.length; i++) {
                        // show the logo of the card type whose pattern matches the entered text.
                        if (binding.etCardNumber.getText().toString().matches(cardPatterns[i])) {
                            // Only one pattern can match a given text; when none matches, the
                            // previous logo stays.
                            binding.ivCardType.setImageResource(cardIcons[i]);
                        }
                    }
                } else {
                    // no icon is required for the card logo, hence blank bitmap is passed to remove previous one.
                    binding.ivCardType.setImageBitmap(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // update card logo as per card number provided. greater than 2 is used so that card can be matched as
                // per the regex expression for card type.
                if (s.toString().length() >= 2) {
                    for (int i = 0; i < cardPatterns.length; i++) {
                        // Only the first two characters are tested, so with "5312 3" the prefix
                        // "53" selects the second logo.
                        if (s.toString().substring(0, 2).matches(cardPatterns[i])) {
                            binding.ivCardType.setImageResource(cardIcons[i]);
                        }
                    }
                }
                // Sixteen digits in groups of four with three separators make 19 characters, so a
                // full number moves focus to the name.
                if (s.toString().length() == 19) {
                    // request focus on next edit text, if maximum length of the contents are suffiecent for performing validation.
                    binding.etCardName.requestFocus();
                }
            }
        }, new int[]{4, 8, 12}));


        binding.etCardName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves on after 20 characters of name.
                if (binding.etCardName.length() == 20) {
                    binding.etExpiryMonth.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.etExpiryMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two month digits move focus to the year.
                if (binding.etExpiryMonth.length() == 2) {
                    binding.etExpiryYear.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.etExpiryYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The year is expected as four digits before focus moves to the CVC.
                if (binding.etExpiryYear.length() == 4) {
                    binding.etCvc.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The month field is given the card number field and the year field the month field,
        // while the CVC below is given the month field.
        binding.etExpiryMonth.setOnKeyListener(new BackspaceKeyListener(binding.etCardNumber));

        binding.etExpiryYear.setOnKeyListener(new BackspaceKeyListener(binding.etExpiryMonth));


        binding.etCvc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.etCvc.setOnKeyListener(new BackspaceKeyListener(binding.etExpiryMonth));


        // submit the entered data: the card is tokenized first and then the token is added.
        binding.btnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitCard(v);
            }
        });


    }

    /**
     * Setup the toolbar for back button and sets corresponding labels to the child views.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.tvToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.colorTextPrimary));
        binding.toolbarLayout.tvToolbarTitle.setText(R.string.add_card);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back_black);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Add the card to the user's list using the API.
     *
     * @param token is the unique token as per the Stripe card token system.
     */
    public void addCard(String token) {
        final ApiRequest apiRequest = new ApiRequest(this, "user/addcard");
        apiRequest.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress();
            }

            @Override
            public void onErrorMessage(int code, final String details) {
                // A persistent snackbar keeps the error in view while the screen stays open for
                // another try.
                messageHelper.showPersistentSnackbar(binding.btnAddCard, details);
                hideProgress();
            }

            @Override
            public void onErrorResponse(int code, JSONObject errorObject) {
                hideProgress();
                // The caller receives RESULT_OK and this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        apiRequest.send(params);
    }

    /**
     * Called when activity is first created. Sets up the layout, the toolbar and the input fields.
     *
     * @param savedInstanceState – The saved instance state - contains the activity's previously frozen state, if there was one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_card);
        setupToolbar();
        setupInputFormatting();
    }

    /**
     * Inflates the placeholder options menu.
     *
     * @param menu - Menu in which child has to be added for options.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    /**
     * Take the entry from fields, validate it, create a Stripe token and then add the card using separate service.
     * It will show error accordingly during the card creation.
     *
     * @param view the clicked view.
     */
    public void submitCard(View view) {

        // Despite its name, this holds the text of the name field, and it is passed to card1.a
        // below.
        String cardNumber = binding.etCardName.getText().toString().trim();
        String cardCvc = binding.etCvc.getText().toString().trim();
        String card = binding.etCardNumber.getText().toString();
        // The grouping spaces are stripped, so only the digits reach the card object.
        card = card.replaceAll(" ", "");

        // perform validation to check whether entered data is valid or invalid.
        com.stripe.android.model.Card card1;
        try {
            card1 = new com.stripe.android.model.Card(card, Integer.valueOf(binding.etExpiryMonth.getText().toString()), Integer.valueOf(binding.etExpiryYear.getText().toString()), cardCvc);
        } catch (NumberFormatException e) {
            messageHelper.showPersistentSnackbar(binding.btnAddCard, getString(R.string.err_invalid_expiry_date));
            return;
        }

        // Integer.valueOf above requires both expiry fields to hold digits; otherwise the expiry
        // message is shown before any check runs.
        card1.setName(cardNumber);

        // The checks run in this order, and the first one that fails shows its own message. A
        // token is requested only if all three pass and card1.validateCard() returns true.
        if (!card1.validateNumber()) {
            messageHelper.showPersistentSnackbar(binding.btnAddCard, getString(R.string.err_enter_valid_card_number));

        } else if (!card1.validateExpiryDate()) {
            messageHelper.showPersistentSnackbar(binding.btnAddCard, getString(R.string.err_invalid_expiry_date));

        } else if (!card1.validateCVC()) {
            messageHelper.showPersistentSnackbar(binding.btnAddCard, getString(R.string.err_please_enter_card_cvc));

        } else if (card1.validateCard()) {

            // The button stays disabled while the token request runs, so a second tap cannot start
            // another request; both callbacks enable it again.
            binding.btnAddCard.setEnabled(false);
            showProgressWithMessage(getString(R.string.lbl_authorization));

            // create a token for this card and send this token to the server.
            new com.stripe.android.Stripe(this).createToken(card1, PaymentConfig.publishableKey, new com.stripe.android.TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    binding.btnAddCard.setEnabled(true);
                    AppLogger.logError("Token created");
                    // Progress is not hidden here, because the addCard callbacks hide it when the
                    // server answers.
                    addCard(token.getId());
                }

                @Override
                public void onError(Exception e) {
                    hideProgress();
                    binding.btnAddCard.setEnabled(true);

                    Log.d("Stripe", e.getLocalizedMessage());
                    Toast.makeText(AddCardActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                }
            });
        } else {
            messageHelper.showPersistentSnackbar(binding.btnAddCard, getString(R.string.err_invalid_card));

        }
    }

}
