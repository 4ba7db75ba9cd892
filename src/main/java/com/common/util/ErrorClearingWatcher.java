/*
 * Clears a TextInputLayout's error as soon as its field holds text again, watching either a plain
 * EditText or an AppCompatEditText.
 */
package com.common.util;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Helper Class to hide errors whenever text edited in text field
 */

public class ErrorClearingWatcher implements TextWatcher {
    private EditText editText;
    private AppCompatEditText appCompatEditText;
    private TextInputLayout layout;

    public ErrorClearingWatcher(AppCompatEditText editText, TextInputLayout layout) {

        this.appCompatEditText = editText;
        this.layout = layout;
    }

    public ErrorClearingWatcher(EditText editText, TextInputLayout layout) {

        this.editText = editText;
        this.layout = layout;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each constructor sets only one of the two field references, so the null checks pick the
        // watched one. The check reads the field's current text rather than charSequence, and an
        // empty field keeps any error shown.
        if (editText != null && !editText.getText().toString().isEmpty()) {
            // Both calls are needed: the first removes the message and the second collapses the
            // error area.
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
        if (appCompatEditText != null && !appCompatEditText.getText().toString().isEmpty()) {
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
