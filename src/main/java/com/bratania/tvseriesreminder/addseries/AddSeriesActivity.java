/*
 * Lets the user create a series or change an existing one by entering a name and an episode count
 * for each season. The intent extra "editing-series-id" selects edit mode when DataHandler finds
 * that series; otherwise a new series is built. Season rows are NewSeriesEpisodesCountFragment
 * instances kept in episodesCountFragments in season order. The arrow buttons add and remove rows,
 * and their long presses run worker threads that post messages to seasonsHandler. Saving checks
 * the name, the season count, duplicates and the episode counts before adding a TVSeries or
 * rewriting the edited one; leaving with unsaved input asks for confirmation first.
 */
package com.bratania.tvseriesreminder.addseries;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.BasicUtils;
import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.seriesdetails.SeriesDetailsActivity;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

import java.util.ArrayList;
import java.util.Arrays;

// Activity for adding new series, or opening/editing existing one


public class AddSeriesActivity extends AppCompatActivity {

    /**
     * Root view for the validation snackbars shown while this screen stays open.
     */
    private CoordinatorLayout addSeriesCoordinatorLayout;

    // elements in activity
    private TextView seasonsCountTextView;
    private EditText seriesNameEditText;
    private ImageButton seasonsCountLeftArrow;
    private ImageButton seasonsCountRightArrow;
    private LinearLayout scrollViewLayout;

    /**
     * Null in add mode; otherwise the series found by the intent's id, which a save changes in
     * place and the back check compares against.
     */
    private TVSeries editingSeries = null;
    /**
     * Number of seasons shown; IncreaseSeasonsCount, DecreaseSeasonsCount and FillInEditing keep
     * it equal to the size of episodesCountFragments.
     */
    private int currentSeasonsCount = 0;
    /**
     * One fragment per season, in season order; index i is read as season i + 1 when episode
     * counts are collected.
     */
    private ArrayList<NewSeriesEpisodesCountFragment> episodesCountFragments = new ArrayList<>();

    /**
     * Created with the activity, so its messages are handled on the UI thread. The long-press
     * worker threads send what 0 to drop a season and what 1 to add one, so the view changes they
     * trigger run here and not on those threads.
     */
    private Handler seasonsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    DecreaseSeasonsCount();
                    break;

