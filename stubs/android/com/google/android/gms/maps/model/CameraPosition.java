// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.CameraPosition.
package com.google.android.gms.maps.model;

/**
 * Where the stand-in map's camera points: its target and zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
