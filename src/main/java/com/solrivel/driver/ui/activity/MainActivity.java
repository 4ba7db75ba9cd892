/*
 * Runs the driver's home screen: a navigation drawer whose rows open side-menu screens, and a
 * content frame where onCreate places a HomeFragment. On creation it wires each drawer row to
 * onClick, writes the version label and wipes locally stored trip data. HomeFragment then reports
 * driver status through onHomeDataLoaded, which stores the rating, shows or hides the wallet and
 * incentives rows and refreshes the profile header from preferences. Signing out needs a
 * confirmation dialog and a successful logout request before the session is cleared and
 * PingService stopped. Back closes the drawer first; at the root, a second press within two
 * seconds exits.
 */
package com.solrivel.driver.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.MainDrawerBinding;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.booking.BookingUpcomingTripActivity;
import com.solrivel.driver.ui.activity.login.LoginActivity;
import com.solrivel.driver.ui.activity.sidemenu.EarningsActivity;
import com.solrivel.driver.ui.activity.sidemenu.IncentivesActivity;
import com.solrivel.driver.ui.activity.sidemenu.MyProfileActivity;
import com.solrivel.driver.ui.activity.sidemenu.MySubscriptionActivity;
import com.solrivel.driver.ui.activity.sidemenu.NotificationActivity;
import com.solrivel.driver.ui.activity.sidemenu.RatingsActivity;
import com.solrivel.driver.ui.activity.sidemenu.SettingsActivity;
import com.solrivel.driver.ui.activity.sidemenu.SummaryActivity;
import com.solrivel.driver.ui.activity.sidemenu.TripIssueListActivity;
import com.solrivel.driver.ui.activity.sidemenu.WalletActivity;
import com.solrivel.driver.ui.earnings.HomeFragment;
import com.solrivel.driver.ui.model.DriverStatus;
import com.solrivel.driver.utils.ImageLoader;
import com.solrivel.driver.utils.PasswordValidator;
import com.common.util.AppLogger;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.CirclePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;

public class MainActivity extends base.BaseActivity implements View.OnClickListener, HomeFragment.OnHomeDataListener {

    /**
     * Set from the binding in initViews, so it is null until onCreate has run; showWalletTutorial,
     * onBackPressed and onClick all depend on it.
     */
    public DrawerLayout drawerLayout;
    /**
     * Set by the first back press at the root and cleared 2000 ms later by a posted runnable; a
     * second press while it is still true finishes the activity.
     */
    boolean backPressedOnce = false;
    private MainDrawerBinding binding;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if a MainActivity is already in the task, the activities
     * above it are removed rather than another copy being stacked; BookingCollectCashActivity uses
     * this to return home after collecting cash.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Must run after onCreate sets the binding, because every view here is reached through it.
     */
    private void initViews() {
        drawerLayout = binding.drawerLayout;

        binding.slideMenu.linProfile.setOnClickListener(this);
        binding.slideMenu.tvHome.setOnClickListener(this);
        binding.slideMenu.tvSubscription.setOnClickListener(this);
        binding.slideMenu.tvWallet.setOnClickListener(this);
        binding.slideMenu.tvRatings.setOnClickListener(this);
        binding.slideMenu.tvUpcoming.setOnClickListener(this);
        binding.slideMenu.tvNotifications.setOnClickListener(this);
        binding.slideMenu.tvHelp.setOnClickListener(this);
        binding.slideMenu.tvSettings.setOnClickListener(this);
        binding.slideMenu.tvSignOut.setOnClickListener(this);
        binding.slideMenu.tvEarning.setOnClickListener(this);
        binding.slideMenu.tvSummary.setOnClickListener(this);
        binding.slideMenu.tvIncentives.setOnClickListener(this);
        //set version
        binding.slideMenu.tvVersion.setText(MessageFormat.format("{0}{1}{2}{3}", getString(R.string.version), String.valueOf(4), getString(R.string.dot), "1.0.0"));


        // clean up trip use local data
        getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
        // Together with the provider delete above, these resets run on every onCreate, so any trip
        // location rows, running flag, start time and cached trip data left from earlier are
        // discarded before the home screen shows.
        preferences.setTripRunning(false);
        preferences.setTripStartTime(0L);
        preferences.clearTripData();
    }

