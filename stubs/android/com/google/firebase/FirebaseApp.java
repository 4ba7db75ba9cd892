// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common). Firebase's push and
// instance-id services need Google Play services and Google's servers, which these machines lack.
package com.google.firebase;

import android.content.Context;

/**
 * The default app of the process. The real one is set up by a content provider merged into the
 * manifest; this one finds the process's Application when first asked.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * @throws IllegalStateException when the process has no Application yet, as the real one
     *                               throws it before initialisation
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            Context application = currentApplication();
            if (application == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            defaultApp = new FirebaseApp(application);
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
