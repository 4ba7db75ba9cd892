package com.solrivel.driver.widgets;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.Locale;

/**
 * The bubble over a tapped bar of the weekly earnings chart: the unit (the currency symbol and a
 * space, set by the fragment) followed by the bar's amount with two decimals.
 */
public class ChartMarkerView extends MarkerView {

    private final TextView tvContent;
    private String unit = "";

    public ChartMarkerView(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        tvContent = (TextView) findViewById(android.R.id.text1);
        tvContent.setTextColor(Color.WHITE);
        tvContent.setBackgroundColor(Color.argb(200, 0, 0, 0));
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(unit + String.format(Locale.ENGLISH, "%.2f", e.getY()));
        super.refreshContent(e, highlight);
    }
}
