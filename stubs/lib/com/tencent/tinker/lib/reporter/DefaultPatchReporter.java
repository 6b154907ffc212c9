package com.tencent.tinker.lib.reporter;

import android.content.Context;

/** STAND-IN for Tinker (not served here): reports patch installing. */
public class DefaultPatchReporter {
    public DefaultPatchReporter(Context context) {
    }
}
