// Stand-in for Facebook's com.facebook.stetho.Stetho (not served by the registry). The real one
// opens a debug bridge for Chrome DevTools; nothing of the app talks to it, so this does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
