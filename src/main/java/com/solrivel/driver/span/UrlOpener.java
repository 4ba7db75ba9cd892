/*
 * Opens a URL in a Custom Tab after passing it through ApiClient.resolve; any exception is printed
 * and otherwise ignored.
 */
package com.solrivel.driver.span;

import android.content.Context;
import android.net.Uri;

public class UrlOpener {
    public static void openUrl(Context context, String url) {
        try {
            android.support.customtabs.CustomTabsIntent customTabsIntent = new android.support.customtabs.CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(context, Uri.parse(com.solrivel.driver.network.ApiClient.resolve(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
