package com.solrivel.driver.utils;

import android.os.Build;

import java.util.UUID;

/**
 * Device facts read without a Context.
 */
public class DeviceUtils {

    /**
     * An id built from the device's build properties: the same for every call on one device and
     * firmware, and needing no permission or Context.
     */
    public static String getDeviceId() {
        String hardware = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(hardware.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }
}
