// Stand-in for com.country.picker.CountryPicker, a renamed copy of Mukesh Solanki's country picker
// dialog (no artifact with this package exists): the mukesh stand-in's dialog with this package's
// listener.
package com.country.picker;

public class CountryPicker extends com.mukesh.countrypicker.CountryPicker {

    public static CountryPicker newInstance(String dialogTitle) {
        return withTitle(new CountryPicker(), dialogTitle);
    }

    public void setListener(final CountryPickerListener listener) {
        setListener(new com.mukesh.countrypicker.CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                listener.onCountrySelected(name, code, dialCode, flagDrawableResID);
            }
        });
    }
}
