package com.common.location;

import android.app.Application;
import android.location.Address;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drop-off and manual-trip screens send the address the Geocoder finds for the driver's
 * position, or "" when it finds none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressFetcherTest {

    @Test
    public void reportsTheAddressFoundAtThePosition() throws Exception {
        AddressFetcher fetcher = new AddressFetcher(RuntimeEnvironment.getApplication(), 12.97, 77.59);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 MG Road");
        address.setAddressLine(1, "Bengaluru");
        address.setFeatureName("Metro Plaza");
        shadowOf(fetcher.geocoder).setFromLocation(Collections.singletonList(address));

        assertEquals("found: 1 MG Road, Bengaluru | Metro Plaza", fetchOnMainThread(fetcher));
    }

    @Test
    public void reportsNotFoundWhenTheGeocoderHasNoAddress() throws Exception {
        AddressFetcher fetcher = new AddressFetcher(RuntimeEnvironment.getApplication(), 12.97, 77.59);

        assertEquals("not found", fetchOnMainThread(fetcher));
    }

    /**
     * Runs the lookup and returns what the callback got, checking it came on the main thread.
     */
    private static String fetchOnMainThread(AddressFetcher fetcher) throws InterruptedException {
        final String[] result = new String[1];
        fetcher.setCallback(new AddressFetcher.Callback() {
            @Override
            public void onAddressFound(String address, String placeName) {
                result[0] = mainThread() + "found: " + address + " | " + placeName;
            }

            @Override
            public void onAddressNotFound() {
                result[0] = mainThread() + "not found";
            }
        });
        fetcher.fetch();
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private static String mainThread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main thread: ";
    }
}
