/*
 * Checks when a series reminder fires and what the fired alarm does. ItIs moves local time by
 * installing a default time zone whose offset makes the current instant fall on a chosen weekday
 * and time. The expected delays can then be worked out by hand and compared with the next
 * scheduled alarm, to within a second. RestoreZone puts the original zone back after each test, so
 * the shifted clock does not reach other tests.
 */
package com.bratania.tvseriesreminder;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.reminder.NotificationsReceiver;
import com.bratania.tvseriesreminder.seriesdetails.SeriesDetailsActivity;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTest {
    /**
     * Durations in milliseconds, in the same unit as the alarm times.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void RestoreZone() {
        TimeZone.setDefault(zone);
    }

    private ShadowAlarmManager Alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Moves the local clock, by the time zone, to that day and time of some week. */
    private static void ItIs(int dayOfWeek, int hour, int minute) {
        // The real instant stays the same. Only the time zone changes, so local calendar fields
        // move and elapsedRealtime does not.
        long now = System.currentTimeMillis();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(now);
        // These fields are set within the current week of a UTC calendar, with seconds at zero and
        // milliseconds unchanged. The target can therefore be before or after now.
        utc.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        utc.set(Calendar.HOUR_OF_DAY, hour);
        utc.set(Calendar.MINUTE, minute);
        utc.set(Calendar.SECOND, 0);
        // floorMod turns a target earlier in the week into a forward shift. A difference of minus
        // one day becomes six days. The result lies in 0 to 7 days, about 605 million ms, which
        // fits in the int cast.
        long offset = Math.floorMod(utc.getTimeInMillis() - now, 7 * DAY);
        // With this raw offset, local time equals the UTC fields just set. For example, now Monday
        // 10:00 UTC and a target of Wednesday 12:00 give an offset of 50 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** The delay from now of the alarm that a reminder on that day (Monday = 0) and time gets. */
    private long DelayOfReminder(int day, int hour, int minute) {
        TVSeries series = new TVSeries("Dark", new int[]{3}, 7);
        series.notify = true;
        series.notifyDay = day;
        series.notifyHour = hour;
        series.notifyMinute = minute;
        // SendNextNotification schedules the alarm directly, with no screen involved. The delay is
        // taken against elapsedRealtime, which is what triggerAtTime is compared to.
        series.SendNextNotification(context);
        return Alarms().getNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
    }

    @Test
    public void nextReminderIsTheNextSuchWeekdayAndTime() {
        // From Wednesday 12:00, with Monday as 0: Wednesday 14:30 is 2.5 hours ahead, and
        // Wednesday 10:00 has passed, so it is a week less 2 hours. The same time exactly goes a
        // full week ahead, not zero. Friday is 2 days ahead, and Monday 9:00 is 5 days less 3
        // hours.
        ItIs(Calendar.WEDNESDAY, 12, 0);
        assertEquals(2 * HOUR + HOUR / 2, DelayOfReminder(2, 14, 30), 1000);
        assertEquals(7 * DAY - 2 * HOUR, DelayOfReminder(2, 10, 0), 1000);
        assertEquals(7 * DAY, DelayOfReminder(2, 12, 0), 1000);
        assertEquals(2 * DAY, DelayOfReminder(4, 12, 0), 1000);
        assertEquals(5 * DAY - 3 * HOUR, DelayOfReminder(0, 9, 0), 1000);
    }

    @Test
    public void reminderPostsTheNotificationWhichOpensTheSeries() {
        ItIs(Calendar.WEDNESDAY, 12, 0);
        MainActivity main = StartMain();
        AddSeries(main, "Dark", 3);
        SeriesDetailsActivity details = OpenCard(main, 0);
        Menu(details, R.id.setReminder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Click(dialog.findViewById(R.id.notifyCheckBox));
        ((Spinner) dialog.findViewById(R.id.daysSpinner)).setSelection(4);
        Click(dialog.findViewById(R.id.timeTextView));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(20, 15);
        Click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The time picker's OK is pressed first, then the reminder dialog's OK, and only then is
        // the series saved from the menu.
        Click(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        Menu(details, R.id.saveButton);

        assertEquals("Friday 20:15", Card(Tab(main, 0), 0, R.id.reminderTextView));
        ShadowAlarmManager.ScheduledAlarm alarm = Alarms().getNextScheduledAlarm();
        // From Wednesday 12:00 to Friday 20:15 is 2 days plus 8 hours 15 minutes.
        assertEquals(2 * DAY + 8 * HOUR + HOUR / 4, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 1000);

        // The clock is moved to the reminder time before the receiver runs, so it schedules the
        // following reminder from then.
        ItIs(Calendar.FRIDAY, 20, 15);
        // The receiver gets the intent saved in the alarm's PendingIntent, as if the alarm had
        // fired.
        new NotificationsReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Dark", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SeriesDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(DataHandler.FindSeriesByName("Dark").id, tap.getIntExtra("current-series-id", -1));
        // After firing, the next alarm is exactly one week later; peek leaves it scheduled for the
        // later check.
        assertEquals(7 * DAY, Alarms().peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime(), 1000);

        ActivityController<SeriesDetailsActivity> opened = Robolectric.buildActivity(SeriesDetailsActivity.class, tap).setup();
        Menu(opened.get(), R.id.setReminder);
        // The dialog is opened and then the activity recreated, to check that the chosen time
        // "20:15" is still shown afterwards.
        opened.recreate();
        assertEquals("20:15", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.timeTextView)).getText().toString());
        details = opened.get();
        Menu(details, R.id.delete);
        Answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting the series, once confirmed, also removes its scheduled alarm, leaving none.
        assertTrue(Alarms().getScheduledAlarms().isEmpty());
    }
}
