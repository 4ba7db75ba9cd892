package base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.common.ui.MessageHelper;
import com.common.util.AppPrefs;
import com.common.util.ProgressDialog;

/**
 * Base of the app's screens: one AppPrefs store, one MessageHelper and one progress dialog, each
 * under the names the screens use.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context = this;

    // One AppPrefs object under four names.
    protected AppPrefs prefs;
    protected AppPrefs preferences;
    protected AppPrefs session;
    protected AppPrefs preferenceHelper;

    // One MessageHelper object under nine names.
    protected MessageHelper messageHelper;
    protected MessageHelper messenger;
    protected MessageHelper alerts;
    protected MessageHelper errorHandler;
    protected MessageHelper errorHelper;
    protected MessageHelper messageUtils;
    protected MessageHelper notifier;
    protected MessageHelper snackbar;
    protected MessageHelper snackbarHelper;

    /**
     * Code of the company's currency, as stored at login ("company_currency").
     */
    protected String currencyCode;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPrefs(this);
        preferences = prefs;
        session = prefs;
        preferenceHelper = prefs;

        messageHelper = new MessageHelper(this);
        messenger = messageHelper;
        alerts = messageHelper;
        errorHandler = messageHelper;
        errorHelper = messageHelper;
        messageUtils = messageHelper;
        notifier = messageHelper;
        snackbar = messageHelper;
        snackbarHelper = messageHelper;

        currencyCode = prefs.getUserString("company_currency", "");
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Shows the progress dialog, with the message under the spinner when it is not empty. When
     * the dialog is already up, only its message changes.
     */
    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, message);
            progressDialog.show();
        } else {
            progressDialog.updateMessage(message);
        }
    }

    public void showProgress() {
        showProgress(null);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    // The screens' other names for showProgress and hideProgress.

    public void showProgressDialog() {
        showProgress();
    }

    public void showProgressDialog(String message) {
        showProgress(message);
    }

    public void showProgressDialogWithMessage(String message) {
        showProgress(message);
    }

    public void showProgressMessage(String message) {
        showProgress(message);
    }

    public void showProgressWithMessage(String message) {
        showProgress(message);
    }

    public void showLoading() {
        showProgress();
    }

    public void showLoading(String message) {
        showProgress(message);
    }

    public void showLoadingMessage(String message) {
        showProgress(message);
    }

    public void showLoader() {
        showProgress();
    }

    public void hideProgressDialog() {
        hideProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void hideLoader() {
        hideProgress();
    }

    /**
     * Opens this app's page in the system settings, where the driver can grant the permissions
     * that were denied for good.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void startSettingsScreen() {
        openAppSettings();
    }
}
