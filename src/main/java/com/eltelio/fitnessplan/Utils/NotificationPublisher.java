/*
 * Broadcast receiver that turns an incoming broadcast into a reminder notification, which opens
 * the training list when tapped. onReceive builds the notification with buildNotification and
 * posts it under the id in the intent's "notification-id" extra, or 0 when that extra is missing.
 * On Android O and later, the channel is registered before every build, so the notification has a
 * channel even if ReminderScheduler never created it. Re-registering an existing channel id does
 * not reset the user's settings for it.
 */
package com.eltelio.fitnessplan.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra key shared with ReminderScheduler, which stores id 1 under it.
     */
    public static String notificationIdKey = "notification-id";

    /**
     * Reassigned on every buildNotification call, so this field carries nothing between
     * broadcasts.
     */
    Notification.Builder builder;
    /**
     * Must match the id in ReminderScheduler, or two separate channels would be registered.
     */
    String channelId = "veevapps_lose_weight_in_30_days_reminder_id",
    channelName = "Lose Weight in 30 Days Notifications";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    private Notification buildNotification(Context context){
        Intent notificationIntent = new Intent(context, TrainingListActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.reminder_title));
        builder.setContentText(context.getString(R.string.reminder_content));
        builder.setSmallIcon(R.drawable.ic_notification_small_icon);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        builder.setLargeIcon(icon);

        // Only the default sound is requested; default vibration and lights are not included.
        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_SOUND;
        builder.setDefaults(defaults);

        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager      = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra gives id 0; posting under an id that is already showing replaces that
        // notification.
        notificationManager.notify(intent.getIntExtra(notificationIdKey, 0) , buildNotification(context));
    }
}
