// Stand-in for Stripe's com.stripe.android.model.Card (stripe-android; card tokenising is a
// billing service, see com.stripe.android.Stripe). Its checks are the library's own rules: Luhn
// number check and length by brand, expiry not past, CVC length by brand.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

    private static final String AMERICAN_EXPRESS = "American Express";
    private static final String DINERS_CLUB = "Diners Club";
    private static final String UNKNOWN = "Unknown";

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String name;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.trim().replaceAll("\\s|-", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Number, expiry and (when given) CVC all pass. */
    public boolean validateCard() {
        if (cvc == null) {
            return validateNumber() && validateExpiryDate();
        }
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /** Digits only, passing the Luhn check, 15 long for American Express, 14 for Diners Club, else 16. */
    public boolean validateNumber() {
        if (number == null || number.isEmpty() || !number.matches("\\d+") || !luhn(number)) {
            return false;
        }
        String brand = brand();
        if (UNKNOWN.equals(brand)) {
            return false;
        }
        int length = AMERICAN_EXPRESS.equals(brand) ? 15 : DINERS_CLUB.equals(brand) ? 14 : 16;
        return number.length() == length;
    }

    /** Month 1 to 12 and the month not before the current one; a two-digit year is in this century. */
    public boolean validateExpiryDate() {
        if (expMonth == null || expMonth < 1 || expMonth > 12 || expYear == null || expYear < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = expYear < 100 ? now.get(Calendar.YEAR) / 100 * 100 + expYear : expYear;
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    /** Digits only: 3 long, or 3 or 4 for American Express (and for a card of unknown brand). */
    public boolean validateCVC() {
        if (cvc == null || cvc.isEmpty() || !cvc.matches("\\d+")) {
            return false;
        }
        String brand = brand();
        if (AMERICAN_EXPRESS.equals(brand) || UNKNOWN.equals(brand)) {
            return cvc.length() == 3 || cvc.length() == 4;
        }
        return cvc.length() == 3;
    }

    /** The card brand from the number's prefix, as the library reads it. */
    private String brand() {
        if (number == null || number.isEmpty()) {
            return UNKNOWN;
        }
        if (startsWithAny("34", "37")) {
            return AMERICAN_EXPRESS;
        } else if (startsWithAny("60", "64", "65")) {
            return "Discover";
        } else if (startsWithAny("35")) {
            return "JCB";
        } else if (startsWithAny("300", "301", "302", "303", "304", "305", "309", "36", "38", "39")) {
            return DINERS_CLUB;
        } else if (startsWithAny("4")) {
            return "Visa";
        } else if (startsWithAny("2221", "2222", "2223", "2224", "2225", "2226", "2227", "2228", "2229",
                "223", "224", "225", "226", "227", "228", "229", "23", "24", "25", "26", "270", "271", "2720",
                "50", "51", "52", "53", "54", "55", "67")) {
            return "MasterCard";
        }
        return UNKNOWN;
    }

    private boolean startsWithAny(String... prefixes) {
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
