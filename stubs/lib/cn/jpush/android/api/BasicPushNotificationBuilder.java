package cn.jpush.android.api;

import android.content.Context;

/** STAND-IN for the JPush SDK (not served here): the look of notifications the SDK shows itself. */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
