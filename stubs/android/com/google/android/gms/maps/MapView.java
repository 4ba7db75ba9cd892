// Stand-in for Google Play services Maps' com.google.android.gms.maps.MapView: a plain view whose
// getMapAsync hands over a stand-in GoogleMap and which draws that map's markers on a flat
// background around the camera target (Web Mercator, as the real map).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 232, 224));
    }

    /** Answers on the main thread, after the caller's current message, as the real one does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double scale = WebMercator.TILE_SIZE * Math.pow(2.0D, camera.zoom)
                * getResources().getDisplayMetrics().density;
        double centerX = WebMercator.x(camera.target.longitude) * scale;
        double centerY = WebMercator.y(camera.target.latitude) * scale;
        for (Marker marker : map.markers) {
            if (marker.isVisible() && marker.getPosition() != null) {
                float x = (float) (getWidth() / 2.0D + WebMercator.x(marker.getPosition().longitude) * scale - centerX);
                float y = (float) (getHeight() / 2.0D + WebMercator.y(marker.getPosition().latitude) * scale - centerY);
                marker.draw(canvas, getContext(), x, y);
            }
        }
    }
}
