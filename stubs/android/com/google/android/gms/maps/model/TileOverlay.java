// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.TileOverlay.
package com.google.android.gms.maps.model;

/**
 * A tile overlay kept on the stand-in map (the stand-in keeps it but draws no tiles).
 */
public final class TileOverlay {

    private final TileProvider tileProvider;

    /** Made by the stand-in GoogleMap.addTileOverlay. */
    public TileOverlay(TileOverlayOptions options) {
        this.tileProvider = options.tileProvider;
    }
}
