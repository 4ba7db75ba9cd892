// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.interfaces.datasets.IBarDataSet:
// what the stand-in BarChart reads of a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);
}