                case 1:
                    IncreaseSeasonsCount();
                    break;
            }

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_series);

        // create elements
        addSeriesCoordinatorLayout = findViewById(R.id.addSeriesCoordinatorLayout);
        // A missing extra gives -1, and whatever FindSeriesById returns for it decides the mode; a
        // non-null result means edit mode.
        editingSeries = DataHandler.FindSeriesById(getIntent().getIntExtra("editing-series-id", -1));

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (editingSeries != null) {
            toolbar.setTitle(R.string.edit_tv_series);
        } else {
            toolbar.setTitle(R.string.add_new_series);
        }
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_home_as_up);

        seasonsCountTextView = findViewById(R.id.seasonsCountTextView);
        seasonsCountLeftArrow = findViewById(R.id.seasonsCountLeftArrow);
        seasonsCountRightArrow = findViewById(R.id.seasonsCountRightArrow);
        scrollViewLayout = findViewById(R.id.scrolViewLayout);
        seriesNameEditText = findViewById(R.id.seriesNameEditText);

        // initialize
        seasonsCountLeftArrow.setEnabled(false);
        // The count starts at 0, so the left arrow is disabled before the listeners are attached;
        // FillInEditing enables it later in edit mode.
        SetArrowsLongPress();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced before the activity uses it, so resources and strings are
        // resolved through the context LanguagesHandler returns.
        super.attachBaseContext(LanguagesHandler.GetInstance().GetBaseContext(newBase));
    }

    @Override
    protected void onResume() {
        // initialize scrollview; a later resume keeps the seasons this screen already shows
        if (episodesCountFragments.isEmpty()) {
            // Clearing before FillInEditing means the rows come only from the stored series, one
            // per season.
            scrollViewLayout.removeAllViews();

            if (editingSeries != null) {
                FillInEditing();
            }
        }


        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        switch(menuItem.getItemId()) {
            case R.id.saveButton:
                SaveButtonClicked();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_series, menu);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back, like the toolbar up arrow, goes through the discard check instead of closing
        // directly.
        ShowSaveDialog();
    }

    @Override
    public boolean onSupportNavigateUp() {

        ShowSaveDialog();
        return true;
    }

    public void IncreaseSeasonsCount(){
        currentSeasonsCount += 1;
        seasonsCountTextView.setText(String.valueOf(currentSeasonsCount));
        // Any count above 0 can be decreased, so the left arrow is enabled again here.
        seasonsCountLeftArrow.setEnabled(true);

        // The new row gets season number currentSeasonsCount and 0 episodes; going from 2 to 3
        // adds a row for season 3, which must be given a count before saving.
        AddOneSeason(currentSeasonsCount, 0);
    }

    public void DecreaseSeasonsCount(){
        // a long-press message queued before the arrow was disabled can still arrive at 0
        if (currentSeasonsCount == 0)
            return;
        currentSeasonsCount -= 1;
        seasonsCountTextView.setText(String.valueOf(currentSeasonsCount));
        if (currentSeasonsCount == 0) {
            // Disabling at 0 also ends the left long-press loop, which checks isEnabled on each
            // pass.
            seasonsCountLeftArrow.setEnabled(false);
        }

        // The last row is destroyed and removed from the list together, so the list and the layout
        // keep the same season order.
        episodesCountFragments.get(episodesCountFragments.size() - 1).DestroyThisFragment();
        episodesCountFragments.remove(episodesCountFragments.size() - 1);
    }

    private void AddOneSeason(int season, int episodesCount) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // create new fragment
        Bundle bundle = new Bundle();
        // The fragment receives its season number and starting count through these arguments.
        bundle.putInt("season", season);
        bundle.putInt("episodesCount", episodesCount);

        NewSeriesEpisodesCountFragment fragment = new NewSeriesEpisodesCountFragment();
        fragment.setArguments(bundle);

        transaction.add(R.id.scrolViewLayout, fragment);
        transaction.commit();

        // Added to the list at once, although commit only schedules the transaction, so the
        // fragment's view joins scrolViewLayout later.
        episodesCountFragments.add(fragment);
    }

    private void SaveButtonClicked(){
        // Checks run in this order: a name with a non-whitespace character, at least one season
        // row, no other series with that name (not checked in edit mode), then a non-zero count in
        // every season. The first failure shows a snackbar and nothing is saved.
        if (IsNameOk(seriesNameEditText.getText().toString())) {

            if (scrollViewLayout.getChildCount() != 0) {

                if (DataHandler.FindSeriesByName(seriesNameEditText.getText().toString()) == null ||
                        editingSeries != null) {
                // the series does not exist

                    int[] seriesEpisodes = new int[scrollViewLayout.getChildCount()];

                    // kontrola, jestli bol niekde zadany zly alebo chybajuci pocet epizod
                    for (int i = 0; i < seriesEpisodes.length; i++) {

                        // Values come from episodesCountFragments by index while the array length
                        // is the layout's child count, so both must hold the seasons in the same
                        // order; counts 10, 0, 8 stop at the second season.
                        seriesEpisodes[i] = episodesCountFragments.get(i).currentEpisodesCount;
                        if (seriesEpisodes[i] == 0) {
                            // chyba
                            Snackbar.make(addSeriesCoordinatorLayout, R.string.add_wrong_episodes, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (editingSeries == null) {
                        // A new series gets its id from GetNextUniqueID and is added through
                        // DataHandler; the main list is refreshed through its static instance
                        // before the snackbar is shown on the main screen's layout.
                        int uniqueInt = DataHandler.GetNextUniqueID(this);
                        TVSeries newSeries = new TVSeries(seriesNameEditText.getText().toString(), seriesEpisodes, uniqueInt);
                        // save new series
                        DataHandler.AddNewSeries(newSeries, this);
                        // update the main
                        MainActivity.instance.UpdateContent();
                        Snackbar.make(MainActivity.mainCoordinatorLayout, R.string.series_successfully_added, Snackbar.LENGTH_SHORT).show();

                    } else {
                        // editujes seriu
                        editingSeries.name = seriesNameEditText.getText().toString();
                        // The edited object takes the new name and per-season array directly.
                        editingSeries.episodes = seriesEpisodes;

                        // posun watched episodes
                        editingSeries.watchedEpisodes = BasicUtils.Clamp(editingSeries.watchedEpisodes, 0, editingSeries.GetEpisodesCount());

                        // The watched count was just passed through Clamp with bounds 0 and
                        // GetEpisodesCount() for the new seasons. The message goes to the details
                        // screen's layout because this activity is about to finish.
                        Snackbar.make(SeriesDetailsActivity.seriesDetailsCoordinatorLayout, R.string.series_successfully_edited, Snackbar.LENGTH_SHORT).show();
                    }


                    // finish activity
                    finish();

                } else {
                    // the series exists
                    Snackbar.make(addSeriesCoordinatorLayout, R.string.add_series_exists, Snackbar.LENGTH_SHORT).show();
                }

            } else {
                //"Wrong seasons"
                Snackbar.make(addSeriesCoordinatorLayout, R.string.add_wrong_seasons, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            //"Invalid name"
            Snackbar.make(addSeriesCoordinatorLayout, R.string.add_wrong_name, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the edited series into the form: the season count equals the stored array's length,
     * and row i gets season i + 1 with its stored count, so episodes {10, 12} gives season 1 with
     * 10 and season 2 with 12.
     */
    private void FillInEditing(){

        // fill in series name
        currentSeasonsCount = editingSeries.episodes.length;
        seriesNameEditText.setText(editingSeries.name);
        seasonsCountTextView.setText(String.valueOf(currentSeasonsCount));
        // Enabled regardless of the count; with an empty stored array the count is 0 and the guard
        // in DecreaseSeasonsCount still stops it going below 0.
        seasonsCountLeftArrow.setEnabled(true);

        for (int i = 0; i < currentSeasonsCount; i++) {

            AddOneSeason(i + 1, editingSeries.episodes[i]);

        }

    }

    // holding an arrow keeps changing the seasons count every 75 ms
    private void SetArrowsLongPress(){

        seasonsCountLeftArrow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The worker only reads the button state and sleeps; each change is posted to
                // seasonsHandler, about one every 75 ms, until the press ends or the arrow is
                // disabled at 0 seasons.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        while (seasonsCountLeftArrow.isPressed() && seasonsCountLeftArrow.isEnabled()) {

                            seasonsHandler.sendEmptyMessage(0);

                            try {
                                Thread.sleep(75);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                t.start();

                return false;
            }
        });

        seasonsCountLeftArrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Each press changes the count once at ACTION_DOWN; returning
                // false lets the view keep handling the touch, which is what lets it become
                // pressed and fire the long click.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    DecreaseSeasonsCount();

                return false;
            }
        });

        seasonsCountRightArrow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The only stop condition is release, so holding the right arrow keeps
                        // adding seasons with no upper bound.
                        while (seasonsCountRightArrow.isPressed()) {

                            seasonsHandler.sendEmptyMessage(1);

                            try {
                                Thread.sleep(75);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }});

                t.start();

                return false;
            }
        });

        seasonsCountRightArrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // One season is added when the finger goes down, before any long press starts.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    IncreaseSeasonsCount();

                return false;
            }
        });

    } //metoda long press

