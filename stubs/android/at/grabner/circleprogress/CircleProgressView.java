// Stand-in for CircleProgressView's at.grabner.circleprogress.CircleProgressView (not served by
// the registry): a plain view drawing the value as an arc of its maximum, with the value written
// in the middle.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxValue = 100F;
    private float value;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only View in this stub: its own cpv_ attributes from XML (such as
     * cpv_maxValue, cpv_value or the colours) are never read, unlike the library, which applies
     * them, so only the setters and the fixed paints here take effect.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(6F * density);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(6F * density);
        barPaint.setColor(Color.rgb(0x5A, 0xA0, 0xD5));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth() / 2F;
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2F + inset, (getHeight() - size) / 2F + inset,
                (getWidth() + size) / 2F - inset, (getHeight() + size) / 2F - inset);
        canvas.drawArc(bounds, 0F, 360F, false, rimPaint);
        float fraction = maxValue > 0F ? Math.max(0F, Math.min(1F, value / maxValue)) : 0F;
        canvas.drawArc(bounds, -90F, 360F * fraction, false, barPaint);
        textPaint.setTextSize(size / 4F);
        canvas.drawText(String.valueOf(Math.round(value)), getWidth() / 2F,
                getHeight() / 2F - (textPaint.descent() + textPaint.ascent()) / 2F, textPaint);
    }
}
