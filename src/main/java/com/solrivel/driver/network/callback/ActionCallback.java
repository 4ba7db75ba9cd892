package com.solrivel.driver.network.callback;

/*
 * This is the Action Callback interface for operation performed
 * on any api request.
 *
 **/

public interface ActionCallback {

    /**
     * Called once the action ends; no result or error is passed.
     */
    void onFinish();
}
