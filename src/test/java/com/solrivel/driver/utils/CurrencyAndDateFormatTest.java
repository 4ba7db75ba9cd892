package com.solrivel.driver.utils;

import android.app.Application;
import com.common.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * How fares and times read on the trip, receipt and earnings screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrencyAndDateFormatTest {

    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        // The prefs store is a process-wide singleton; bind a fresh one to this test's app.
        Field instance = Class.forName("com.common.util.EncryptedPrefs").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void currencyComesFromTheStoredProfile() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        assertEquals("", CurrencyUtils.getCurrencySymbol(prefs));

        HashMap<String, String> profile = new HashMap<>();
        profile.put("company_currency", "EUR");
        prefs.saveUserPreferences(profile);
        assertEquals("EUR", CurrencyUtils.getCurrency(prefs));
        assertEquals("EUR", CurrencyUtils.getCurrencySymbol(prefs));

        profile.put("company_currency_symbol", "€");
        prefs.saveUserPreferences(profile);
        assertEquals("€", CurrencyUtils.getCurrencySymbol(prefs));
        assertEquals("€", CurrencyUtils.getCurrencySymbol(RuntimeEnvironment.getApplication()));

        assertEquals("$", CurrencyUtils.getSymbol("USD"));
        assertEquals("XX1", CurrencyUtils.getSymbol("XX1"));
    }

    @Test
    public void datesReadTheSameFromSecondsMillisAndText() {
        // 2024-01-06 14:05:00 UTC
        long seconds = 1704549900L;
        assertEquals("Sat, Jan 06", DateUtils.formatDate(seconds, "EEE, MMM dd"));
        assertEquals("02:05 PM", DateUtils.formatDate(seconds * 1000, "hh:mm aa"));
        assertEquals("06 Jan, 2024", DateUtils.formatDate(String.valueOf(seconds), "dd MMM, yyyy"));
        assertEquals("06 Jan, 2024", DateUtils.formatDate("2024-01-06 14:05:00", "dd MMM, yyyy"));
        assertEquals("", DateUtils.formatDate((Long) null, "dd MMM, yyyy"));
        assertEquals(1704499200000L, DateUtils.getStartOfDay(seconds * 1000));
    }

    @Test
    public void durationsReadAsMinutesAndCountdowns() {
        assertEquals("25", DateUtils.getDuration(1704549900L, 1704549900L + 25 * 60));
        assertEquals("2", DateUtils.formatDuration(61L));
        assertEquals("0", DateUtils.toMinutes(0));
        assertEquals("01:05", DateUtils.formatCountdown("%02d:%02d", 65000));
        assertEquals("01:05", DateUtils.formatRemaining(65));
        assertEquals("01:02", DateUtils.formatTime(3720L));
    }
}
