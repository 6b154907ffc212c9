package com.veltadex.onigiri.kotlin.groupinfo;

import android.webkit.ValueCallback;

import com.veltadex.onigiri.core.util.Logger;

/**
 * Holds no state, so one shared INSTANCE serves every removeAllCookies call.
 */
final class GroupAnalyticsActivity$CookieCallback implements ValueCallback<Boolean> {
    public static final GroupAnalyticsActivity$CookieCallback INSTANCE = new GroupAnalyticsActivity$CookieCallback();

    GroupAnalyticsActivity$CookieCallback() {
    }

    public final void receiveValue(Boolean bool) {
        // A null result throws here on unboxing; otherwise the log receives "true" or "false".
        Logger.logDebug("CookieManager", String.valueOf(bool.booleanValue()));
    }

    @Override
    public void onReceiveValue(Boolean value) {
        receiveValue(value);
    }
}
