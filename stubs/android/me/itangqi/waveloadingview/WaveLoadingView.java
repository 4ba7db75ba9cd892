// Stand-in for WaveLoadingView's me.itangqi.waveloadingview.WaveLoadingView (not served by the
// registry). The app only inflates it from layouts and sets nothing on it, so it draws the
// library's empty state plainly: a circle outline.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2F * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = (Math.min(getWidth(), getHeight()) - borderPaint.getStrokeWidth()) / 2F;
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, radius, borderPaint);
    }
}
