/*
 * Resolves one coordinate through AddressFetcher and relays the main-thread result under this
 * class's names: onAddressResolved for a found address, onFinished otherwise.
 */
package com.common.ui;

import android.content.Context;

import com.common.location.AddressFetcher;

/**
 * OutStationDropOffActivity's name for com.common.location.AddressFetcher.
 */
public class LocationAddressFetcher {

    public interface Callback {
        void onAddressResolved(String address, String placeName);

        void onFinished();
    }

    private final AddressFetcher fetcher;

    public LocationAddressFetcher(Context context, double latitude, double longitude) {
        fetcher = new AddressFetcher(context, latitude, longitude);
    }

    /**
     * onFinished is reached only through onAddressNotFound, so it signals a failed lookup and not
     * the end of every lookup; a found address calls onAddressResolved alone.
     */
    public void setCallback(final Callback listener) {
        fetcher.setCallback(new AddressFetcher.Callback() {
            @Override
            public void onAddressFound(String address, String placeName) {
                listener.onAddressResolved(address, placeName);
            }

            @Override
            public void onAddressNotFound() {
                listener.onFinished();
            }
        });
    }

    public void execute() {
        fetcher.fetch();
    }
}
