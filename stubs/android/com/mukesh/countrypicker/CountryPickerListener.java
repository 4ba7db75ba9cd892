// Stand-in for Mukesh Solanki's country picker 1.x, com.mukesh.countrypicker.CountryPickerListener.
package com.mukesh.countrypicker;

public interface CountryPickerListener {

    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
