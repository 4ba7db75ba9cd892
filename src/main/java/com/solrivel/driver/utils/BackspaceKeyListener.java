package com.solrivel.driver.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Moves the focus back to the previous field when backspace is pressed in an empty field, with
 * the cursor at the end of that field's text.
 */
public class BackspaceKeyListener implements View.OnKeyListener {

    private final EditText previous;

    public BackspaceKeyListener(EditText previous) {
        this.previous = previous;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                || !(v instanceof EditText) || ((EditText) v).getText().length() > 0) {
            return false;
        }
        previous.requestFocus();
        previous.setSelection(previous.getText().length());
        return true;
    }
}
