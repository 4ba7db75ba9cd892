// Stand-in for Mukesh Solanki's country picker 1.x, com.mukesh.countrypicker.Country (not served
// by the registry). A modest country table (name, ISO code, dial code) with one placeholder flag
// for every country (the library's flag images are not here).
package com.mukesh.countrypicker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Country {

    /** Placeholder flag shown for every country. */
    private static final int FLAG = android.R.drawable.ic_dialog_map;

    static final List<Country> COUNTRIES = Collections.unmodifiableList(Arrays.asList(
            new Country("AE", "United Arab Emirates", "+971"),
            new Country("AR", "Argentina", "+54"),
            new Country("AU", "Australia", "+61"),
            new Country("BD", "Bangladesh", "+880"),
            new Country("BH", "Bahrain", "+973"),
            new Country("BR", "Brazil", "+55"),
            new Country("CA", "Canada", "+1"),
            new Country("CN", "China", "+86"),
            new Country("DE", "Germany", "+49"),
            new Country("EG", "Egypt", "+20"),
            new Country("ES", "Spain", "+34"),
            new Country("FR", "France", "+33"),
            new Country("GB", "United Kingdom", "+44"),
            new Country("ID", "Indonesia", "+62"),
            new Country("IE", "Ireland", "+353"),
            new Country("IN", "India", "+91"),
            new Country("IT", "Italy", "+39"),
            new Country("JO", "Jordan", "+962"),
            new Country("JP", "Japan", "+81"),
            new Country("KE", "Kenya", "+254"),
            new Country("KR", "South Korea", "+82"),
            new Country("KW", "Kuwait", "+965"),
            new Country("LB", "Lebanon", "+961"),
            new Country("LK", "Sri Lanka", "+94"),
            new Country("MX", "Mexico", "+52"),
            new Country("MY", "Malaysia", "+60"),
            new Country("NG", "Nigeria", "+234"),
            new Country("NL", "Netherlands", "+31"),
            new Country("NP", "Nepal", "+977"),
            new Country("NZ", "New Zealand", "+64"),
            new Country("OM", "Oman", "+968"),
            new Country("PH", "Philippines", "+63"),
            new Country("PK", "Pakistan", "+92"),
            new Country("QA", "Qatar", "+974"),
            new Country("RU", "Russia", "+7"),
            new Country("SA", "Saudi Arabia", "+966"),
            new Country("SG", "Singapore", "+65"),
            new Country("TH", "Thailand", "+66"),
            new Country("TR", "Turkey", "+90"),
            new Country("US", "United States", "+1"),
            new Country("ZA", "South Africa", "+27")));

    private final String code;
    private final String name;
    private final String dialCode;

    private Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    /**
     * The country of that name (any letter case); an ISO code such as "IN" is matched too.
     *
     * @return null when the table has no such country, as the library returns
     */
    public static Country getCountryByName(String countryName) {
        for (Country country : COUNTRIES) {
            if (country.name.equalsIgnoreCase(countryName) || country.code.equalsIgnoreCase(countryName)) {
                return country;
            }
        }
        return null;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The flag's drawable resource id. */
    public int getFlag() {
        return FLAG;
    }
}
