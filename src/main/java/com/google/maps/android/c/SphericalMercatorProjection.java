package com.google.maps.android.c;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.projection.Point;

public class SphericalMercatorProjection {
    private static final double EARTH_CIRCUMFERENCE = Math.PI * 2;

    /**
     * Size of the projected world space.
     */
    final double worldSize;

    /**
     * @param worldSize Define the size of the unit space (map or world).
     */
    public SphericalMercatorProjection(double worldSize) {
        this.worldSize = worldSize;
    }

    /**
     * Converts a LatLng to a point in world space.
     */
    public Point toPoint(LatLng coordinate) {
        // Longitude -180..180 maps linearly to x 0..1, so 90 gives 0.75.
        double x = .5 + coordinate.longitude / 360;
        double latitudeRadians = Math.sin(Math.toRadians(coordinate.latitude));
        // Mercator y: the equator gives 0.5 and northern latitudes give smaller y. Near ±90 the
        // log term grows without bound.
        double y = .5 + .5 * Math.log((1 + latitudeRadians) / (1 - latitudeRadians)) / -EARTH_CIRCUMFERENCE;
        return new Point(x * worldSize, y * worldSize);
    }
}
