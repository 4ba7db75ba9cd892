/*
 * Passes one coordinate to AddressFetcher and relays its main-thread result: onAddressFound with
 * the address text and place name, or onFailed when there is no Geocoder, the lookup fails or
 * nothing matches.
 */
package com.common.ui;

import android.content.Context;

import com.common.location.AddressFetcher;

/**
 * BookingDropOffActivity's name for com.common.location.AddressFetcher.
 */
public class FetchAddressTask {

    public interface Callback {
        void onAddressFound(String address, String placeName);

        void onFailed();
    }

    private final AddressFetcher fetcher;

    public FetchAddressTask(Context context, double latitude, double longitude) {
        fetcher = new AddressFetcher(context, latitude, longitude);
    }

    public void setCallback(final Callback listener) {
        fetcher.setCallback(new AddressFetcher.Callback() {
            @Override
            public void onAddressFound(String address, String placeName) {
                listener.onAddressFound(address, placeName);
            }

            @Override
            public void onAddressNotFound() {
                listener.onFailed();
            }
        });
    }

    /**
     * Each call runs one more lookup and delivers one more result to the same callback.
     */
    public void start() {
        fetcher.fetch();
    }
}
