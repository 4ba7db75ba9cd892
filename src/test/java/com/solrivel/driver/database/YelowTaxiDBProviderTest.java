/*
 * Drives the provider through the application's ContentResolver. It inserts pool stops and
 * trip-location rows, then updates and deletes them with the selections the screens use, and reads
 * the result back. It also checks that each known table URI reports a directory MIME type, and
 * that a URI the provider does not match raises IllegalArgumentException from each of the five
 * resolver operations.
 */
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
 * Rows the app writes through the provider (declared in the manifest) are updated and
 * deleted as the screens ask, and unknown URIs are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YelowTaxiDBProviderTest {

    /**
     * Set in setUp before each test. The test and the assertInserted helper make every call
     * through it.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void updateAndDeleteReachTheRowsTheScreensNameAndUnknownUrisAreRefused() {
        // PoolDropOff marks only the drop-off stop of a trip completed.
        for (String type : new String[]{"P", "D"}) {
            // Both rows share trip 43, one with type P and one with type D, and both start as "N".
            // The update below must therefore narrow by type to reach only one row.
            ContentValues stop = values("trip_id", "43");
            stop.put("type", type);
            stop.put("completed", "N");
            assertInserted(YelowTaxiDBProvider.poolOrderUri, stop);
        }
        // A count of 1 shows that the type clause kept the P row out of the update.
        assertEquals(1, resolver.update(YelowTaxiDBProvider.poolOrderUri, values("completed", "Y"),
                "trip_id=? AND type=?", new String[]{"43", "D"}));
        // Sorting by type puts D before P, so the pairs of type and completed read D,Y then P,N,
        // giving "DYPN". An update that reached both rows would give "DYPY".
        Cursor stops = resolver.query(YelowTaxiDBProvider.poolOrderUri, new String[]{"type", "completed"},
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
        // A null selection deletes every row in the table. The count of 2 therefore holds only if
        // the table held no other rows when the test began.
        assertEquals(2, resolver.delete(YelowTaxiDBProvider.tripLocationUri, null, null));
        Cursor path = resolver.query(YelowTaxiDBProvider.tripLocationUri, null, null, null, null);
        assertEquals(0, path.getCount());
        path.close();

        for (Uri uri : new Uri[]{YelowTaxiDBProvider.tripLocationUri, YelowTaxiDBProvider.chatUri,
                YelowTaxiDBProvider.onlineHoursUri, YelowTaxiDBProvider.offlineTripLocationUri,
                YelowTaxiDBProvider.poolDetailUri, YelowTaxiDBProvider.poolOrderUri}) {
            // A null type from getType would stop the test with a NullPointerException rather than
            // with this assertion's message.
            assertTrue(uri.toString(), resolver.getType(uri).startsWith("vnd.android.cursor.dir/"));
        }
        // Same authority as the real tables, but with a path the test expects the provider to
        // reject.
        Uri unknown = Uri.parse("content://com.solrivel.driver.internal.dbprovider/Trips");
        // Each operation is wrapped in its own lambda, so each is checked on its own. A refusal by
        // one does not hide that another was served.
        assertRefused(() -> resolver.getType(unknown));
        assertRefused(() -> resolver.insert(unknown, values("trip_id", "1")));
        assertRefused(() -> resolver.query(unknown, null, null, null, null));
        assertRefused(() -> resolver.update(unknown, values("trip_id", "1"), null, null));
        assertRefused(() -> resolver.delete(unknown, null, null));
    }

    /**
     * Passes only if the call throws IllegalArgumentException with exactly the message "Unknown
     * URL". If the call returns, fail raises an AssertionError, which the catch does not take. Any
     * other exception propagates and fails the test.
     */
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

    /**
     * The returned row URI must be the table URI followed by a slash and a further segment. A null
     * return fails with the table URI as its message.
     */
    private void assertInserted(Uri uri, ContentValues values) {
        Uri row = resolver.insert(uri, values);
        assertNotNull(uri.toString(), row);
        assertTrue(row.toString(), row.toString().startsWith(uri.toString() + "/"));
    }
}
