package com.common.util;

/**
 * Constants shared by the app's screens.
 */
public class AppConstants {

    /**
     * The company id sent when none is stored, as AppUtils.DEFAULT_COMPANY_ID.
     */
    public static final String DEFAULT_COMPANY_ID = AppUtils.DEFAULT_COMPANY_ID;
}
