// Stand-in for com.country.picker.Country, a renamed copy of Mukesh Solanki's country picker
// (no artifact with this package exists); it answers from the mukesh stand-in's country table.
package com.country.picker;

public final class Country {

    private final com.mukesh.countrypicker.Country country;

    private Country(com.mukesh.countrypicker.Country country) {
        this.country = country;
    }

    /** @return null when the table has no such country */
    public static Country getByName(String countryName) {
        com.mukesh.countrypicker.Country country = com.mukesh.countrypicker.Country.getCountryByName(countryName);
        return country == null ? null : new Country(country);
    }

    public String getDialCode() {
        return country.getDialCode();
    }

    public int getFlagId() {
        return country.getFlag();
    }
}
