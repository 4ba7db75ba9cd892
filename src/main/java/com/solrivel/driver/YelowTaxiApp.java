/*
 * Application class that, on creation, starts Crashlytics crash reporting, Stetho and Firebase,
 * gives ApiClient its base path, and switches the default locale and base resources to Arabic. It
 * also keeps static state for the rest of the app. The running instance is returned by getInstance
 * once onCreate has run. An active flag is set through activate and deactivate, or their aliases
 * activityResumed and activityPaused, and read with isActive. A static helper reports whether a
 * network is currently connected.
 */
package com.solrivel.driver;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;

import io.fabric.sdk.android.Fabric;

import com.common.util.AppUtils;
import com.solrivel.driver.network.ApiClient;

import java.util.Locale;

public class YelowTaxiApp extends MultiDexApplication {


    /**
     * Null until onCreate assigns it; getInstance returns it as is, so calls made before onCreate
     * get null.
     */
    private static YelowTaxiApp instance;
    /**
     * One flag shared by every caller; false until the first activate or activityResumed call.
     */
    private static boolean active;
    /**
     * Each of the three page constants is built once when the class initializes, so its value
     * stays fixed for the life of the process.
     */
    public static final String ABOUT_US_URL = "https://api.taxi-backend.example/api/v2/cmspage?page_name=about_us&company_id=" + AppUtils.appVersion;
    public static final String TERMS_OF_USE_URL = "https://api.taxi-backend.example/api/v2/cmspage?page_name=terms_of_use&company_id=" + AppUtils.appVersion;
    public static final String PRIVACY_POLICY_URL = "https://api.taxi-backend.example/api/v2/cmspage?page_name=privacy_policy&company_id=" + AppUtils.appVersion;

    public static boolean isActive() {
        return active;
    }

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, where getActiveNetworkInfo returns null.
        // Otherwise true only when that network is both available and connected.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected();
    }

    public static void activate() {
        active = true;
    }

    public static void deactivate() {
        active = false;
    }

    /**
     * The names BookingDropOffActivity uses for activate and deactivate.
     */
    public static void activityResumed() {
        activate();
    }

    public static void activityPaused() {
        deactivate();
    }

    public static YelowTaxiApp getInstance() {
        return instance;
    }

    /**
     * Changes both the process-wide default Locale and the configuration of the base context's
     * resources, so resource lookups through that context use the ar qualifier.
     */
    public void setArabicLocale() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // Set after super.onCreate and the Fabric setup, so those calls cannot reach the instance
        // through getInstance.
        instance = this;
        com.facebook.stetho.Stetho.initializeWithDefaults(this);
        com.google.firebase.FirebaseApp.getInstance();
        ApiClient.setBaseUrl("https://api.taxi-backend.example/api/v2/");
        // Runs on every application start, because nothing here stores the locale choice.
        setArabicLocale();
    }

}
