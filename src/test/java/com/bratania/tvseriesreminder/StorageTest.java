/*
 * Tests that DataHandler writes its series list to series.txt in the app's files folder and reads
 * it back, and that a signed-in load merges the device list with the copy kept for the user's
 * account. SaveOnDevice replaces the shared static DataHandler.allTVSeries and saves it. Each test
 * then loads again and checks the lists DataHandler rebuilds. Names reduces the loaded list to a
 * "name watched;" string, so one assert checks both order and counts.
 */
package com.bratania.tvseriesreminder;

import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StorageTest extends AppTest {
    private static TVSeries Series(String name, int watched, String lastModified) {
        // Every series gets the same fixed constructor arguments, so two series differ only by
        // name, watched count and lastModified.
        return new TVSeries(name, new int[]{2, 3}, watched, false, 4, 20, 5, 111, false, lastModified);
    }

    private void SaveOnDevice(TVSeries... series) {
        DataHandler.allTVSeries = new ArrayList<>(Arrays.asList(series));
        DataHandler.SaveData(context);
    }

    private static String Names() {
        StringBuilder names = new StringBuilder();
        for (TVSeries series : DataHandler.allTVSeries)
            names.append(series.name).append(' ').append(series.watchedEpisodes).append(';');
        return names.toString();
    }

    @Test
    public void savedSeriesAreReadBackFromSeriesTxt() {
        TVSeries dark = Series("Dark", 5, "02-3-2026 10:00:00");
        dark.notify = true;
        dark.favorite = true;
        TVSeries lost = Series("Lost", 1, "04-3-2026 9:30:00");
        SaveOnDevice(dark, lost);
        assertTrue(new File(context.getFilesDir(), "series.txt").isFile());

        final boolean[] loaded = {false};
        // The list is cleared first so the assert below can only pass if the series come from the
        // file.
        DataHandler.allTVSeries = new ArrayList<>();
        // The flag is asserted right after the call, so a signed-out load must run its callback
        // before returning.
        DataHandler.LoadData(context, () -> loaded[0] = true);
        assertTrue(loaded[0]);
        assertEquals(Arrays.asList(dark, lost), DataHandler.allTVSeries);
        // Equality ignores lastModified, as TVSeriesTest checks, so the timestamp is compared on
        // its own.
        assertEquals("04-3-2026 9:30:00", DataHandler.allTVSeries.get(1).lastModified);
        // Dark has watched 5 of its 2 + 3 episodes, so it is expected under seenTVSeries; Lost, at
        // 1 of 5, under watchingTVSeries.
        assertEquals(Arrays.asList(dark), DataHandler.seenTVSeries);
        assertEquals(Arrays.asList(lost), DataHandler.watchingTVSeries);
        assertEquals(Arrays.asList(dark), DataHandler.favoriteTVSeries);
    }

    @Test
    public void signedInLoadMergesDeviceAndCloudByLastModified() throws IOException {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("cloud@example.com", "secret1");
        SaveOnDevice(Series("Dark", 1, "01-1-2026 10:00:00"), Series("Lost", 4, "05-1-2026 10:00:00"), Series("Fargo", 0, "01-1-2026 10:00:00"));
        auth.signOut();
        SaveOnDevice(Series("Dark", 3, "02-1-2026 10:00:00"), Series("Lost", 2, "03-1-2026 10:00:00"), Series("Heroes", 0, "01-1-2026 10:00:00"), Series("Fargo", 1, "01.01.2026 10:00"));
        auth.signInWithEmailAndPassword("cloud@example.com", "secret1");

        DataHandler.LoadData(context, null);
        Idle();
        // Newer lastModified wins per name: Dark 3 (02-1 beats 01-1), Lost 4 (cloud's 05-1 beats
        // 03-1), and Heroes, kept only on the device. Fargo keeps the device's 1, although its
        // device date uses another format. The device's order is kept.
        assertEquals("Dark 3;Lost 4;Heroes 0;Fargo 1;", Names());

        File uploaded = new File(cloud.getRoot(), auth.getCurrentUser().getUid() + "/series-fire.txt");
        auth.signOut();
        DataHandler.LoadData(context, null);
        assertEquals("Dark 3;Lost 4;Heroes 0;Fargo 1;", Names());
        // The device file is expected to match the uploaded copy byte for byte, so the merged list
        // was saved in both places.
        assertEquals(new String(Files.readAllBytes(new File(context.getFilesDir(), "series.txt").toPath())),
                new String(Files.readAllBytes(uploaded.toPath())));
    }
}
