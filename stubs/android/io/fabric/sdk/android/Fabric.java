/*
 * Stand-in for Fabric's kit loader, which no registry here serves. with() starts no service; it
 * logs which kits the app asked for.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Real with takes Kit arguments and returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "stand-in: " + kit.getClass().getSimpleName() + " not started");
        }
    }
}