// ================================== Save dialog ==============================================

    private void ShowSaveDialog(){
        // In edit mode the dialog is skipped only if both the season array and the name match the
        // stored series exactly; any difference falls through to the confirmation.
        if (editingSeries != null) {
            // editing series
            if (Arrays.equals(editingSeries.episodes, GetEpisodes())
                    && editingSeries.name.equals(seriesNameEditText.getText().toString())){
                // nothing changed
                finish();

                return;
            }
        } else if (seriesNameEditText.getText().toString().length() != 0
                || currentSeasonsCount != 0){
            // not editing series and something is filled in --> continue to another alert
        } else {
            // not editing series and nothing is filled in -> cancel
            finish();
            // update the main when you press "Back"
            MainActivity.instance.UpdateContent();

            return;
        }

        // In add mode the dialog appears when the name field has any characters, even only spaces,
        // or at least one season exists; an empty form closes at once and refreshes the main list.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(R.string.discard_changes);

        // Yes closes without saving; No has no listener, so it just dismisses the dialog and stays
        // on this screen.
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                finish();

            }
        });

        alert.setNegativeButton(R.string.no, null);

        alert.show();
    }

    /**
     * Returns true at the first non-whitespace character, so an empty name or "   " fails and "  a
     * " passes.
     */
    private boolean IsNameOk(String name){
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isWhitespace(name.charAt(i))){
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the current per-season counts the same way SaveButtonClicked does, without rejecting
     * zeros, for the unsaved-change comparison.
     */
    private int[] GetEpisodes(){
        int[] seriesEpisodes = new int[scrollViewLayout.getChildCount()];

        for (int i = 0; i < seriesEpisodes.length; i++) {
            seriesEpisodes[i] = episodesCountFragments.get(i).currentEpisodesCount;
        }

        return seriesEpisodes;
    }
}
