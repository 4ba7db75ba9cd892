/*
 * Declares a callback that reports an operation's outcome as one boolean.
 */
package com.solrivel.driver.callback;

public interface ResultCallback{
    public void onResult(boolean success);
}
