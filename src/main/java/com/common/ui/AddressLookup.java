/*
 * Resolves one latitude and longitude to an address through AddressFetcher and renames its
 * callback: a found address goes to onAddressFound and any failure goes to onAddressUnavailable,
 * both on the main thread.
 */
package com.common.ui;

import android.content.Context;

import com.common.location.AddressFetcher;

/**
 * DropOffActivity's name for com.common.location.AddressFetcher.
 */
public class AddressLookup {

    public interface Listener {
        void onAddressFound(String address, String placeName);

        void onAddressUnavailable();
    }

    private final AddressFetcher fetcher;

    public AddressLookup(Context context, double latitude, double longitude) {
        fetcher = new AddressFetcher(context, latitude, longitude);
    }

    /**
     * Call before execute with a non-null listener; a result that arrives while no listener is set
     * is dropped by the fetcher.
     */
    public void setListener(final Listener listener) {
        fetcher.setCallback(new AddressFetcher.Callback() {
            @Override
            public void onAddressFound(String address, String placeName) {
                listener.onAddressFound(address, placeName);
            }

            @Override
            public void onAddressNotFound() {
                listener.onAddressUnavailable();
            }
        });
    }

    public void execute() {
        fetcher.fetch();
    }
}
