/*
 * Posts one local notification per call on a single fixed channel. Each notification gets an id
 * from the clock, and that id serves both as the notification id and as the PendingIntent request
 * code, so taps on different notifications do not replace one another.
 */
package com.ellelor.push.core.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ellelor.push.core.internal.ActionHelper;

public class NotificationUtils {
    private static final String CHANNEL_ID = "simpleselect_push";

    /**
     * Posts a system notification for a message received in the foreground. Its click sends the
     * notification-click broadcast, with the title, content and extras, to the app's own
     * SimpleselectPushMessageReceiver.
     */
    public static void sendNotification(Context context, String title, String content, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from Android O on; the channel is named after the app's
        // label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Keeps the low 32 bits of the millisecond clock; two posts in the same millisecond share
        // an id, and the later one replaces the earlier.
        int id = (int) System.currentTimeMillis();
        Intent click = new Intent(ActionHelper.ACTION_NOTIFICATION_CLICK);
        // Limits delivery of the click broadcast to receivers in this package.
        click.setPackage(context.getPackageName());
        if (extras != null) {
            click.putExtras(extras);
        }
        // Title and content are put after the extras, so they override extras that use the same
        // keys.
        click.putExtra(ActionHelper.KEY_TITLE, title);
        click.putExtra(ActionHelper.KEY_CONTENT, content);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from M on, and Android 12 requires a mutability flag on every
            // PendingIntent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Zero means the app declares no icon, so a platform icon is used instead, because a
        // notification needs a small icon.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, flags));
        if (extras != null) {
            builder.addExtras(extras);
        }
        manager.notify(id, builder.build());
    }
}
