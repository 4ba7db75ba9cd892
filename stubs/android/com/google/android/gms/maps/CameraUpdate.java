// Stand-in for Google Play services Maps' com.google.android.gms.maps.CameraUpdate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: to a target (keeping or setting the zoom), or onto bounds with a padding.
 * Made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move, for a map of width x height pixels at the given density. Bounds
     * get the largest zoom at which they fit inside the padding; a map not yet laid out keeps its
     * zoom.
     */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom != null ? zoom : current.zoom);
        }
        float newZoom = current.zoom;
        double spanX = WebMercator.x(bounds.northeast.longitude) - WebMercator.x(bounds.southwest.longitude);
        double spanY = WebMercator.y(bounds.southwest.latitude) - WebMercator.y(bounds.northeast.latitude);
        int usableWidth = width - 2 * padding;
        int usableHeight = height - 2 * padding;
        if (usableWidth > 0 && usableHeight > 0) {
            double zoomX = spanX > 0 ? log2(usableWidth / (spanX * WebMercator.TILE_SIZE * density)) : WebMercator.MAX_ZOOM;
            double zoomY = spanY > 0 ? log2(usableHeight / (spanY * WebMercator.TILE_SIZE * density)) : WebMercator.MAX_ZOOM;
            newZoom = (float) Math.max(WebMercator.MIN_ZOOM, Math.min(WebMercator.MAX_ZOOM, Math.min(zoomX, zoomY)));
        }
        return new CameraPosition(bounds.getCenter(), newZoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0D);
    }
}
