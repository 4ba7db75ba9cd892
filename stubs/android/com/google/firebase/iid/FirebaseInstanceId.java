// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the real token comes from
// Google's servers through Google Play services; this one is made once per install and kept in
// SharedPreferences.
// firebase-messaging is served, but its token and delivery need Google Play services on the
// device, which this host lacks.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand-in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * The install's token. The first call makes it and, as the real service does for a new
     * token, starts the app's FirebaseInstanceIdService (action INSTANCE_ID_EVENT) so that its
     * onTokenRefresh runs.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
            try {
                context.startService(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)
                        .setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // No service, or the app may not start one now: the token is still kept.
            }
        }
        return token;
    }
}
