/*
 * Keeps the server's copy of this device's push token current. When the messaging library issues a
 * new token, onTokenRefresh logs it, saves it in AppPrefs with the sent flag cleared, and hands it
 * to sendTokenToServer. That method posts the token as device_id, with device_type "A", to the
 * driver/updatedevice endpoint. The post is made only while CurrencyUtils.isLoggedIn reports a
 * logged-in driver.
 */
package com.solrivel.driver.firebase;

import com.common.util.AppLogger;
import com.common.util.AppPrefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.utils.CurrencyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // getToken may return null before a token exists; that null is then saved and used as the
        // device_id.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppLogger.logErrorIfEnabled("Refreshed token : " + refreshedToken);

        final AppPrefs prefs = new AppPrefs(getApplicationContext());
        prefs.saveFcmToken(refreshedToken);
        prefs.saveTokenSentToServer(false);
        sendTokenToServer(refreshedToken, prefs);
    }

    private void sendTokenToServer(String refreshedToken, final AppPrefs prefs) {
        ApiRequest sendTokenRequest = new ApiRequest(this, "driver/updatedevice");
        sendTokenRequest.setShowProgress(false);
        sendTokenRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(int taskId, String message) {

            }

            @Override
            public void onErrorResponse(int taskId, JSONObject responseError) {
                prefs.saveTokenSentToServer(true);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("device_type", "A");
        params.put("device_id", refreshedToken);

        // When logged out no request is sent, but the token stays saved in prefs from
        // onTokenRefresh.
        if (CurrencyUtils.isLoggedIn(prefs)) {
            sendTokenRequest.execute(params);
        }
    }

}
