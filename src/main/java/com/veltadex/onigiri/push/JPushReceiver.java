/*
 * Handles push broadcasts and turns a push's URL into an activity intent. For incoming messages,
 * onReceive shows a notification. For the notification-open action it reports the open. A
 * logged-in user then has the JSON extra parsed into a PushPayload and gets the intent from
 * buildIntent started; anyone else gets the app's launch intent carrying the push extras.
 * buildIntentFromUrl falls back to MainActivity for an empty URL and opens other hosts in
 * BrowserActivity. For site hosts it extracts up to two name/id path pairs, which
 * buildIntentForPath maps to a screen.
 */
package com.veltadex.onigiri.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.ui.activity.BrowserActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.MyQuestionActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.account.AccountManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Matches one "/name/digits" segment pair, and find is called twice in order. For example,
     * "/topics/12/replies/34" yields topics/12 and then replies/34.
     */
    private static Pattern pattern = Pattern.compile("/(\\w+)/(\\d+)");

    /**
     * Created on first use in onReceive and reused for later broadcasts handled by the same
     * receiver instance.
     */
    private Gson gson;

    public static Intent buildIntent(Context context, PushPayload payload) {
        return buildIntentFromUrl(context, payload.getUrl());
    }

    /**
     * build route intent
     *
     * @param context context
     * @param url     url contain information
     * @return intent
     */
    public static Intent buildIntentFromUrl(Context context, String url) {
        String firstName = null;
        String firstId = null;
        String secondName = null;
        String secondId = null;

        Intent intent;

        if (TextUtils.isEmpty(url)) {
            intent = new Intent(context, MainActivity.class);

            // NEW_TASK is required because these intents are started from a receiver context
            // rather than an activity. SINGLE_TOP reuses the target activity when it is already on
            // top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            Uri uri = Uri.parse(url);

            if (isSiteUrl(uri)) {
                String path = uri.getPath();
                Matcher matcher = pattern.matcher(path);

                if (matcher.find()) {
                    firstName = matcher.group(1);
                    firstId = matcher.group(2);
                }

                if (matcher.find()) {
                    secondName = matcher.group(1);
                    secondId = matcher.group(2);
                }

                // The pattern admits only digits, so the NumberFormatException caught here comes
                // from ids too large for int or long, such as an 11-digit topic id. Such links
                // open MainActivity.
                try {
                    intent = buildIntentForPath(context, firstName, firstId, secondName, secondId);
                } catch (NumberFormatException ignore) {
                    intent = new Intent(context, MainActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else {
                intent = BrowserActivity.createIntent(context, url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    public static Intent buildIntentForPath(Context context, String firstName, String firstId, String secondName, String secondId) throws NumberFormatException {
        Intent intent = null;

        // Topic ids are parsed as int and group ids as long. Any other first name, including null
        // when the path had no match, leaves intent null so it falls through to MainActivity
        // below.
        if ("topics".equals(firstName)) {
            int topicId = Integer.parseInt(firstId);

            if ("replies".equals(secondName)) {
                int replyId = Integer.parseInt(secondId);
                intent = ShareDetailActivity.createReplyIntent(context, topicId, ShareDetailActivity.AnchorType.Reply, replyId);
            } else {
                intent = ShareDetailActivity.createIntent(context, topicId);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if ("groups".equals(firstName)) {
            long groupId = Long.parseLong(firstId);

            // secondName and secondId are set together by the second find, so a matching name
            // always comes with its digits.
            if ("questions".equals(secondName)) {
                int questionId = Integer.parseInt(secondId);
                intent = MyQuestionActivity.createIntent(context, groupId, questionId);
            } else {
                intent = ShareListActivity.newIntent(context, groupId);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        return intent;
    }

    public static boolean isSiteUrl(Uri uri) {
        // A URI without a host, such as a relative path, yields null here, and the caller sends it
        // to BrowserActivity.
        String authority = uri.getHost();
        return authority != null && (authority.contains(".site-net.example") || authority.contains(".site-com.example"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equalsIgnoreCase(action)) {
            PushNotificationManager.getInstance().showNotification(context, extras);
        } else if ("com.fantuan.onigiri.notification.OPEN".equalsIgnoreCase(action)) {
            String messageId = extras.getString(JPushInterface.EXTRA_MSG_ID);
            if (!TextUtils.isEmpty(messageId)) {
                JPushInterface.reportNotificationOpened(context, messageId);
            }

            AccountManager accountManager = AccountManager.getInstance();
            // Only logged-in users are routed to a screen, and a push without the JSON extra
            // starts nothing.
            if (accountManager.isLoggedIn()) {
                String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
                if (!TextUtils.isEmpty(extra)) {
                    if (gson == null) {
                        gson = new Gson();
                    }

                    PushPayload payload = gson.fromJson(extra, PushPayload.class);
                    Intent systemIntent = JPushReceiver.buildIntent(context, payload);

                    if (systemIntent != null) {
                        context.startActivity(systemIntent);
                    }
                }
            } else {
                // The push extras are forwarded so the launched activity receives them. NEW_TASK
                // together with RESET_TASK_IF_NEEDED starts the app the way its launcher entry
                // would.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.fantuan.onigiri");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.putExtras(extras);
                context.startActivity(launchIntent);
            }
        }
    }
}
