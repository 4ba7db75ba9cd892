package com.solrivel.driver.database;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Rows the app writes through the provider (declared in the manifest) are found again by the
 * screens that read them, each through the URI name that screen uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YelowTaxiDBProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void eachTableReturnsTheRowsInsertedForATrip() {
        // PingService records the path; the drop-off screens sum it.
        ContentValues fix = values("trip_id", "41");
        fix.put("latitude", 12.5);
        fix.put("longitude", 77.6);
        fix.put("distance", 120.5);
        assertInserted(YelowTaxiDBProvider.TRIP_LOCATION_URI, fix);
        assertRead(YelowTaxiDBProvider.CONTENT_URI, "41", "latitude", "12.5");
        assertRead(YelowTaxiDBProvider.LOCATIONS_URI, "41", "distance", "120.5");

        ContentValues offline = values("trip_id", "41");
        offline.put("company_id", "19");
        assertInserted(YelowTaxiDBProvider.OFFLINE_LOCATION_URI, offline);
        assertRead(YelowTaxiDBProvider.offlineTripLocationUri, "41", "company_id", "19");

        ContentValues chat = values("trip_id", "41");
        chat.put("message", "On my way");
        assertInserted(YelowTaxiDBProvider.CHAT_MESSAGE_URI, chat);
        assertRead(YelowTaxiDBProvider.chatUri, "41", "message", "On my way");

        ContentValues hours = values("driver_id", "7");
        hours.put("difference", 3600.0);
        assertInserted(YelowTaxiDBProvider.onlineHoursUri, hours);
        Cursor cursor = resolver.query(YelowTaxiDBProvider.onlineHoursUri, null, "driver_id=?",
                new String[]{"7"}, null);
        assertNotNull(cursor);
        assertEquals(1, cursor.getCount());
        cursor.close();

        // PoolNewRequest writes the stops and the pool trip; PoolDropOff and PingService read them.
        ContentValues stop = values("trip_id", "42");
        stop.put("type", "D");
        stop.put("sort_order", 1);
        stop.put("completed", "N");
        assertInserted(YelowTaxiDBProvider.POOL_STOPS_URI, stop);
        assertRead(YelowTaxiDBProvider.POOL_TRIPS_URI, "42", "type", "D");
        assertRead(YelowTaxiDBProvider.POOL_TRIP_URI, "42", "completed", "N");

        ContentValues ride = values("trip_id", "42");
        ride.put("status", 3);
        assertInserted(YelowTaxiDBProvider.RIDES_URI, ride);
        assertRead(YelowTaxiDBProvider.TRIP_STATUS_URI, "42", "status", "3");
    }

    private static ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    private void assertInserted(Uri uri, ContentValues values) {
        Uri row = resolver.insert(uri, values);
        assertNotNull(uri.toString(), row);
        assertTrue(row.toString(), row.toString().startsWith(uri.toString() + "/"));
    }

    private void assertRead(Uri uri, String tripId, String column, String expected) {
        Cursor cursor = resolver.query(uri, null, "trip_id=?", new String[]{tripId}, null);
        assertNotNull(uri.toString(), cursor);
        assertEquals(uri.toString(), 1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(uri.toString(), expected, cursor.getString(cursor.getColumnIndex(column)));
        cursor.close();
    }
}
