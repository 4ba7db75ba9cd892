package com.solrivel.driver.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import com.solrivel.driver.network.ApiClient;

import com.solrivel.driver.ui.model.DeviceInfo;

import java.io.File;

/**
 * The password rule, plus the device and app helpers the screens reach through this class.
 */
public class PasswordValidator {

    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final long BYTES_PER_MB = 1024L * 1024L;

    /**
     * At least six characters, with at least one letter and one digit.
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        return letter && digit;
    }

    /**
     * Whether a service of this app with the given class is running.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A DeviceInfo JSON of what the app can read without extra permissions: model, maker, OS,
     * app version, Android id and the network and SIM country and SIM state.
     */
    public static String getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceVersion(Build.MODEL);
        info.setDeviceManufacturer(Build.MANUFACTURER);
        info.setDeviceOs("Android " + Build.VERSION.RELEASE);
        info.setUuidNumber(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            info.setBuildVersion(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            info.setNetworkCountryIso(telephony.getNetworkCountryIso());
            info.setSimCountryIso(telephony.getSimCountryIso());
            info.setSimState(String.valueOf(telephony.getSimState()));
        }
        return info.toString();
    }

    /**
     * Opens the URL in a custom tab (the browser), at the server the host settings point its
     * address at (ApiClient.resolve). Does nothing for an empty URL or when no app can open it.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CustomTabsIntent tab = new CustomTabsIntent.Builder().build();
        if (!(context instanceof Activity)) {
            tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            tab.launchUrl(context, Uri.parse(ApiClient.resolve(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the app again from its launcher screen on a new task, e.g. after a language change,
     * and finishes the calling screen.
     */
    public static void restart(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * The file's size in megabytes, rounded up (5.1 MB gives 6); 0 for a missing file.
     */
    public static int getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return (int) ((file.length() + BYTES_PER_MB - 1) / BYTES_PER_MB);
    }
}
