/*
 * Holds one series' per-season episode counts, a single cumulative watched-episode counter and
 * weekly reminder settings. Per-season values are derived from the counter: SetWatchedEpisodes
 * adds the full earlier seasons, and GetWatchedEpisodesFromSeason and GetCurrentSeasonIndex
 * subtract them back out. SendNextNotification cancels any pending reminder, turns notifyDay,
 * notifyHour and notifyMinute into a millisecond delay, and passes it with name and id to
 * ReminderNotifications.
 */
package com.bratania.tvseriesreminder.seriesdetails;

import android.content.Context;
import android.util.Log;

import com.bratania.tvseriesreminder.handlers.BasicUtils;
import com.bratania.tvseriesreminder.reminder.ReminderNotifications;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class TVSeries
{
    public String name;
    /**
     * Episode count per season, indexed by zero-based season.
     */
    public int[] episodes;
    /**
     * Counts episodes watched in order across the whole series, not per season. For example, with
     * episodes {10, 8, 12}, a value of 13 means season 0 is done and 3 episodes of season 1 are
     * watched.
     */
    public int watchedEpisodes;
    public boolean notify;
    /**
     * A Monday-based day from 0 to 6, as produced by GetProperDayOfWeek.
     */
    public int notifyDay;
    public int notifyHour;
    public int notifyMinute;
    public int id;
    public boolean favorite;
    public String lastModified;

    /**
     * Leaves the watched count at 0, notifications off and favorite false, and stamps lastModified
     * with the current time; the array is stored as passed.
     */
    public TVSeries(String name, int[] episodesCount, int id)
    {
        this.name = name;
        this.episodes = episodesCount;
        this.id = id;

        UpdateLastTimeModified();
    }

    /**
     * Restores every field as given, lastModified included, without stamping a new time.
     */
    public TVSeries(String name, int[] episodes, int watchedEpisodes, boolean notify, int notifyDay, int notifyHour, int notifyMinute, int id, boolean favorite, String lastModified)
    {
        this.name = name;
        this.episodes = episodes;
        this.watchedEpisodes = watchedEpisodes;
        this.notify = notify;
        this.notifyDay = notifyDay;
        this.notifyHour = notifyHour;
        this.notifyMinute = notifyMinute;
        this.id = id;
        this.favorite = favorite;
        this.lastModified = lastModified;
    }

    public TVSeries(TVSeries series)
    {
        SetValues(series);
    }

    /**
     * Clones episodes so this series and otherSeries do not share one array.
     */
    public void SetValues(TVSeries otherSeries)
    {
        this.name = otherSeries.name;
        this.episodes = otherSeries.episodes.clone();
        this.watchedEpisodes = otherSeries.watchedEpisodes;
        this.notify = otherSeries.notify;
        this.notifyDay = otherSeries.notifyDay;
        this.notifyHour = otherSeries.notifyHour;
        this.notifyMinute = otherSeries.notifyMinute;
        this.id = otherSeries.id;
        this.favorite = otherSeries.favorite;
        this.lastModified = otherSeries.lastModified;
    }

    /**
     * Compares every field except lastModified, so series that differ only in modification time
     * are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TVSeries series = (TVSeries) o;

        if (name.equals(series.name) && Arrays.equals(episodes, series.episodes))
        {
            if (watchedEpisodes == series.watchedEpisodes && notify == series.notify)
            {
                if (notifyDay == series.notifyDay && notifyHour == series.notifyHour && notifyMinute == series.notifyMinute)
                {
                    if (id == series.id && favorite == series.favorite)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * With {10, 8, 12}, SetWatchedEpisodes(1, 3) gives 10 + 3 = 13; value is not checked against
     * the season's count.
     */
    public void SetWatchedEpisodes(int seasonIndex, int value)
    {
        watchedEpisodes = 0;
        for (int i = 0; i < seasonIndex; ++i)
        {
            watchedEpisodes += episodes[i];
        }

        watchedEpisodes += value;
    }

    public int GetEpisodesCount()
    {
        int episodesCount = 0;
        for (int episode : episodes)
        {
            episodesCount += episode;
        }
        return episodesCount;
    }

    /**
     * Subtracts the earlier seasons from the counter and passes the remainder to BasicUtils.Clamp
     * with bounds 0 and this season's count. With 13 watched, season 1 yields 3, and season 2
     * starts from -5.
     */
    public int GetWatchedEpisodesFromSeason(int seasonIndex)
    {
        int episodeWithoutSeason = watchedEpisodes;

        for (int i = 0; i < seasonIndex; ++i)
        {
            episodeWithoutSeason -= episodes[i];
        }

        return BasicUtils.Clamp(episodeWithoutSeason, 0, episodes[seasonIndex]);
    }

    /**
     * Returns the season that holds the next unwatched episode: with 13 watched of {10, 8, 12}, 3
     * < 8 matches at index 1. When all 30 are watched nothing matches, so the last index, 2, is
     * returned; any other miss gives -1.
     */
    public int GetCurrentSeasonIndex()
    {
        int tempEpisodes = watchedEpisodes;

        for (int i = 0; i < episodes.length; ++i)
        {
            if (tempEpisodes >= 0 && tempEpisodes < episodes[i])
                return i;
            else
                tempEpisodes -= episodes[i];
        }

        if (GetEpisodesCount() == watchedEpisodes)
            return episodes.length - 1;

        return -1;
    }

    public String GetProgressText()
    {
        String seasonIndex = String.valueOf(GetCurrentSeasonIndex() + 1);
        // Pads both numbers to two digits, so 13 watched of {10, 8, 12} gives S02 E04.
        seasonIndex = (seasonIndex.length() == 1) ? "0" + seasonIndex : seasonIndex;
        String episodeIndex = String.valueOf(GetWatchedEpisodesFromSeason(GetCurrentSeasonIndex()) + 1);
        episodeIndex = (episodeIndex.length() == 1) ? "0" + episodeIndex : episodeIndex;
        return "S" + seasonIndex + " E" + episodeIndex;
    }

    public void SendNextNotification(Context context)
    {
        if(!notify)
        {
            DeleteNextNotification(context);
            return;
        }

        Log.d("notifications", "SendNextNotification()");

        DeleteNextNotification(context);

        Calendar currentDate = Calendar.getInstance();
        int currentHour = currentDate.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentDate.get(Calendar.MINUTE);

        // Sets today at the reminder time; seconds and milliseconds keep their current values.
        Calendar futureDate = Calendar.getInstance();
        futureDate.set(Calendar.HOUR_OF_DAY, notifyHour);
        futureDate.set(Calendar.MINUTE, notifyMinute);

        // If today is the reminder day and the time has passed, the reminder moves a week ahead.
        // The same-minute test is needed because futureDate is read after currentDate, so after()
        // alone would schedule a near-zero delay.
        if(GetProperDayOfWeek(futureDate.get(Calendar.DAY_OF_WEEK)) == notifyDay && (currentDate.after(futureDate) || (notifyHour == currentHour && notifyMinute == currentMinute)))
        {
            futureDate.set(Calendar.DAY_OF_MONTH, futureDate.get(Calendar.DAY_OF_MONTH) + 7);
            Log.d("notifications", "adding 7");
        }

        // Steps forward a day at a time until the weekday matches; lenient Calendar rolls a day
        // past the month's end into the next month. After the 7-day jump the weekday already
        // matches.
        while(GetProperDayOfWeek(futureDate.get(Calendar.DAY_OF_WEEK)) != notifyDay)
        {
            futureDate.set(Calendar.DAY_OF_MONTH, futureDate.get(Calendar.DAY_OF_MONTH) + 1);
        }

        Log.d("notifications", "futureDate-date: " + futureDate.get(Calendar.DAY_OF_MONTH));
        Log.d("notifications", "futureDate-dayOfWeek: " + GetProperDayOfWeek(futureDate.get(Calendar.DAY_OF_WEEK)));
        Log.d("notifications", "futureDate-hour: " + futureDate.get(Calendar.HOUR_OF_DAY));
        Log.d("notifications", "futureDate-minute: " + futureDate.get(Calendar.MINUTE));
        Log.d("notifications", "delay:" + String.valueOf(futureDate.getTimeInMillis()-currentDate.getTimeInMillis()));

        ReminderNotifications.SendNextNotification(context, futureDate.getTimeInMillis()-currentDate.getTimeInMillis(), name, id);
    }

    public void DeleteNextNotification(Context context)
    {
        Log.d("notifications", "DeleteNextNotification()");
        ReminderNotifications.DeleteNextNotification(context, name, id);
    }

    public void UpdateLastTimeModified()
    {
        // Uses the default locale and time zone; the month and hour are not zero-padded.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy H:mm:ss");
        lastModified = simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    // Maps Calendar.DAY_OF_WEEK (Sunday = 1) to a Monday-based index (Monday = 0, Sunday = 6)
    private static int GetProperDayOfWeek(int value)
    {
        // Saturday, 7, becomes 5.
        if(value == 1)
            return 6;
        else
            return value - 2;
    }
}
