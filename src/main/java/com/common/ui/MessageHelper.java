package com.common.ui;

import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.R;

import base.BaseActivity;

/**
 * Helper class for Snackbar and Toast
 */

public class MessageHelper {

    private BaseActivity context;

    public MessageHelper(BaseActivity context) {
        this.context = context;
    }

    /**
     * Shows a long-duration snackbar on the given view, tinted colorPrimaryDark and allowing three
     * lines of text.
     */
    public void showSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();

        //Allow up to three lines of text
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setMaxLines(3);

        //Change background color
        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(),
                R.color.colorPrimaryDark
        ));
        snackbar.show();
    }

    /**
     * Uses the activity given to the constructor as the toast context, not the context of any
     * view.
     */
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike showSnackbar, this keeps the default line limit and uses the indefinite duration.
     */
    public void showPersistentSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);

        //Change background color
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(),
                R.color.colorPrimaryDark
        ));
        snackbar.show();
    }

    // The screens' other names for the same two messages: a snackbar on a view, a toast
    // without one.

    public void showMessage(View view, String message) {
        showSnackbar(view, message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showError(View view, String message) {
        showSnackbar(view, message);
    }

    public void showErrorMessage(View view, String message) {
        showSnackbar(view, message);
    }

    public void showErrorSnackbar(View view, String message) {
        showSnackbar(view, message);
    }

    public void showAlert(View view, String message) {
        showSnackbar(view, message);
    }

    public void showAlertMessage(View view, String message) {
        showSnackbar(view, message);
    }

}
