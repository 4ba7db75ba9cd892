package com.solrivel.driver.network.callback;

import org.json.JSONObject;

/*
 * This is the Api Callback interface for status of operation performed
 * on any api request.
 *
 **/

public interface  ApiCallback {

    void onSuccess();

    void onErrorMessage(int errorCode, String errorMessage);

    /**
     * Gives the status code together with the error body as JSON.
     */
    void onErrorResponse(int statusCode, JSONObject errorObject);
}
