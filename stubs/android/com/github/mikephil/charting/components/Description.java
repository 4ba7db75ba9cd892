// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.components.Description (the
// stand-in chart draws no description text).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
