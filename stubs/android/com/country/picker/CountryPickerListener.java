// Stand-in for com.country.picker.CountryPickerListener, the renamed copy of Mukesh Solanki's
// country picker listener.
package com.country.picker;

public interface CountryPickerListener {

    void onCountrySelected(String name, String code, String dialCode, int flagDrawableResID);
}
