// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStatusCodes
// (RESOLUTION_REQUIRED comes from the real CommonStatusCodes of play-services-basement).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}
