/*
 * Walks the main user paths through the real screens. It covers the first-run tutorial, adding
 * series and listing them in the tabs, search, the add screen's checks, marking episodes on the
 * details screen, editing, and switching language. Each test starts from AppTest's fresh install
 * and uses its helpers to click, open the started screens and lay out tab lists. Results are read
 * back from views, snackbars, the shared preferences and DataHandler's stored series.
 */
package com.bratania.tvseriesreminder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.tvseriesreminder.addseries.AddSeriesActivity;
import com.bratania.tvseriesreminder.main.tabs.MainPagerAdapter;

import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.main.SettingsActivity;
import com.bratania.tvseriesreminder.seriesdetails.SeriesDetailsActivity;
import com.bratania.tvseriesreminder.tutorial.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {
    @Test
    public void firstRunShowsTheTutorialWhoseLastPageOpensTheMainScreen() {
        // Without the "was-tutorial" flag that StartMain sets, the main screen finishes during
        // setup and starts the tutorial.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        TutorialActivity tutorial = Open(first.get(), TutorialActivity.class);

        View finish = tutorial.findViewById(R.id.destroyButton);
        // The finish button stays hidden until the last page. Page index 4 is the fifth and last
        // page of the tutorial pager.
        assertEquals(View.GONE, finish.getVisibility());
        ((ViewPager) tutorial.findViewById(R.id.pager)).setCurrentItem(4);
        Idle();
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.signInButton).getVisibility());
        Click(finish);

        // Finishing the tutorial stores the flag, so later starts go straight to the main screen.
        assertTrue(context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("was-tutorial", false));
        MainActivity main = Open(tutorial, MainActivity.class);
        assertTrue(!main.isFinishing());
    }

    @Test
    public void addedSeriesAreListedInTheirTabs() {
        MainActivity main = StartMain();
        AddSeries(main, "Dark", 2, 3);
        // The main screen is recreated between the two adds, so the second add runs on a new
        // instance of the screen.
        mainScreen.recreate();
        main = mainScreen.get();
        AddSeries(main, "Lost", 1);

        RecyclerView all = Tab(main, 0);
        assertEquals(2, all.getChildCount());
        assertEquals("Dark", Card(all, 0, R.id.tvSeriesButton));
        // With nothing watched yet, the next episode shown is season 1, episode 1.
        assertEquals("Next: S01 E01", Card(all, 0, R.id.progressTextView));
        assertEquals(2, Tab(main, 1).getChildCount());
        assertEquals(0, Tab(main, 2).getChildCount());
    }

    @Test
    public void searchFiltersTheShownTabByNameIgnoringCase() {
        MainActivity main = StartMain();
        AddSeries(main, "Dark", 1);
        AddSeries(main, "Lost", 1);
        // Laying out tab 0 first makes its list exist before the query is set. The second Tab call
        // then lays out the filtered result.
        Tab(main, 0);

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // "dA" matches "Dark" despite the case and does not match "Lost".
        search.setQuery("dA", false);
        RecyclerView all = Tab(main, 0);
        assertEquals(1, all.getChildCount());
        assertEquals("Dark", Card(all, 0, R.id.tvSeriesButton));
    }

    @Test
    public void addScreenRefusesWhatCannotBeSaved() throws InterruptedException {
        MainActivity main = StartMain();
        AddSeries(main, "Dark", 1);
        Click(main.findViewById(R.id.addButton));
        ActivityController<AddSeriesActivity> screen = Robolectric.buildActivity(AddSeriesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AddSeriesActivity add = screen.get();
        View layout = add.findViewById(R.id.addSeriesCoordinatorLayout);

        // The checks come in this order: a name of only spaces, no seasons, a season without
        // episodes, and a name already used. Each save is refused with its own message.
        Type(add, R.id.seriesNameEditText, "  ");
        Menu(add, R.id.saveButton);
        assertEquals("Enter the name of the series", Snackbar(layout));
        Type(add, R.id.seriesNameEditText, "Lost");
        Menu(add, R.id.saveButton);
        assertEquals("Add at least one season", Snackbar(layout));
        Tap(add.findViewById(R.id.seasonsCountRightArrow));
        Menu(add, R.id.saveButton);
        assertEquals("Every season needs at least one episode", Snackbar(layout));
        // Pausing and resuming keeps the season row added above; the plus tap below needs it.
        screen.pause().resume();
        Type(add, R.id.seriesNameEditText, "Dark");
        Tap(((ViewGroup) add.findViewById(R.id.scrolViewLayout)).getChildAt(0).findViewById(R.id.plusButton));
        Menu(add, R.id.saveButton);
        assertEquals("This series already exists", Snackbar(layout));
        assertFalse(add.isFinishing());

        View left = add.findViewById(R.id.seasonsCountLeftArrow);
        // The arrow is held pressed while real time passes. Once released and idled, the season
        // count has gone from 1 to 0 and the arrow is disabled.
        left.setPressed(true);
        left.performLongClick();
        Thread.sleep(300);
        left.setPressed(false);
        Idle();
        assertEquals("0", ((TextView) add.findViewById(R.id.seasonsCountTextView)).getText().toString());
        assertFalse(left.isEnabled());

        // Leaving with back asks first. Confirming closes the screen without saving "Dark" again,
        // so only one series is stored.
        add.onBackPressed();
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        assertEquals(1, DataHandler.allTVSeries.size());
    }

    private static ViewGroup Season(SeriesDetailsActivity details, int season) {
        return (ViewGroup) ((ViewGroup) details.findViewById(R.id.detailsScrollViewLayout)).getChildAt(season);
    }

    @Test
    public void detailsMarkEpisodesWatchedAndLeavingAsksToSave() {
        MainActivity main = StartMain();
        AddSeries(main, "Dark", 3, 2);
        SeriesDetailsActivity details = OpenCard(main, 0);
        assertEquals("Dark", details.getTitle().toString());
        // Season 0's episode buttons are shown. A later season starts with its buttons collapsed
        // to height 0.
        ViewGroup toggles = Season(details, 0).findViewById(R.id.episodesTogglesLayout);
        assertEquals(3, toggles.getChildCount());
        View laterSeason = Season(details, 1).findViewById(R.id.episodesTogglesLayout);
        assertEquals(2, ((ViewGroup) laterSeason).getChildCount());
        assertEquals(0, laterSeason.getLayoutParams().height);
        Click(Season(details, 1).findViewById(R.id.showTogglesButton));
        // Idling one second lets the expand animation finish, so the later season ends at the
        // height of an open season.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toggles.getHeight(), laterSeason.getHeight());

        // Checking episode 2 also checks episode 1, which comes before it, and leaves episode 3
        // unchecked.
        Click(toggles.getChildAt(1));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((ToggleButton) toggles.getChildAt(0)).isChecked());
        assertFalse(((ToggleButton) toggles.getChildAt(2)).isChecked());
        assertEquals(200, ((ProgressBar) Season(details, 0).findViewById(R.id.seasonProgressBar)).getProgress());
        Menu(details, R.id.setFavorite);

        details.onBackPressed();
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(details.isFinishing());
        // The data is loaded again from storage, so the asserts below check what was saved, not
        // the in-memory copy.
        DataHandler.LoadData(context, null);
        assertEquals(2, DataHandler.FindSeriesByName("Dark").watchedEpisodes);
        assertEquals("Next: S01 E03", Card(Tab(main, 0), 0, R.id.progressTextView));
        // After setFavorite and saving, tab 3 lists the series.
        assertEquals(1, Tab(main, 3).getChildCount());
    }

    @Test
    public void editRenamesTheSeriesAndChangesItsSeasons() {
        MainActivity main = StartMain();
        AddSeries(main, "Dark", 3);
        Click(Tab(main, 0).getChildAt(0).findViewById(R.id.tvSeriesButton));
        ActivityController<SeriesDetailsActivity> details = Robolectric.buildActivity(SeriesDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        Menu(details.get(), R.id.edit);
        // The details screen is paused before edit opens, as when another activity covers it. On
        // resume it shows the edited series.
        details.pause();
        AddSeriesActivity edit = Open(details.get(), AddSeriesActivity.class);
        assertEquals("Dark", ((TextView) edit.findViewById(R.id.seriesNameEditText)).getText().toString());
        Type(edit, R.id.seriesNameEditText, "Dark Days");
        Tap(edit.findViewById(R.id.seasonsCountRightArrow));
        // Row 1 is the season just added by the arrow; it gets one episode, so the series ends
        // with two seasons.
        Tap(((ViewGroup) edit.findViewById(R.id.scrolViewLayout)).getChildAt(1).findViewById(R.id.plusButton));
        Menu(edit, R.id.saveButton);
        assertTrue(edit.isFinishing());

        details.resume();
        Idle();
        assertEquals("Dark Days", details.get().getTitle().toString());
        assertEquals(2, ((ViewGroup) details.get().findViewById(R.id.detailsScrollViewLayout)).getChildCount());
    }

    @Test
    public void settingsSwitchTheLanguageAndBack() {
        MainActivity main = StartMain();
        Drawer(main, R.id.settings);
        SettingsActivity settings = Open(main, SettingsActivity.class);
        assertEquals("System default", ((Button) settings.findViewById(R.id.languageButton)).getText().toString());

        ChooseLanguage(settings, 2);
        // Choosing a language finishes the main screen. A new settings screen and a new main
        // screen then show the chosen texts.
        assertTrue(main.isFinishing());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Slovenčina", ((Button) settings.findViewById(R.id.languageButton)).getText().toString());
        assertEquals("Všetky", ((MainPagerAdapter) ((ViewPager) StartMain().findViewById(R.id.mainPager)).getAdapter()).getPageTitle(0));

        // Index 1 brings the main screen's tab title back to "All".
        ChooseLanguage(settings, 1);
        assertEquals("All", ((MainPagerAdapter) ((ViewPager) StartMain().findViewById(R.id.mainPager)).getAdapter()).getPageTitle(0));
    }

    private static void ChooseLanguage(SettingsActivity settings, int language) {
        Click(settings.findViewById(R.id.languageButton));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(language, true);
        Answer(DialogInterface.BUTTON_POSITIVE);
    }
}
