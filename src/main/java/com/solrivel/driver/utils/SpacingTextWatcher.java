package com.solrivel.driver.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits typed into a field with a separator, e.g. a card number as
 * "4242 4242 4242 4242" for positions {4, 8, 12}: the separator goes after that many digits.
 * Whatever else is typed is dropped. Every change is passed on to the given watcher once the
 * text is grouped.
 */
public class SpacingTextWatcher implements TextWatcher {

    private final EditText field;
    private final String separator;
    private final TextWatcher next;
    private final int[] positions;
    private boolean formatting;

    public SpacingTextWatcher(EditText field, String separator, TextWatcher next, int[] positions) {
        this.field = field;
        this.separator = separator;
        this.next = next;
        this.positions = positions;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!formatting && next != null) {
            next.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!formatting && next != null) {
            next.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String grouped = group(s.toString());
        if (!grouped.equals(s.toString())) {
            formatting = true;
            field.setText(grouped);
            field.setSelection(grouped.length());
            formatting = false;
        }
        if (next != null) {
            next.afterTextChanged(field.getText());
        }
    }

    private String group(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            for (int position : positions) {
                if (i == position) {
                    grouped.append(separator);
                }
            }
            grouped.append(digits.charAt(i));
        }
        return grouped.toString();
    }
}
