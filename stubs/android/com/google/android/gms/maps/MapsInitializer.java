// Stand-in for Google Play services Maps' com.google.android.gms.maps.MapsInitializer: the
// stand-in map needs no start-up, so initialize always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** @return 0, ConnectionResult.SUCCESS */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
