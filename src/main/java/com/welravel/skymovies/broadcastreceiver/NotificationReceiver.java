/*
 * Handles the movie reminder broadcast and ignores every other action. It first drops the
 * delivered reminder from the application's reminder store. Then, when both a title and a message
 * extra are present, it posts a notification that opens MovieActivity.
 */
package com.welravel.skymovies.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.activities.MovieActivity;
import com.welravel.skymovies.modelhelper.Reminder;

public class NotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_MOVIE_REMINDER")) {
            String title = intent.getStringExtra(Intent.EXTRA_TITLE);
            String message = intent.getStringExtra(Intent.EXTRA_TEXT);
            final String reminderJson = intent.getStringExtra("reminder");
            // The reminder arrives as JSON. A null result from fromJson skips the store removal,
            // but the notification can still be shown.
            Reminder reminder = Reminder.fromJson(reminderJson);
            if (reminder != null) {
                SkyApplication app = (SkyApplication) context.getApplicationContext();
                app.getReminderStore().removeReminder(reminder);
            }

            if (title != null && message != null) {
                Intent notificationIntent = new Intent(context, MovieActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates
                // it, rather than creating a new one for each reminder.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(message)
                        .build();

                // Assigning flags overwrites whatever flags the builder set. Auto-cancel dismisses
                // the notification once it is tapped.
                notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Because the id is fixed at 0, a later reminder replaces the notification
                // currently shown instead of stacking beside it.
                notificationManager.notify(0, notification);
            }
        }
    }
}
