package com.solrivel.driver.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.solrivel.driver.callback.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// A plain Application: the view needs none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtpViewTest {

    @Test
    public void reportsCompleteOnlyWhenEveryDigitIsEntered() {
        OtpView otpView = new OtpView(RuntimeEnvironment.getApplication());
        final List<Boolean> reports = new ArrayList<>();
        otpView.setOtpListener(new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                reports.add(success);
            }
        });

        digit(otpView, 0).setText("1");
        digit(otpView, 1).setText("2");
        digit(otpView, 2).setText("3");
        assertEquals(Boolean.FALSE, last(reports));
        digit(otpView, 3).setText("4");
        assertEquals(Boolean.TRUE, last(reports));
        assertEquals("1234", otpView.getOTP());

        digit(otpView, 2).setText("");
        assertEquals(Boolean.FALSE, last(reports));

        // A pasted code fills the boxes from the one it lands in.
        digit(otpView, 0).setText("9876");
        assertEquals(Boolean.TRUE, last(reports));
        assertEquals("9876", otpView.getOTP());
    }

    private static EditText digit(OtpView otpView, int index) {
        return (EditText) otpView.getChildAt(index);
    }

    private static Boolean last(List<Boolean> reports) {
        return reports.get(reports.size() - 1);
    }
}
