package com.veltadex.onigiri;

import android.content.Context;

/**
 * Values the whole app shares. The Application sets the context and the channel when it starts.
 */
public class AppConstants {

    public static Context applicationContext;

    /** Distribution channel, as ChannelUtils reads it from the APK. */
    public static String channel;

    /** Bounds a downloaded image is sampled to before it is cut to a share thumbnail. */
    public static final int MAX_WIDTH = 600;
    public static final int MAX_HEIGHT = 600;

    /** Message.what codes of the messages posted on RxBus.defaultBus. */
    public enum MessageType {
        SHOW_DIALOG, CHANGE_FRAGMENT, CHANGE_ACTIVITY, TOKEN_ILLEGAL, NETWORK_FAILED
    }
}
