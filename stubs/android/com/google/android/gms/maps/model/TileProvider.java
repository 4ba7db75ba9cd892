// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.TileProvider
// (implemented by android-maps-utils' HeatmapTileProvider).
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Answer for a tile the provider has nothing for. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
