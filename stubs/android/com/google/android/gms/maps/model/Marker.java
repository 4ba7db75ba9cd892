// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A marker kept on the stand-in map; changes show on the map's next draw.
 */
public final class Marker {

    private final Runnable onChange;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean visible = true;
    private boolean draggable;

    /** Made by the stand-in GoogleMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Stand-in drawing: the icon (or a red dot without one) anchored at the point x, y. */
    public void draw(Canvas canvas, Context context, float x, float y) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap(context);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - anchorU * bitmap.getWidth(), y - anchorV * bitmap.getHeight(), null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 12F, paint);
        }
    }
}
