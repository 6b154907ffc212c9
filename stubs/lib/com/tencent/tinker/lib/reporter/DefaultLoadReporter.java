package com.tencent.tinker.lib.reporter;

import android.content.Context;

/** STAND-IN for Tinker (not served here): reports patch loading. */
public class DefaultLoadReporter {
    public DefaultLoadReporter(Context context) {
    }
}
