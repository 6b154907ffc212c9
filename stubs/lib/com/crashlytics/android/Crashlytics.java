package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** STAND-IN for Crashlytics (crash reports, not served here): a kit that does nothing. */
public class Crashlytics extends Kit {
}
