// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric/Crashlytics is not served by the
// registry, and its crash reports go to Fabric's servers).
package io.fabric.sdk.android;

/**
 * A Fabric kit, started by Fabric.with.
 */
public abstract class Kit {
}
