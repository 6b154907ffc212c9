/*
 * Builds the app's notifications and wraps the notification API. initPush sets up the push SDK
 * with fixed tags, an alias for the logged-in user and a default status bar icon. showNotification
 * turns a received push bundle into a notification that broadcasts an OPEN action when tapped. The
 * update progress methods show and cancel one fixed notification. The unread count from
 * refreshUnreadCount is kept in unreadCount, read by getNotificationState and cleared by
 * clearUnreadCount, with each change posting a NotificationRefreshEvent; the other API calls
 * return Observables scheduled on the io scheduler.
 */
package com.veltadex.onigiri.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.NotificationApi;
import com.veltadex.onigiri.api.model.mimir.NotificationResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UnreadNotificationCount;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.NotificationRefreshEvent;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.adapter2.NoticeHolder;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.util.VivoDetector;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PushNotificationManager {
    /**
     * Decoded logo held weakly; getLargeIcon decodes it again once it has been collected.
     */
    private WeakReference<Bitmap> cachedLargeIcon;

    private PushNotificationManager() {

    }

    /**
     * Uses the message id's hash, negated when negative, so repeats of one message reuse one
     * notification slot. A push without a message id gets 4, so such pushes replace one another.
     */
    private int getNotificationId(Bundle bundle) {
        String id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        int notificationId = 4;
        if (!TextUtils.isEmpty(id)) {
            notificationId = id.hashCode();
            if (notificationId < 0) {
                notificationId *= -1;
            }
        }
        return notificationId;
    }

    // Lazy loaded singleton: Initialization-on-demand holder class idiom.
    private static class InstanceHolder {
        public static final PushNotificationManager INSTANCE = new PushNotificationManager();
    }

    public static PushNotificationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Below Lollipop the full logo is the small icon; from Lollipop on, the small icon is
     * notification_icon tinted with colorPrimary. The large icon is set only when
     * VivoDetector.isVivo is true. An IOException from that check is printed, and the large icon
     * stays unset.
     */
    private void applyIcons(Context context, NotificationCompat.Builder builder) {
        if (builder != null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.logo);
            } else {
                builder.setColor(context.getResources().getColor(R.color.colorPrimary));
                builder.setSmallIcon(R.mipmap.notification_icon);
            }
            try {
                if (VivoDetector.isVivo()) {
                    builder.setLargeIcon(getLargeIcon(context));
                }
            } catch (IOException o_O) {
                o_O.printStackTrace();
            }

        }
    }

    private Bitmap getLargeIcon(Context context) {
        if (cachedLargeIcon == null || cachedLargeIcon.get() == null) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
            cachedLargeIcon = new WeakReference<>(largeIcon);
        }
        return cachedLargeIcon.get();
    }

    public Observable<NotificationResponse> markNotificationClicked(String id) {
        return ApiNetManager.getInstance().getApi(NotificationApi.class).postNotificationClicked(id).subscribeOn(Schedulers.io());
    }

    /**
     * Pages by cursor: the first page passes nulls, later pages pass the createdAt and id of the
     * given notification. Each request asks for 20 items for the current uid.
     */
    public Observable<List<NotificationResponse>> fetchNotifications(boolean unreadOnly, NotificationResponse nextPageNotification) {
        String lastCreatedAt = null;
        Integer lastId = null;
        if (nextPageNotification != null) {
            lastCreatedAt = nextPageNotification.getCreatedAt();
            lastId = nextPageNotification.getId();
        }
        return ApiNetManager.getInstance().getApi(NotificationApi.class).getUserNotifications(null, AccountManager.getInstance().getUid(), 20, lastCreatedAt, lastId, unreadOnly).subscribeOn(Schedulers.io());
    }

    /**
     * Last unread count from the server, or null when unknown or cleared. refreshUnreadCount and
     * clearUnreadCount write it; getNotificationState reads it.
     */
    private UnreadNotificationCount unreadCount;

    /**
     * The event is posted without data; the count itself stays in unreadCount.
     */
    private void postUnreadCountChanged() {
        NotificationRefreshEvent event = new NotificationRefreshEvent();
        RxBus.defaultBus.post(event);
    }

    /**
     * Sets the push tags, the alias and the default notification builder. A project name without
     * v4 only logs a debug message; api_v4 is still added. A logged-out user gets an empty alias,
     * whereas unbindAlias passes null.
     */
    public void initPush(Context context) {
        JPushInterface.init(context);
        JPushInterface.setDebugMode(false);

        final Set<String> tags = new HashSet<>();
        tags.add(String.valueOf(13000));
        if (!ApiNetManager.PROJECT_MIMIR.name.contains("v4")) {
            Logger.logDebug("NotificationManager", "jpush tag may be wrong");
        }
        tags.add("api_v4");
        JPushInterface.setTags(context, tags, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tagSet) {

            }
        });
        String alias;
        if (AccountManager.getInstance().isLoggedIn()) {
            alias = AccountManager.getInstance().getUid();
            JPushInterface.setAlias(context, alias, null);
        } else {
            alias = "";
            JPushInterface.setAlias(context, alias, null);
        }

        // Status bar icon follows the same SDK split as applyIcons, so notifications built by the
        // SDK and by the app show the same icon.
        final BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.statusBarDrawable = R.mipmap.logo;
        } else {
            builder.statusBarDrawable = R.mipmap.notification_icon;
        }
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    public void showNotification(Context context, Bundle bundle) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent intent = new Intent();
        // Copies the bundle so the intent's extras are a separate Bundle from the caller's.
        Bundle clone = new Bundle(bundle);
        intent.putExtras(clone);
        intent.setAction("com.fantuan.onigiri.notification.OPEN");
        // explicit package: an implicit broadcast does not reach a manifest receiver from API 26
        intent.setPackage(context.getPackageName());
        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        // The id is also the PendingIntent request code, so pushes with different ids get separate
        // one-shot intents instead of overwriting one another's extras.
        int notificationId = getNotificationId(bundle);
        applyIcons(context, builder);
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(PendingIntent.getBroadcast(context, notificationId,
                        intent, PendingIntent.FLAG_ONE_SHOT));
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.notify(notificationId, builder.build());
    }

    /**
     * Does nothing for an empty title. The notification id 2 is the one cancelUpdateProgress
     * cancels, and repeated calls update that one notification. A max of 0 shows an indeterminate
     * bar.
     */
    public void showUpdateProgress(Context context, String title, int progress, int max) {
        if (!TextUtils.isEmpty(title)) {
            final int statusBarId = "package_update".hashCode();
            NotificationCompat.Builder updateBuilder = new NotificationCompat.Builder(context);
            Intent msgIntent = new Intent(context, MainActivity.class);
            msgIntent.setAction("com.fantuan.onigiri.notification.OPEN");
            msgIntent.putExtra("notice_type", "package_update");
            // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent and refreshes
            // its extras on each call.
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context,
                    statusBarId,
                    msgIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            applyIcons(context, updateBuilder);
            updateBuilder.setContentTitle(title)
                    .setContentIntent(mainPendingIntent)
                    .setProgress(max, progress, max == 0)
                    .setAutoCancel(true);
            final NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            nm.notify(2, updateBuilder.build());
        }
    }

    public void bindAlias() {
        JPushInterface.setAlias(AppConstants.applicationContext, AccountManager.getInstance().getUid(), null);
    }

    public void cancelUpdateProgress(Context context) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.cancel(2);
    }

    public void unbindAlias() {
        JPushInterface.setAlias(AppConstants.applicationContext, null, null);
    }

    public void clearUnreadCount() {
        unreadCount = null;
        postUnreadCountChanged();
    }

    /**
     * Returns empty NoticeData when no count is known. With a count but no avatar, the image url
     * is an empty string.
     */
    public NoticeHolder.NoticeData getNotificationState() {
        NoticeHolder.NoticeData data = new NoticeHolder.NoticeData();
        if (unreadCount != null) {
            String weidu = unreadCount.getAvatar() != null ? unreadCount.getAvatar().getLarge() : "";
            data.imageUrl = weidu;
            data.count = unreadCount.getCount();
        }
        return data;
    }

    public void refreshUnreadCount() {
        ApiNetManager.getInstance().getApi(NotificationApi.class)
                .getUserNotificationsUnreadCount(
                        AccountManager.getInstance().getAuthorization(),
                        AccountManager.getInstance().getUid())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiErrorSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The response arrives as Object and is cast to UnreadNotificationCount.
                        UnreadNotificationCount result = (UnreadNotificationCount) o;
                        onUnreadCount(result);
                    }

                    // Stores the count, then posts the change event.
                    public void onUnreadCount(UnreadNotificationCount count) {
                        unreadCount = count;
                        postUnreadCountChanged();
                    }
                });
    }

    public Observable<Success> markAllNotificationsRead() {
        return ApiNetManager.getInstance().getApi(NotificationApi.class)
                .postUserReadNotifications(null, AccountManager.getInstance().getUid())
                .subscribeOn(Schedulers.io());
    }
}
