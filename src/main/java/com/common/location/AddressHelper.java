/*
 * Reverse-geocodes one coordinate by handing the work to an AddressFetcher and relaying its
 * main-thread result to AddressHelper's own Callback, whose methods have the same names.
 */
package com.common.location;

import android.content.Context;

/**
 * RentalDropOffActivity's name for AddressFetcher.
 */
public class AddressHelper {

    public interface Callback {
        void onAddressFound(String address, String placeName);

        void onAddressNotFound();
    }

    private final AddressFetcher fetcher;

    public AddressHelper(Context context, double latitude, double longitude) {
        fetcher = new AddressFetcher(context, latitude, longitude);
    }

    /**
     * The wrapper uses callback only when a result arrives, so it must be non-null. Set it before
     * fetch, since a result that arrives with no callback set is dropped.
     */
    public void setCallback(final Callback callback) {
        fetcher.setCallback(new AddressFetcher.Callback() {
            @Override
            public void onAddressFound(String address, String placeName) {
                callback.onAddressFound(address, placeName);
            }

            @Override
            public void onAddressNotFound() {
                callback.onAddressNotFound();
            }
        });
    }

    public void fetch() {
        fetcher.fetch();
    }
}
