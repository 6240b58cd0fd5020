/*
 * Runs when a scheduled reminder alarm fires. It loads the saved series data, posts the
 * notification carried in the intent, and then calls the matching series' SendNextNotification, so
 * each delivered alarm leads straight into scheduling the next one.
 */
package com.bratania.tvseriesreminder.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

public class NotificationsReceiver extends BroadcastReceiver
{
  public static String NOTIFICATION = "notification";
  public static String SERIES_ID = "series-id";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Log.d("notifications","onReceive()");
    DataHandler.LoadData(context,null);
    TVSeries currentTVSeries = DataHandler.FindSeriesById(intent.getIntExtra(SERIES_ID,-1));

    //send notification
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = intent.getParcelableExtra(NOTIFICATION);
    // The series id doubles as the notification id, so a newer reminder for the same series
    // replaces the one already shown instead of stacking beside it.
    manager.notify(intent.getIntExtra(SERIES_ID, 0), notification);

    //send next notification
    currentTVSeries.SendNextNotification(context);
  }
}