    /**
     * Cancel only dismisses the dialog; no logout request is sent unless the user presses OK.
     */
    private void showSignOutDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.sign_out)
                .setMessage(R.string.signout_message)
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends driver/logout with an empty parameter map. On error the server message is shown and
     * the local session is left as it was; only on success are the session cleared, PingService
     * stopped, LoginActivity started and this activity finished, in that order.
     */
    private void logout() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/logout");
        apiRequest.setMethod(1, binding.getRoot());
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showProgressMessage(getString(R.string.logging_out));
            }

            @Override
            public void onError(int taskId, String response) {
                snackbarHelper.showMessage(binding.getRoot(), response);
                hideProgress();
            }

            @Override
            public void onSuccess(int taskId, JSONObject response) {
                hideProgress();
                preferences.clearSession();
                //stop background Service
                stopPingService();

                LoginActivity.start(MainActivity.this);
                // Finishing here removes the signed-in home screen, so Back from the login screen
                // does not return to it.
                finish();
            }
        });
        apiRequest.execute(new HashMap<String, String>());
    }

    /**
     * Reads only preferences, so it shows whatever was last stored; a missing key yields an empty
     * string. Runs on every onResume and after onHomeDataLoaded stores a fresh rating.
     */
    private void updateProfileViews() {
        // The name is the first name, the space string resource, then the last name; first "A" and
        // last "B" give "A" + space + "B", and with both keys missing only the space string
        // remains.
        binding.slideMenu.tvUsername.setText(MessageFormat.format("{0}{1}{2}", preferences.getString("first_name", ""), getString(R.string.space), preferences.getString("last_name", "")));
        binding.slideMenu.tvUserRating.setText(preferences.getString("average_ratings", ""));
        ImageLoader.loadUserImage(Glide.with(this), TextUtils.isEmpty(preferences.getString("user_image", "")) ? "" : preferences.getString("user_image", ""), binding.slideMenu.ivProfile);
        ImageLoader.loadVehicleImage(Glide.with(this), TextUtils.isEmpty(preferences.getString("vehicle_image", "")) ? "" : preferences.getString("vehicle_image", ""), binding.slideMenu.ivCar);
        binding.slideMenu.tvCarName.setText(preferences.getString("vehicle_manufacturer", ""));
        binding.slideMenu.tvCarNo.setText(preferences.getString("vehicle_number_plate", ""));
    }

    /**
     * A null status leaves the drawer untouched. The rating is written to preferences before
     * updateProfileViews runs, because that method reads the rating label back from preferences.
     */
    @Override
    public void onHomeDataLoaded(DriverStatus driverStatus) {
        if (driverStatus != null) {

            preferences.putString("average_ratings", String.valueOf(driverStatus.getAvgRating()));
            // Only a case-insensitive "Y" shows the row; any other value hides it.
            // getWalletEnabled and getIncentiveEnable must return non-null strings here, or
            // equalsIgnoreCase throws.
            if (driverStatus.getWalletEnabled().equalsIgnoreCase("Y")) {
                binding.slideMenu.tvWallet.setVisibility(View.VISIBLE);
            } else {
                binding.slideMenu.tvWallet.setVisibility(View.GONE);
            }

            if (driverStatus.getIncentiveEnable().equalsIgnoreCase("Y")) {
                binding.slideMenu.tvIncentives.setVisibility(View.VISIBLE);
            } else {
                binding.slideMenu.tvIncentives.setVisibility(View.GONE);
            }

            updateProfileViews();
        }
    }

    /**
     * Uses replace without addToBackStack, so Back never returns to the fragment that was
     * replaced; setRetainInstance keeps the fragment instance across configuration changes. commit
     * must happen before the activity saves its state, or the fragment manager throws.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment.setRetainInstance(true);
        fragmentTransaction.replace(R.id.frameLayoutNavigationScreen, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The running check keeps repeated calls from issuing another startService; stopPingService,
     * called on logout, stops the service with no such check.
     */
    public void startPingService() {
        boolean isServerRunning = PasswordValidator.isServiceRunning(MainActivity.this, PingService.class);
        AppLogger.debug("Server Running : " + isServerRunning);
        if (!isServerRunning) {
            startService(new Intent(this, PingService.class));
        }
    }

    public void stopPingService() {
        Intent intent = new Intent(this, PingService.class);
        stopService(intent);
    }

    /**
     * Opens the drawer first and builds the prompt 500 ms later, so the prompt is anchored to the
     * wallet row inside the drawer after the open has started.
     */
    public void showWalletTutorial() {
        drawerLayout.openDrawer(Gravity.START);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SpannableStringBuilder titleText = new SpannableStringBuilder(getString(R.string.fab_prompt_wallet_primary));
                SpannableStringBuilder descriptionText = new SpannableStringBuilder(getString(R.string.fab_prompt_wallet_secondary));

                MaterialTapTargetPrompt tapView = new MaterialTapTargetPrompt.Builder(MainActivity.this)
                        .setTarget(binding.slideMenu.tvWallet)
                        .setPrimaryText(titleText)
                        .setSecondaryText(descriptionText)
                        .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                        .setPrimaryTextColour(getResources().getColor(R.color.white))
                        .setSecondaryTextColour(getResources().getColor(R.color.white))
                        .setAutoFinish(true)
                        .setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                        .setPromptBackground(new CirclePromptBackground())
                        .setPromptFocal(new CirclePromptFocal())
                        .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                            @Override
                            public void onPromptStateChanged(MaterialTapTargetPrompt tapView, int state) {
                                // Other states leave is_fab_prompt_shown_home untouched, so the
                                // flag is saved only when the prompt reaches state 4 or 6.
                                if (state == 4 || state == 6) {
                                    preferences.putBoolean("is_fab_prompt_shown_home", true);

                                }
                            }
                        })
                        .create();

                if (tapView != null) {
                    tapView.show();
                }
            }
        }, 500);
    }

    /**
     * Checks run in order: an open drawer is closed; otherwise, with at most one back-stack entry
     * the double-press rule applies, and with more the top entry is popped. Any exception is
     * logged and default back handling runs instead.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            try {
                // showFragment adds no back-stack entry, so a fragment placed by it counts as zero
                // here and the double-press branch is taken.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    if (backPressedOnce) {
                        finish();
                    } else {
                        // A first press sets the flag and shows the hint; a second press within
                        // 2000 ms finishes, while one after 2000 ms starts the cycle again.
                        backPressedOnce = true;
                        snackbarHelper.showMessage(binding.frameLayoutNavigationScreen, getString(R.string.str_press_back_again));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 2000);
                    }
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                AppLogger.error(e.toString());
                super.onBackPressed();
            }
        }
    }

    /**
     * Each drawer row registered in initViews maps to one case. Home only closes the drawer, since
     * HomeFragment is already in the frame; Sign Out asks for confirmation; the other rows start
     * their screen without closing the drawer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linProfile:
                MyProfileActivity.start(this);
                break;

            case R.id.tvHome:
                drawerLayout.closeDrawers();
                break;

            case R.id.tvWallet:
                WalletActivity.start(this);
                break;

            case R.id.tvSubscription:
                MySubscriptionActivity.start(this);
                break;

            case R.id.tvNotifications:
                NotificationActivity.start(this);
                break;

            case R.id.tvHelp:
                TripIssueListActivity.start(this);
                break;

            case R.id.tvEarning:
                EarningsActivity.start(this);
                break;

            case R.id.tvUpcoming:
                BookingUpcomingTripActivity.start(this);
                break;

            case R.id.tvSummary:
                SummaryActivity.start(this);
                break;

            case R.id.tvIncentives:
                IncentivesActivity.start(this);
                break;

            case R.id.tvRatings:
                RatingsActivity.start(this);
                break;

            case R.id.tvSettings:
                SettingsActivity.start(this);
                break;

            case R.id.tvSignOut:
                showSignOutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The binding must be set before initViews reads views through it; HomeFragment is then put in
     * the frame. A recreated activity repeats both steps, including the trip-data reset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        initViews();
        showFragment(new HomeFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activate in onResume, so the app object is active only while this screen is
        // in the foreground.
        YelowTaxiApp.deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YelowTaxiApp.activate();
        // Refreshes the drawer header, so values written to preferences while another screen was
        // open appear on return.
        updateProfileViews();
    }
}
