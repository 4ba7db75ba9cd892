// Part of the Google Play services Maps stand-in: the Web Mercator sums the stand-in map draws
// and frames its camera with (not a class of the real library).
package com.google.android.gms.maps;

final class WebMercator {

    static final double TILE_SIZE = 256.0D;
    static final float MIN_ZOOM = 2.0F;
    static final float MAX_ZOOM = 21.0F;

    private WebMercator() {
    }

    /** Longitude as a fraction 0..1 of the world's width. */
    static double x(double longitude) {
        return (longitude + 180.0D) / 360.0D;
    }

    /** Latitude as a fraction 0..1 of the world's height, north at 0. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0D, Math.min(85.0D, latitude))));
        return 0.5D - Math.log((1.0D + sin) / (1.0D - sin)) / (4.0D * Math.PI);
    }
}
