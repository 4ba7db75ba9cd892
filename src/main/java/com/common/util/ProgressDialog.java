/*
 * Shows a non-cancelable dialog with a custom progress layout and an optional message line,
 * rebuilding its content on every show.
 */
package com.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.R;

public class ProgressDialog extends android.support.v7.app.AlertDialog {

    private String message;

    public ProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Back presses do not close it, and show also turns off dismissal by touching outside.
        super.setCancelable(false);
    }

    /**
     * Shows the dialog again so the new text goes into the layout that show rebuilds.
     */
    public void updateMessage(String message) {
        this.message = message;
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        try {
            // Content is set after super.show, because the first show creates the AlertDialog's
            // own content, which would replace a view set earlier.
            super.show();
            super.setCanceledOnTouchOutside(false);

            if (message != null && !TextUtils.isEmpty(message)) {
                setContentView(R.layout.custom_progressdialog);
                TextView messageView = (TextView) findViewById(R.id.progress_bar_text);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                setContentView(R.layout.custom_progressdialog);
            }
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
