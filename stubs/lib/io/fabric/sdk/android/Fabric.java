package io.fabric.sdk.android;

import android.content.Context;

/** STAND-IN for Fabric (crash reports, not served here): starting it does nothing; no report leaves the app. */
public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
