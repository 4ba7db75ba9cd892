// Stand-in for Mukesh Solanki's country picker 1.x, com.mukesh.countrypicker.CountryPicker (not
// served): a support DialogFragment listing the stand-in's countries by name and dial code; a tap
// hands the country to the listener (the listener dismisses the dialog, as with the library).
package com.mukesh.countrypicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a plain text ListView from the shared country table in table order, so a tapped position
 * indexes straight back into that table; the library's picker also shows flags and a search box.
 */
public class CountryPicker extends DialogFragment {

    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(ARG_TITLE));
        }
        List<String> rows = new ArrayList<>();
        for (Country country : Country.COUNTRIES) {
            rows.add(country.getName() + " (" + country.getDialCode() + ")");
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country country = Country.COUNTRIES.get(position);
                if (listener != null) {
                    listener.onSelectCountry(country.getName(), country.getCode(), country.getDialCode(),
                            country.getFlag());
                }
            }
        });
        return list;
    }
}
