package com.solrivel.driver.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.AppPrefs;

import java.util.Currency;

/**
 * The company's currency as stored from the driver's profile ("company_currency" and
 * "company_currency_symbol"), and the login checks the screens make before using it.
 */
public class CurrencyUtils {

    /**
     * The stored currency symbol; the currency code when no symbol is stored, "" when neither is.
     */
    public static String getCurrencySymbol(AppPrefs prefs) {
        String symbol = prefs.getString("company_currency_symbol", "");
        return isBlank(symbol) ? getCurrency(prefs) : symbol;
    }

    public static String getCurrencySymbol(Context context) {
        return getCurrencySymbol(new AppPrefs(context));
    }

    /**
     * The stored currency code, e.g. "USD"; "" when none is stored.
     */
    public static String getCurrency(AppPrefs prefs) {
        String currency = prefs.getString("company_currency", "");
        return isBlank(currency) ? "" : currency;
    }

    /**
     * The symbol of an ISO 4217 code, e.g. "$" for "USD"; the code itself when it is not one.
     */
    public static String getSymbol(String currencyCode) {
        if (isBlank(currencyCode)) {
            return "";
        }
        try {
            return Currency.getInstance(currencyCode.trim().toUpperCase()).getSymbol();
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }

    public static boolean isLoggedIn(AppPrefs prefs) {
        return prefs.isLoggedIn();
    }

    public static boolean isUserLoggedIn(AppPrefs prefs) {
        return prefs.isLoggedIn();
    }

    /**
     * Profile values go through String.valueOf before they are stored, so a missing one is "null".
     */
    private static boolean isBlank(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }
}
