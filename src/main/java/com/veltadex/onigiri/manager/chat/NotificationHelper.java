/*
 * One instance posts each room's notification on a single channel, with a tap intent for that
 * room, and cancels it by the same id. The id is the notification id and also the PendingIntent
 * request code, so two rooms shown under different ids keep separate tap targets.
 */
package com.veltadex.onigiri.manager.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.kotlin.chatroom.ChatRoomActivity;

/**
 * New-message notifications of the chat rooms; tapping one opens its room.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "chat_room";

    private static class InstanceHolder {
        static final NotificationHelper INSTANCE = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** A room's notification under id; a later one for the same id replaces it. */
    public void showChatNotification(Context context, int id, int roomId, String title, String text, boolean sound) {
        // Channels exist only from API 26; creating one that already exists does not change the
        // importance the user set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.share_list_nav_title_chat_room), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        Intent intent = ChatRoomActivity.createIntent(context, roomId);
        // Needed because the context may be a service or the application rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same id and intent reuse the PendingIntent; FLAG_UPDATE_CURRENT replaces its extras with
        // this room's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Without this no default sound, vibration or lights are requested.
        if (sound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    public void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
