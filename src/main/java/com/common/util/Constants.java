package com.common.util;

/**
 * Build constants.
 */
public class Constants {

    /**
     * The app's version id, which doubles as its company id (AppUtils.appVersion).
     */
    public static final String APP_VERSION = AppUtils.appVersion;
}
