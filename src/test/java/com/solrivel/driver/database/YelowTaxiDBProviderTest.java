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
import static org.junit.Assert.fail;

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

    @Test
    public void updateAndDeleteReachTheRowsTheScreensNameAndUnknownUrisAreRefused() {
        // PoolDropOff marks only the drop-off stop of a trip completed.
        for (String type : new String[]{"P", "D"}) {
            ContentValues stop = values("trip_id", "43");
            stop.put("type", type);
            stop.put("completed", "N");
            assertInserted(YelowTaxiDBProvider.POOL_STOPS_URI, stop);
        }
        assertEquals(1, resolver.update(YelowTaxiDBProvider.POOL_TRIPS_URI, values("completed", "Y"),
                "trip_id=? AND type=?", new String[]{"43", "D"}));
        Cursor stops = resolver.query(YelowTaxiDBProvider.POOL_TRIPS_URI, new String[]{"type", "completed"},
                "trip_id=?", new String[]{"43"}, "type");
        assertNotNull(stops);
        StringBuilder flags = new StringBuilder();
        while (stops.moveToNext()) {
            flags.append(stops.getString(0)).append(stops.getString(1));
        }
        stops.close();
        assertEquals("DYPN", flags.toString());

        // MainActivity and the drop-off screens wipe the recorded path with no selection.
        assertInserted(YelowTaxiDBProvider.tripLocationUri, values("trip_id", "44"));
        assertInserted(YelowTaxiDBProvider.tripLocationUri, values("trip_id", "45"));
        assertEquals(2, resolver.delete(YelowTaxiDBProvider.tripLocationUri, null, null));
        Cursor path = resolver.query(YelowTaxiDBProvider.tripLocationUri, null, null, null, null);
        assertEquals(0, path.getCount());
        path.close();

        for (Uri uri : new Uri[]{YelowTaxiDBProvider.tripLocationUri, YelowTaxiDBProvider.chatUri,
                YelowTaxiDBProvider.onlineHoursUri, YelowTaxiDBProvider.offlineTripLocationUri,
                YelowTaxiDBProvider.poolDetailUri, YelowTaxiDBProvider.poolOrderUri}) {
            assertTrue(uri.toString(), resolver.getType(uri).startsWith("vnd.android.cursor.dir/"));
        }
        Uri unknown = Uri.parse("content://com.solrivel.driver.internal.dbprovider/Trips");
        assertRefused(() -> resolver.getType(unknown));
        assertRefused(() -> resolver.insert(unknown, values("trip_id", "1")));
        assertRefused(() -> resolver.query(unknown, null, null, null, null));
        assertRefused(() -> resolver.update(unknown, values("trip_id", "1"), null, null));
        assertRefused(() -> resolver.delete(unknown, null, null));
    }

    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("an unknown URI was served");
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown URL", expected.getMessage());
        }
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
