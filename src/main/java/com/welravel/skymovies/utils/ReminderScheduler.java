package com.welravel.skymovies.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.modelhelper.Reminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Schedules reminder alarms and converts reminder times between strings and millis.
 */
public class ReminderScheduler {

     private static final String logTag = ReminderScheduler.class.getSimpleName();
     /**
      * Gives each reminder's PendingIntent its own request code, from the channel and airing that
      * key the reminder store. Intents that differ only in extras would otherwise match one
      * PendingIntent, and a new alarm would replace the earlier one; with the key, removing a
      * reminder finds its alarm again.
      */
     private static int requestCode(Reminder reminder) {
          return (reminder.channelId + "_" + reminder.airingId).hashCode();
     }

     private Context context;

     /**
      * @param context
      *            the context which will be need for reminder actions
      */
     public ReminderScheduler(Context context) {
          // Later code casts this to SkyApplication, so the application object must be a
          // SkyApplication.
          this.context = context.getApplicationContext();
     }

     /**
      * Able to convert two formats of time from string to long
      *
      * @param strDate
      *            string contains formatted date
      * @return time in milliseconds
      */
     public static long parseToMillis(String strDate) {

          Date date = null;

          if (strDate != null) {

               // A trailing digit means a 24-hour string such as "Mar 5, 2014 18:30:00". Otherwise
               // an AM/PM marker is expected, as in "Mar 5, 2014 06:30:00 PM". An empty string
               // throws StringIndexOutOfBoundsException.
               if (Character.isDigit(strDate.charAt(strDate.length() - 1))) {
                    date = parseDate("MMM d, yyyy HH:mm:ss", strDate);
                    Log.d("DATE PARSING: ", strDate + " to " + " PARSE_FORMAT_24H");
               } else {
                    date = parseDate("MMM d, yyyy hh:mm:ss aa", strDate);
                    Log.d("DATE PARSING: ", strDate + " to " + " PARSE_FORMAT_12H");
               }

          } else {
               throw new IllegalStateException("Parse parameter can not be null");
          }

          // parseDate returns null when parsing fails, so getTime then throws
          // NullPointerException.
          return date.getTime();
     }

     public static Date parseDate(String dateFormat, String date) {
          Date dateParsed = null;
          // Locale.ENGLISH lets month names and AM/PM markers parse on any device locale.
          SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

          try {
               dateParsed = formatter.parse(date);
          } catch (ParseException e) {
               Log.e(logTag, e.getMessage());
          }
          return dateParsed;
     }

     public static String formatDate(Date date) {
          String dateFormat;

          if (date == null) {
               throw new IllegalStateException("Parse parameter can not be null");
          }
          // Writes the format that matches the device's 24-hour setting, and parseToMillis tells
          // the two apart by the last character.
          if (android.text.format.DateFormat.is24HourFormat(SkyApplication.getInstance())) {
               dateFormat = "MMM d, yyyy HH:mm:ss";
          } else {
               dateFormat = "MMM d, yyyy hh:mm:ss aa";
          }
          SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
          return formatter.format(date);
     }

     /**
      * Creates and sets a reminder which has been specified and shows a toast.
      *
      * @param reminder
      *            the reminder object
      * @param offset
      *            how many milliseconds before the reminder time the alarm fires
      */
     public void scheduleReminder(Reminder reminder, long offset) {

          // Build the notification text
          String content = String.format(context.getString(R.string.notification_message), reminder.title,
                    reminder.startTime);

          Intent notificationIntent = new Intent("com.welravel.skymovies.NOTIFICATION_MOVIE_REMINDER");
          // Restricts the broadcast to this app.
          notificationIntent.setPackage(context.getPackageName());
          notificationIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
          notificationIntent.putExtra(Intent.EXTRA_TEXT, content);
          notificationIntent.putExtra("reminder", reminder.toJson());

          Log.d("SkyMovies", content + " @ " + reminder.channelLogo);

          // Save reminder
          ((SkyApplication) context).getReminderStore().addReminder(reminder);

          // Notify!
          PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(reminder), notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT);

          // Set alarm!
          AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
          // An RTC_WAKEUP alarm uses wall-clock time and wakes the device. It fires offset millis
          // before the time parsed from reminder.channelLogo.
          alarmManager.set(AlarmManager.RTC_WAKEUP, parseToMillis(reminder.channelLogo) - offset, pendingIntent);

          Toast.makeText(context, String.format(context.getString(R.string.reminder_set), reminder.title),
                    Toast.LENGTH_SHORT).show();
     }

     /**
      * remove the reminder under a the context
      *
      * @param reminder
      *            the reminder to be removed
      * @return the result of the removal
      */
     public boolean removeReminder(Reminder reminder) {
          boolean removed = ((SkyApplication) context).getReminderStore().removeReminder(reminder);
          // The reminder's alarm goes with it.
          Intent notificationIntent = new Intent("com.welravel.skymovies.NOTIFICATION_MOVIE_REMINDER");
          notificationIntent.setPackage(context.getPackageName());
          PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(reminder), notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE);
          if (removed && pendingIntent != null) {
               ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
               pendingIntent.cancel();
          }
          return removed;
     }

     public boolean isBeyondReminderWindow(Date target) {
          boolean result = false;
          Date current = new Date();
          long difference = target.getTime() - current.getTime();
          // 900000 ms is 15 minutes. A target exactly 15 minutes ahead gives false.
          if (difference > 900000L) {
               result = true;
          }
          return result;
     }
     
     public void scheduleDefaultReminder(Reminder reminder) {
          // This uses the same 15 minutes as isBeyondReminderWindow, so the alarm is set in the
          // future only for targets beyond that window.
          scheduleReminder(reminder, 900000L);
     }

}
