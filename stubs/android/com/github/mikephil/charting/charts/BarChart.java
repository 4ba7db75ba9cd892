// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.charts.BarChart (MPAndroidChart
// is not served by the registry): a plain view that draws its bars as rectangles over a value
// axis and day labels, marks a tapped bar with the marker view and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {

    /**
     * The description and legend are handed out for setup but never drawn in this stub, while
     * MPAndroidChart draws both when they are enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never read or drawn here, while MPAndroidChart draws a right value axis unless it is
     * disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    private BarData data;
    private Highlight highlight;
    private BarEntry highlighted;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    /**
     * Stored, like the two fields below, but never read: this stub neither zooms nor fills a grid
     * background, while MPAndroidChart zooms on pinch and scale gestures and can fill one.
     */
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean scaleEnabled = true;

    // Plot area and scales of the last draw, used to find a tapped bar.
    private float plotLeft;
    private float slotWidth;
    private float minX;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(10F * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public Description getDescription() {
        return description;
    }

    /** Values are written on the bars only while there are no more bars than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public BarData getData() {
        return data;
    }

    /** New data clears the selection and redraws. */
    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        highlighted = null;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float gap = 8F * density;
        float textHeight = paint.getTextSize();
        if (!hasEntries()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2F, getHeight() / 2F, paint);
            return;
        }

        // Ranges: x runs half a bar slot beyond the first and last bar; y from the minimum (or 0)
        // to the highest value plus the axis' space on top.
        float maxX = -Float.MAX_VALUE;
        float minY = 0F;
        float maxY = -Float.MAX_VALUE;
        minX = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        float bottomValue = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : minY;
        float range = Math.max(maxY - bottomValue, 0F);
        float topValue = bottomValue + (range == 0F ? 1F : range * (1F + axisLeft.getSpaceTop() / 100F));

        int labels = axisLeft.getLabelCount();
        float leftLabelWidth = 0F;
        if (axisLeft.isEnabled()) {
            for (int i = 0; i < labels; i++) {
                float value = bottomValue + i * (topValue - bottomValue) / (labels - 1);
                leftLabelWidth = Math.max(leftLabelWidth, paint.measureText(axisLeft.getFormattedLabel(value)));
            }
        }
        boolean xLabelsAtTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelSpace = xAxis.isEnabled() ? textHeight + gap : 0F;
        plotLeft = gap + (axisLeft.isEnabled() ? leftLabelWidth + gap : 0F);
        float plotRight = getWidth() - gap;
        float plotTop = gap + (xLabelsAtTop ? xLabelSpace : 0F);
        float plotBottom = getHeight() - gap - (xLabelsAtTop ? 0F : xLabelSpace);
        if (plotRight <= plotLeft || plotBottom <= plotTop) {
            return;
        }
        slotWidth = (plotRight - plotLeft) / (maxX - minX + 1F);
        float yScale = (plotBottom - plotTop) / (topValue - bottomValue);

        // Value axis: labels and grid lines.
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < labels; i++) {
                float value = bottomValue + i * (topValue - bottomValue) / (labels - 1);
                float y = plotBottom - (value - bottomValue) * yScale;
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), plotLeft - gap, y + textHeight / 3F, paint);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(plotLeft, y, plotRight, y, paint);
                }
            }
        }

        // Bars, their values, and the day labels under (or over) them.
        float zeroY = plotBottom - (Math.max(0F, bottomValue) - bottomValue) * yScale;
        float halfBar = data.getBarWidth() * slotWidth / 2F;
        boolean writeValues = countBars() < maxVisibleValueCount;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float centerX = barCenter(entry.getX());
                float valueY = plotBottom - (entry.getY() - bottomValue) * yScale;
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(centerX - halfBar, plotTop, centerX + halfBar, plotBottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(centerX - halfBar, Math.min(valueY, zeroY), centerX + halfBar, Math.max(valueY, zeroY), paint);
                if (writeValues && set.isDrawValuesEnabled()) {
                    paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Values are dark gray above the bar or white inside it, ignoring the data
                    // set's value text color that MPAndroidChart uses.
                    paint.setColor(drawValueAboveBar ? Color.DKGRAY : Color.WHITE);
                    float textY = drawValueAboveBar ? valueY - gap / 2F : valueY + paint.getTextSize();
                    // Uses the left axis's label formatter, not the data set's value formatter
                    // that MPAndroidChart applies to bar values.
                    canvas.drawText(axisLeft.getFormattedLabel(entry.getY()), centerX, textY, paint);
                    paint.setTextSize(textHeight);
                }
                // Only labels are drawn for the x axis: no x grid lines or axis line, both of
                // which MPAndroidChart draws by default.
                if (s == 0 && xAxis.isEnabled()) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(xAxis.getTextColor());
                    float labelY = xLabelsAtTop ? plotTop - gap : plotBottom + gap + textHeight * 0.8F;
                    canvas.drawText(xAxis.getFormattedLabel(entry.getX()), centerX, labelY, paint);
                }
            }
        }

        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted, highlight);
            marker.draw(canvas, barCenter(highlighted.getX()), plotBottom - (highlighted.getY() - bottomValue) * yScale);
        }
    }

    /**
     * A tap on a bar selects it (listener.onValueSelected); a tap on the selected bar or beside the
     * bars clears the selection (listener.onNothingSelected).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return hasEntries();
        }
        if (event.getAction() != MotionEvent.ACTION_UP || !hasEntries() || slotWidth <= 0F) {
            return super.onTouchEvent(event);
        }
        float xValue = Math.round(minX + (event.getX() - plotLeft) / slotWidth - 0.5F);
        BarEntry found = null;
        for (int s = 0; s < data.getDataSetCount() && found == null; s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() == xValue) {
                    found = set.getEntryForIndex(i);
                    break;
                }
            }
        }
        if (found == null || found == highlighted) {
            highlight = null;
            highlighted = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlighted = found;
            highlight = new Highlight(found.getX(), found.getY());
            if (selectionListener != null) {
                selectionListener.onValueSelected(found, highlight);
            }
        }
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float barCenter(float x) {
        return plotLeft + (x - minX + 0.5F) * slotWidth;
    }

    private boolean hasEntries() {
        return countBars() > 0;
    }

    private int countBars() {
        int count = 0;
        if (data != null) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                count += data.getDataSetByIndex(s).getEntryCount();
            }
        }
        return count;
    }
}
