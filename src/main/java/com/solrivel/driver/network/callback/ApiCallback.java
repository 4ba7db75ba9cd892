package com.solrivel.driver.network.callback;

import org.json.JSONObject;

/*
 * This is the Api Callback interface for status of operation performed
 * on any api request.
 *
 **/

public interface  ApiCallback {

    /**
     * Called before the request is sent: the request has started.
     */
    default void onSuccess() {
    }

    default void onErrorMessage(int errorCode, String errorMessage) {
    }

    /**
     * Gives the status code together with the success body as JSON (an empty object for an
     * empty body).
     */
    default void onErrorResponse(int statusCode, JSONObject response) {
    }

    // The other callers' names for the same three phases: started, success, failure. ApiRequest
    // calls every name of a phase; a caller overrides one of each.

    default void onStart() {
    }

    default void onSuccess(int statusCode, JSONObject response) {
    }

    default void onError(int errorCode, String errorMessage) {
    }

    default void onFailure(int errorCode, String errorMessage) {
    }
}
