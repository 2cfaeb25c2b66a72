/*
 * Schedules and cancels a daily reminder alarm that broadcasts to NotificationPublisher, and keeps
 * the reminder state in the default preferences. scheduleReminder and cancelReminder build equal
 * PendingIntents (same receiver component and request code 0), which is what AlarmManager matches
 * when cancelling; the extras do not take part in that match. createNotificationChannel registers
 * the reminder channel on Android O and later.
 */
package com.eltelio.fitnessplan.Utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class ReminderScheduler {

    /**
     * Same id and name as NotificationPublisher's, so both register one shared channel.
     */
    private static String channelId = "veevapps_lose_weight_in_30_days_reminder_id",
            channelName = "Lose Weight in 30 Days Notifications";

    public static void cancelReminder(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.notificationIdKey, 1);
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent with refreshed extras, so this
        // one is equal to the one scheduleReminder registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try{
            alarmManager.cancel(pendingIntent);

            // The flag is cleared only if cancel returns normally; on any exception,
            // "isReminderOn" keeps its old value.
            sharedPreferences.edit().putBoolean("isReminderOn", false).apply();
        } catch (Exception e){

        }
    }

    public static void scheduleReminder(Context context, Calendar calendar) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.notificationIdKey, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A time already past is pushed forward by one day so the first alarm is not due
        // immediately; for example, 08:00 requested at 09:30 becomes 08:00 tomorrow. The caller's
        // Calendar object is modified in place.
        if(calendar.getTimeInMillis() - System.currentTimeMillis() < 0){
            calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }
        // An inexact repeating alarm lets the system batch it, so it can arrive after the chosen
        // minute. RTC_WAKEUP wakes the device, and the alarm repeats every INTERVAL_DAY.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        // Saves the enabled flag and the hour and minute read back from the possibly shifted
        // calendar, each in a separate apply().
        sharedPreferences.edit().putBoolean("isReminderOn", true).apply();
        sharedPreferences.edit().putInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY)).apply();
        sharedPreferences.edit().putInt("notification_minute", calendar.get(Calendar.MINUTE)).apply();
    }

    /**
     * Below Android O this does nothing, since notification channels do not exist there.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // The pattern gives durations in milliseconds, starting with the off time: wait
                // 1000 ms, then vibrate for 1000 ms.
                notificationChannel.setVibrationPattern(new long[]{1000, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
