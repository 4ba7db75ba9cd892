package base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.common.ui.MessageHelper;
import com.common.util.AppPrefs;

/**
 * Base of the app's fragments. They are hosted by BaseActivity screens and share the host's
 * AppPrefs, MessageHelper and progress dialog, under the names the fragments use.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected Context context;

    // The host's AppPrefs under two names.
    protected AppPrefs prefs;
    protected AppPrefs preferences;

    // The host's MessageHelper under four names.
    protected MessageHelper messageHelper;
    protected MessageHelper errorHandler;
    protected MessageHelper errorPresenter;
    protected MessageHelper notifier;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (BaseActivity) context;

        prefs = activity.prefs;
        preferences = prefs;

        messageHelper = activity.messageHelper;
        errorHandler = messageHelper;
        errorPresenter = messageHelper;
        notifier = messageHelper;
    }

    public void showProgress() {
        activity.showProgress();
    }

    public void showProgress(String message) {
        activity.showProgress(message);
    }

    public void hideProgress() {
        activity.hideProgress();
    }

    public void openAppSettings() {
        activity.openAppSettings();
    }
}
