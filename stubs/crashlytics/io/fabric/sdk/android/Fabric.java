// Stand-in for the crash-reporting SDK's entry point, which no registry here serves: it only lets
// the app's start-up call compile and run, and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * This stub ignores both arguments and returns nothing; the SDK's Fabric.with starts the given
     * kits and returns the Fabric instance.
     */
    public static void with(Context context, Crashlytics kit) {
    }
}
