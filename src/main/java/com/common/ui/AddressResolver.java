/*
 * Wraps AddressFetcher for one coordinate: resolve starts the background lookup, and the
 * main-thread result arrives as onResolved with the joined address lines and place name, or as
 * onFailure when nothing was found.
 */
package com.common.ui;

import android.content.Context;

import com.common.location.AddressFetcher;

/**
 * HomeFragment's name for com.common.location.AddressFetcher.
 */
public class AddressResolver {

    public interface Callback {
        void onResolved(String address, String placeName);

        void onFailure();
    }

    private final AddressFetcher fetcher;

    public AddressResolver(Context context, double latitude, double longitude) {
        fetcher = new AddressFetcher(context, latitude, longitude);
    }

    /**
     * Set a non-null listener before resolve; without one, the fetcher drops the result.
     */
    public void setCallback(final Callback listener) {
        fetcher.setCallback(new AddressFetcher.Callback() {
            @Override
            public void onAddressFound(String address, String placeName) {
                listener.onResolved(address, placeName);
            }

            @Override
            public void onAddressNotFound() {
                listener.onFailure();
            }
        });
    }

    public void resolve() {
        fetcher.fetch();
    }
}
