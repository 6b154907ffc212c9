package com.veltadex.onigiri.kotlin.groupinfo;

import android.webkit.ValueCallback;

/**
 * Holds no state, so one shared INSTANCE serves every removeAllCookies call.
 */
final class GroupAnalyticsActivity$CookieCallback implements ValueCallback<Boolean> {
    public static final GroupAnalyticsActivity$CookieCallback INSTANCE = new GroupAnalyticsActivity$CookieCallback();

    GroupAnalyticsActivity$CookieCallback() {
    }

    public final void receiveValue(Boolean bool) {
        // A null result throws here on unboxing; otherwise e_2.a receives "true" or "false".
        com.veltadex.onigiri.core.d.e_2.a("CookieManager", String.valueOf(bool.booleanValue()));
    }

    @Override
    public void onReceiveValue(Boolean value) {
        receiveValue(value);
    }
}
