package com.solrivel.driver.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrivel.driver.callback.ResultCallback;

/**
 * The code entry of the OTP screen: one box per digit, side by side. A typed digit moves the
 * focus on to the next box, backspace in an empty box goes back to the previous one, and a
 * pasted or auto-filled code is spread over the boxes. After every change the listener hears
 * whether all digits are entered.
 */
public class OtpView extends LinearLayout {

    /**
     * Digits of the code sent by SMS.
     */
    private static final int DIGIT_COUNT = 4;

    private final EditText[] digits = new EditText[DIGIT_COUNT];
    private ResultCallback otpListener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int width = dp(44);
        int margin = dp(6);
        for (int i = 0; i < DIGIT_COUNT; i++) {
            final int index = i;
            EditText box = new AppCompatEditText(getContext());
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setImeOptions(i == DIGIT_COUNT - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            digits[i] = box;

            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onDigitChanged(index, s);
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Backspace in an empty box clears the previous box and moves there.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && index > 0 && digits[index].length() == 0) {
                        digits[index - 1].setText("");
                        digits[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * A box holds one digit. More than one (a paste, an auto-filled code or a second digit typed)
     * keeps the first and hands the rest to the next box, which passes on what it can't hold.
     */
    private void onDigitChanged(int index, Editable s) {
        if (s.length() > 1) {
            String rest = s.subSequence(1, s.length()).toString();
            // Re-enters this method with a single digit.
            s.delete(1, s.length());
            if (index + 1 < DIGIT_COUNT) {
                digits[index + 1].setText(rest);
            }
            return;
        }
        if (s.length() == 1 && index + 1 < DIGIT_COUNT) {
            digits[index + 1].requestFocus();
        }
        if (otpListener != null) {
            otpListener.onResult(isComplete());
        }
    }

    private boolean isComplete() {
        for (EditText digit : digits) {
            if (digit.length() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The digits entered so far, joined in order.
     */
    public String getOTP() {
        StringBuilder otp = new StringBuilder();
        for (EditText digit : digits) {
            otp.append(digit.getText());
        }
        return otp.toString();
    }

    /**
     * The listener's onResult is true once every box holds a digit, false otherwise.
     */
    public void setOtpListener(ResultCallback otpListener) {
        this.otpListener = otpListener;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
