package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN for the JPush SDK (push service), which is not served here. It records what the app sets (init, tags,
 * alias, opened messages) and delivers a custom message as the SDK does: a broadcast with
 * ACTION_MESSAGE_RECEIVED to the app's own package, the message fields in the EXTRA_* extras.
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean initialized;
    private static Set<String> tags = Collections.emptySet();
    private static String alias;
    private static final List<String> openedMessages = new ArrayList<>();

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            JPushInterface.tags = new HashSet<>(tags);
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    public static synchronized void reportNotificationOpened(Context context, String messageId) {
        openedMessages.add(messageId);
    }

    // ---- stand-in only: what the app set, and a message as the push service would deliver it ----

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized List<String> getOpenedMessages() {
        return new ArrayList<>(openedMessages);
    }

    /** Sends the custom-message broadcast to the app's receivers. extraJson may be null. */
    public static void deliverMessage(Context context, String messageId, String message, String extraJson) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MSG_ID, messageId);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!TextUtils.isEmpty(extraJson)) {
            intent.putExtra(EXTRA_EXTRA, extraJson);
        }
        context.sendBroadcast(intent);
    }
}
