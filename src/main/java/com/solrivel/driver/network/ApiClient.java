package com.solrivel.driver.network;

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
        baseUrl = url;
        apiInterface = null;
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
