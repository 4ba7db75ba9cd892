/*
 * Holds the publishable payment key in a public, non-final static string.
 */
package com.solrivel.driver.payment;

public class PaymentConfig {
    public static String publishableKey = "YOUR_STRIPE_PUBLISHABLE_KEY";
}
