/*
 * Builds and posts one notification each time the broadcast arrives. It first registers the
 * channel that the notification is posted on. The notification shows GameConfig's message under
 * the app name, and its content intent starts MainActivity.
 */
package com.bravatix.foodmatchcraze;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravatix.foodmatchcraze.utils.GameConfig;

/**
 * Fired by the alarm that MainActivity.createAlarm sets: it tells the player that the lives are
 * full again, and a tap on the notification opens the game.
 */
public class LifeAlarmReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "lives";
    /**
     * A fixed id means a later alarm replaces the shown notification instead of adding a second
     * one.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later drops notifications posted to an unregistered channel, so the
        // channel is created before notify. Creating it again with the same id does not add a
        // second channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

        // Android 12 and later requires a mutability flag on a PendingIntent. Request code 0 with
        // the same Intent reuses one PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification once it is tapped.
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(GameConfig.LOCAL_NOTIFICATION_MSG)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
