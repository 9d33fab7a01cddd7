package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric SDK that starts Crashlytics, which is not served: it starts nothing.
 */
public class Fabric {

    /**
     * Empty here; Fabric's own with starts the kits passed to it.
     */
    public static void with(Context context, Crashlytics... kits) {
    }
}
