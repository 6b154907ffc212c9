package com.veltadex.onigiri.ui.helper;

/**
 * Chat notification state held for an open chat screen, released when the screen stops. No
 * caller registers any state in this version, so release has nothing to free.
 */
public class ChatNotificationHelper {

    public static ChatNotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final ChatNotificationHelper INSTANCE = new ChatNotificationHelper();
    }

    private ChatNotificationHelper() {
    }

    public void release() {
    }
}
