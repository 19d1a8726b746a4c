/*
 * Builds and posts one reminder notification each time the broadcast arrives. On Android 8 and
 * later it first creates the channel the builder needs. A tap goes to splash through a
 * PendingIntent, and auto-cancel removes the notification once it is tapped.
 */
package com.dorvemex.english.pronunciation.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.splash;

/**
 * Fired by the daily reminder alarm that ma sets. Shows the reminder notification; a tap on it
 * opens the app at splash.
 */
public class ShowNotificationReceiver extends BroadcastReceiver {
    /**
     * The same id is used to create the channel and to build the notification; if the two differ,
     * nothing is posted on Android 8 and later.
     */
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed and only updates its name, so
            // repeating this on every broadcast does no harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_daily), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent openIntent = new Intent(context, splash.class);
        // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TOP
        // removes activities above an existing splash instead of adding a second one.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // With the fixed id 1, each reminder replaces the one before it instead of piling up.
        manager.notify(1, builder.build());
    }
}
