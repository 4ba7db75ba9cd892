// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served; the real kit sends
// crash reports to Fabric's servers). A plain kit: crashes stay with the platform's handler.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
