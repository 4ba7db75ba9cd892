/*
 * Holds app-wide constants and two static helpers. One pulls the first server error message out of
 * a JSON reply; the other returns a copy of a map ordered by its values.
 */
package com.common.util;

import android.content.Context;

import com.common.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static String appVersion = "19";
    public static String appName = "Demo Cab";
    public static String platformId = "2";
    /**
     * The company id sent when none is stored: the app's own company, the same as appVersion.
     */
    public static final String DEFAULT_COMPANY_ID = appVersion;

    /**
     * Starts from the generic error string and replaces it with the first entry of the reply's
     * "error" array, so {"error":["Invalid phone"]} gives "Invalid phone". A missing or empty
     * array raises JSONException, which is logged and leaves the generic text.
     */
    public static String getFirstError(Context context, JSONObject result) {
        String errorMessage = context.getString(R.string.str_something_went_wrong);
        try {
            errorMessage = result.getJSONArray("error").getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }

    public static  <K, V> HashMap<K, V> sortByValue(HashMap<K, V> map){
        List<Entry<K, V>> list =
                new LinkedList<Entry<K, V>>(map.entrySet());
        // Sorts in ascending order of value; values must be Comparable or the cast throws
        // ClassCastException.
        Collections.sort(list, new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2)
            {
                return ((Comparable<V>) ((Entry<K, V>) (o1)).getValue())
                        .compareTo(((Entry<K, V>) (o2)).getValue());
            }
        });

        // LinkedHashMap keeps insertion order, so {a=3, b=1} comes back as {b=1, a=3} even though
        // the declared type is HashMap.
        HashMap<K, V> result = new LinkedHashMap<K, V>();
        for (Entry<K, V> entry : list)
        {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
