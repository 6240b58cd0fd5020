/*
 * Schedules and cancels per-series reminder alarms. SendNextNotification builds the notification
 * up front and packs it, with the series id, into a broadcast intent for NotificationsReceiver,
 * then sets a wakeup alarm. DeleteNextNotification rebuilds the same broadcast PendingIntent so
 * that alarm can be cancelled. The series id is the PendingIntent request code, so each series has
 * at most one pending alarm and scheduling again replaces it.
 */
package com.bratania.tvseriesreminder.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.seriesdetails.SeriesDetailsActivity;

public class ReminderNotifications
{
  public static void SendNextNotification(Context context, long delay, String seriesName, int seriesId)
  {
    //intent to receive
    Intent notificationIntent = new Intent(context, NotificationsReceiver.class);
    notificationIntent.putExtra(NotificationsReceiver.NOTIFICATION, CreateNotification(context,seriesName,seriesId));
    notificationIntent.putExtra(NotificationsReceiver.SERIES_ID,seriesId);
    // FLAG_UPDATE_CURRENT with the series id as request code reuses any existing PendingIntent for
    // this series and refreshes its extras, so the alarm set below replaces the earlier one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, seriesId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    //time to wait
    final long futureTime = SystemClock.elapsedRealtime() + delay;
    //set notification
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureTime, pendingIntent);
  }

  public static void DeleteNextNotification(Context context, String seriesName, int seriesId)
  {
    //intent to receive
    Intent notificationIntent = new Intent(context, NotificationsReceiver.class);
    notificationIntent.putExtra(NotificationsReceiver.NOTIFICATION, CreateNotification(context,seriesName,seriesId));
    notificationIntent.putExtra(NotificationsReceiver.SERIES_ID,seriesId);
    // PendingIntent matching uses the request code and the intent's component, not its extras, so
    // this identifies the alarm set by SendNextNotification for the same id.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, seriesId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    //delete notification
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
  }

  private static Notification CreateNotification(Context context, String seriesName, int seriesId)
  {
    CreateNotificationChannel(context);

    Intent notificationIntent = new Intent(context, SeriesDetailsActivity.class);
    notificationIntent.putExtra("current-series-id", seriesId);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // Tapping the notification opens the details screen for this series in a fresh task; the id
    // goes under the key SeriesDetailsActivity reads.
    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, seriesId, notificationIntent, 0);

    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    return new NotificationCompat.Builder(context,"remind-channel")
        .setSmallIcon(R.mipmap.app_icon)
        .setContentTitle(seriesName)
        .setContentText("New episode of "+ seriesName + "!")
        .setSound(sound)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setContentIntent(resultPendingIntent)
        .setAutoCancel(true)
        .build();
  }

  /**
   * Registers the channel id that the builder above uses; registering an id that already exists
   * does not add a second channel.
   */
  private static void CreateNotificationChannel(Context context)
  {
    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      CharSequence name = "Reminder";
      String description = "Remind on new episodes";
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel channel = new NotificationChannel("remind-channel", name, importance);
      channel.setDescription(description);
      // Register the channel with the system; you can't change the importance
      // or other notification behaviors after this
      NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(channel);
    }
  }
}
