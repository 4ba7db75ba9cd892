package com.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Turns a latitude and longitude into an address with the platform Geocoder. The lookup runs on
 * a background thread; the callback is called on the main thread, once. The screens' other
 * reverse-geocoding helpers (AddressHelper, and AddressLookup, AddressResolver, FetchAddressTask
 * and LocationAddressFetcher in com.common.ui) hand their work to this class.
 */
public class AddressFetcher {

    public interface Callback {
        /**
         * @param address   the address lines joined by ", ", e.g. "1 Main St, Springfield"
         * @param placeName the place's own name: its feature name, else its street
         */
        void onAddressFound(String address, String placeName);

        /**
         * No Geocoder on the device, a lookup error or no address at that place.
         */
        void onAddressNotFound();
    }

    private static final Executor LOOKUPS = Executors.newSingleThreadExecutor();

    private final Geocoder geocoder;
    private final double latitude;
    private final double longitude;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Callback callback;

    public AddressFetcher(Context context, double latitude, double longitude) {
        this.geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void fetch() {
        LOOKUPS.execute(new Runnable() {
            @Override
            public void run() {
                final Address address = lookUp();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (address == null) {
                            callback.onAddressNotFound();
                        } else {
                            callback.onAddressFound(addressLine(address), placeName(address));
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private Address lookUp() {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String addressLine(Address address) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (!TextUtils.isEmpty(address.getAddressLine(i))) {
                lines.add(address.getAddressLine(i));
            }
        }
        return TextUtils.join(", ", lines);
    }

    private static String placeName(Address address) {
        return TextUtils.isEmpty(address.getFeatureName()) ? address.getThoroughfare() : address.getFeatureName();
    }
}
