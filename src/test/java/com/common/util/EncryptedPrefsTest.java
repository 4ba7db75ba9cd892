/*
 * Checks EncryptedPrefs under Robolectric with a fresh instance per test, bound to the test
 * application and its own preference file. One test puts each value type, reads it back and
 * removes a string by storing null. The other opens the same file as plain SharedPreferences and
 * checks that no stored key or value appears in it.
 */
package com.common.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The session, profile and trip state live in EncryptedPrefs: what is stored must read back, and
 * the backing file must not show a key or a value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedPrefsTest {

    /**
     * The file name given to getInstance; the second test reopens this same name raw, so the two
     * must match.
     */
    private static final String FILE = "EncryptedPrefsTest";

    private Context context;
    private EncryptedPrefs prefs;

    @Before
    public void setUp() throws Exception {
        // The instance is a process-wide singleton; start each test from one bound to this app.
        Field instance = EncryptedPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        prefs = EncryptedPrefs.getInstance(context, FILE);
    }

    @Test
    public void readsBackWhatItStored() {
        prefs.putString("token_fcm", "fcm-token-123");
        prefs.putInt("firebase_driver_id", 42);
        prefs.putLong("new_request_start_time", 1700000000123L);
        prefs.putBoolean("online_status", false);

        assertEquals("fcm-token-123", prefs.getString("token_fcm", ""));
        assertEquals(42, prefs.getInt("firebase_driver_id", 0));
        assertEquals(1700000000123L, prefs.getLong("new_request_start_time", 0));
        assertFalse(prefs.getBoolean("online_status", true));
        assertTrue(prefs.contains("token_fcm"));

        // Storing null removes the key, so contains turns false and getString falls back to the
        // given default.
        prefs.putString("token_fcm", null);
        assertFalse(prefs.contains("token_fcm"));
        assertEquals("none", prefs.getString("token_fcm", "none"));
    }

    @Test
    public void keepsNoKeyOrValueInPlainText() {
        prefs.putString("company_currency_symbol", "SecretSymbol");
        prefs.putInt("firebase_driver_id", 987654);

        SharedPreferences raw = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        Map<String, ?> entries = raw.getAll();
        // Two puts give exactly two raw entries: each key becomes one entry in the file, and
        // nothing else is written to it.
        assertEquals(2, entries.size());
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            // Key and value are joined so one check covers both, and the assertion message shows
            // the entry that failed.
            String text = entry.getKey() + "=" + entry.getValue();
            assertFalse(text, text.contains("company_currency_symbol"));
            assertFalse(text, text.contains("firebase_driver_id"));
            assertFalse(text, text.contains("SecretSymbol"));
            assertFalse(text, text.contains("987654"));
        }
    }
}
