package com.solrivel.driver.span;

import android.content.Context;
import android.net.Uri;

public class UrlOpener {
    /**
     * Any failure while building or launching is printed and swallowed; callers never see it.
     */
    public static void openUrl(Context context, String url) {
        try {
            android.support.c.a_2 customTabsIntent = new android.support.c.a_2.a_3().a();
            customTabsIntent.a(context, Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
