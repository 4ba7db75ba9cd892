package com.solrivel.driver.network;

import android.net.Uri;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Holds the backend's base URL and the Retrofit ApiInterface built on it. Endpoints are given
 * to ApiInterface relative to the base URL, so the base URL must end with "/".
 */
public class ApiClient {

    private static String baseUrl;

    private static ApiInterface apiInterface;

    /**
     * Sets the base URL; the next getApiInterface builds a new client on it.
     */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = resolve(url);
        apiInterface = null;
    }

    /**
     * Points an outside address the code names at another server when the setting
     * "host.<host name>" (a system property) gives one, e.g. -Dhost.connect.example=http://127.0.0.1:9092
     * for a backend stand-in on this machine; other addresses are returned as they are.
     */
    public static String resolve(String url) {
        Uri uri = Uri.parse(url);
        String target = uri.getHost() == null ? null : System.getProperty("host." + uri.getHost());
        if (target == null) {
            return url;
        }
        String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
        if (uri.getPort() != -1) {
            rest = rest.substring(rest.indexOf(':') + 1 + String.valueOf(uri.getPort()).length());
        }
        return target + rest;
    }

    /**
     * Retrofit's callbacks run on the network thread itself: ApiRequest reads the body there and
     * hands the result to the main thread on its own.
     */
    static synchronized ApiInterface getApiInterface() {
        if (apiInterface == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    })
                    .build();
            apiInterface = retrofit.create(ApiInterface.class);
        }
        return apiInterface;
    }
}
