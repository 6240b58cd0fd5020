/*
 * Tests TVSeries' episode arithmetic, where watchedEpisodes counts episodes across all seasons and
 * each entry of episodes is one season's length. It also tests the progress label and equality.
 */
package com.bratania.tvseriesreminder.seriesdetails;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TVSeriesTest {
    private static TVSeries Watched(int watchedEpisodes, int... episodes) {
        TVSeries series = new TVSeries("Dark", episodes, 111);
        series.watchedEpisodes = watchedEpisodes;
        return series;
    }

    @Test
    public void currentSeasonHoldsTheNextEpisode() {
        assertEquals(0, Watched(0, 10, 8).GetCurrentSeasonIndex());
        assertEquals(0, Watched(9, 10, 8).GetCurrentSeasonIndex());
        // Ten watched fills season 0 exactly, so the next episode opens season 1.
        assertEquals(1, Watched(10, 10, 8).GetCurrentSeasonIndex());
        assertEquals(1, Watched(18, 10, 8).GetCurrentSeasonIndex());
        // Past the total of 10 + 8 = 18, and below zero, there is no current season and the index
        // is -1.
        assertEquals(-1, Watched(19, 10, 8).GetCurrentSeasonIndex());
        assertEquals(-1, Watched(-1, 10, 8).GetCurrentSeasonIndex());
    }

    @Test
    public void watchedEpisodesAreCountedPerSeason() {
        TVSeries series = Watched(0, 10, 8);
        // Marking 3 watched in season 1 counts all 10 of season 0 as watched too, giving 13.
        series.SetWatchedEpisodes(1, 3);
        assertEquals(13, series.watchedEpisodes);
        assertEquals(10, series.GetWatchedEpisodesFromSeason(0));
        assertEquals(3, series.GetWatchedEpisodesFromSeason(1));
        assertEquals(0, Watched(4, 10, 8).GetWatchedEpisodesFromSeason(1));
        assertEquals(18, series.GetEpisodesCount());
    }

    @Test
    public void progressTextNamesTheNextEpisode() {
        assertEquals("S01 E01", Watched(0, 10, 8).GetProgressText());
        // 13 watched means season 0 is done and 3 of season 1 are seen, so the next is S02 E04.
        assertEquals("S02 E04", Watched(13, 10, 8).GetProgressText());
        // 109 is 10 full seasons plus 9 episodes, so S11 E10: season and episode are zero-padded
        // to two digits.
        assertEquals("S11 E10", Watched(109, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10).GetProgressText());
    }

    @Test
    public void equalityIgnoresOnlyTheModificationTime() {
        TVSeries series = Watched(3, 10, 8);
        TVSeries copy = new TVSeries(series);
        copy.lastModified = "01-1-2000 0:00:00";
        assertTrue(series.equals(copy));
        copy.favorite = true;
        assertFalse(series.equals(copy));
        copy.SetValues(series);
        copy.episodes[0] = 9;
        assertFalse(series.equals(copy));
        // After SetValues, editing copy's episodes must leave series' array unchanged.
        assertEquals(10, series.episodes[0]);
    }
}
