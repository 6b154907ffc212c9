package com.tencent.tinker.lib.listener;

import android.content.Context;

/** STAND-IN for Tinker (not served here): checks a received patch before it is installed. */
public class DefaultPatchListener {
    public DefaultPatchListener(Context context) {
    }
}
