/*
 * Shows and edits one series: season fragments let the user mark watched episodes, and the menu
 * saves, deletes, resets, edits, toggles favorite or opens the reminder dialog. All edits,
 * including those from ReminderDialog, change the TVSeries object found by id. A copy taken in
 * onCreate is compared with it to enable the save button and to decide whether leaving asks to
 * save or discard. Saving writes the data through DataHandler and refreshes MainActivity; if the
 * reminder dialog was opened, it also schedules the series' next reminder.
 */
package com.bratania.tvseriesreminder.seriesdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.addseries.AddSeriesActivity;
import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.reminder.ReminderDialog;

import java.util.ArrayList;

public class SeriesDetailsActivity extends AppCompatActivity implements SeriesDetailsSeasonFragment.OnSeasonListener
{
  public static CoordinatorLayout seriesDetailsCoordinatorLayout;

  private TVSeries currentTVSeries;
  /**
   * Snapshot of the series as it was when the screen opened. Discard copies it back, and equals
   * against it decides whether anything changed.
   */
  private TVSeries oldTVSeries;

  private LinearLayout detailsScrollviewLayout;
  private ArrayList<SeriesDetailsSeasonFragment> seasonFragments;

  private MenuItem saveButton;

  /**
   * Set as soon as the reminder dialog is shown, even if that dialog is then cancelled. Only when
   * it is set does saving reschedule the reminder.
   */
  private boolean wasReminderUpdated = false;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_series_details);

    //coordinatorlayout
    seriesDetailsCoordinatorLayout = (CoordinatorLayout)findViewById(R.id.seriesDetailsCoordinatorLayout);

    //toolbar
    Toolbar seriesDetailsToolbar = (Toolbar)findViewById(R.id.toolbar);
    seriesDetailsToolbar.setOverflowIcon(ContextCompat.getDrawable(this,R.drawable.ic_overflow_menu));
    setSupportActionBar(seriesDetailsToolbar);
    //back button
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_home_as_up);

    //get current show values
    int currentSeriesId = getIntent().getIntExtra("current-series-id", -1);
    // The same key is set on the tap intent built in ReminderNotifications, so tapping a reminder
    // opens this screen for its series.
    currentTVSeries = DataHandler.FindSeriesById(currentSeriesId);
    //set title
    setTitle(currentTVSeries.name);
    //deep copy old values
    oldTVSeries = new TVSeries(currentTVSeries);

    detailsScrollviewLayout = (LinearLayout)findViewById(R.id.detailsScrollViewLayout);
  }

  protected void attachBaseContext(Context newBase)
  {
    super.attachBaseContext(LanguagesHandler.GetInstance().GetBaseContext(newBase));
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    //create fragments
    CreateDetails();
    UpdateSaveButton();
  }

  @Override
  public void onBackPressed()
  {
    // Back never leaves directly: CheckForChanges either finishes at once or first asks about
    // unsaved edits.
    CheckForChanges();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.saveButton:
        currentTVSeries.UpdateLastTimeModified();
        DataHandler.SaveData(this);
        MainActivity.instance.UpdateContent();
        if(wasReminderUpdated)
          currentTVSeries.SendNextNotification(this);
        // The Snackbar is anchored on the main screen's layout because this activity finishes
        // right after.
        Snackbar.make(MainActivity.mainCoordinatorLayout, R.string.data_saved, Snackbar.LENGTH_SHORT).show();
        finish();
        return true;
      case R.id.delete:
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(R.string.delete_this_show);
        alertBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            //cancel notifications
            currentTVSeries.DeleteNextNotification(SeriesDetailsActivity.this);
            //delete of list
            DataHandler.allTVSeries.remove(currentTVSeries);
            MainActivity.instance.UpdateContent();

            DataHandler.SaveData(SeriesDetailsActivity.this);
            finish();
          }
        });
        alertBuilder.setNegativeButton(R.string.cancel, null);
        alertBuilder.show();
        return true;
      case R.id.edit:
        Intent intent = new Intent(this, AddSeriesActivity.class);
        intent.putExtra("editing-series-id", currentTVSeries.id);
        startActivity(intent);
        return true;
      case R.id.reset:
        // Resetting zeroes the counter and lets each fragment refresh. It then shows only the
        // first season's toggles and scrolls back to the top.
        currentTVSeries.watchedEpisodes = 0;
        UpdateValues();
        seasonFragments.get(0).ShowTogglesButtonsLayout();
        for(int i = 1; i < seasonFragments.size(); i++)
        {
          seasonFragments.get(i).HideTogglesButtonsLayout();
        }
        ((ScrollView)detailsScrollviewLayout.getParent()).scrollTo(0,0);
        return true;
      case R.id.setFavorite:
        currentTVSeries.favorite = !currentTVSeries.favorite;
        UpdateSaveButton();
        // Uses break rather than return, so the result comes from the superclass call below.
        break;
      case R.id.setReminder:
        ReminderDialog reminderDialog = new ReminderDialog();
        reminderDialog.SetCurrentTVSeries(currentTVSeries);
        reminderDialog.SetOnReminderDialogListener(new ReminderDialog.OnReminderDialogListener() {
          @Override
          public void OnDialogHide()
          {
            UpdateSaveButton();
          }
        });
        reminderDialog.show(getSupportFragmentManager(),"ReminderDialogFragment");
        // The flag is set when the dialog opens. The dialog's listener only refreshes the save
        // button after the dialog's edits have landed in currentTVSeries.
        wasReminderUpdated = true;
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onSupportNavigateUp()
  {
    CheckForChanges();
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_series_details,menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Relies on the menu order in menu_series_details: item 0 is save and item 4 is the favorite
    // checkbox. The save item is kept here so UpdateSaveButton can act on it.
    saveButton = menu.getItem(0);
    UpdateSaveButton();

    //setFavorite checkbox
    MenuItem favoriteItem = menu.getItem(4);
    favoriteItem.setChecked(currentTVSeries.favorite);

    return super.onPrepareOptionsMenu(menu);
  }

  private void CreateDetails()
  {
    setTitle(currentTVSeries.name);

    //create fragments
    seasonFragments = new ArrayList<>();
    // Old season views are removed first, then one fragment is added per season with the series id
    // and its season index; e.g. an episodes array of length 3 gives fragments for indexes 0, 1
    // and 2.
    detailsScrollviewLayout.removeAllViews();
    FragmentManager fragmentManager = getSupportFragmentManager();
    for(int i = 0; i < currentTVSeries.episodes.length; i++)
    {
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      Bundle b = new Bundle();
      b.putInt("current-series-id", currentTVSeries.id);
      b.putInt("season-index", i);
      SeriesDetailsSeasonFragment seasonFragment = new SeriesDetailsSeasonFragment();
      seasonFragment.setArguments(b);
      fragmentTransaction.add(R.id.detailsScrollViewLayout,seasonFragment);
      fragmentTransaction.commit();
      seasonFragments.add(seasonFragment);
    }
  }

  private void CheckForChanges()
  {
    // With no changes it simply finishes. Otherwise save follows the menu save path, and discard
    // restores the snapshot into the edited object before closing.
    if(!currentTVSeries.equals(oldTVSeries))
    {
      AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
      alertBuilder.setMessage(R.string.save_changes);
      alertBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          currentTVSeries.UpdateLastTimeModified();
          DataHandler.SaveData(SeriesDetailsActivity.this);
          Snackbar.make(MainActivity.mainCoordinatorLayout, R.string.data_saved, Snackbar.LENGTH_SHORT).show();
          finish();
          MainActivity.instance.UpdateContent();
          if(wasReminderUpdated)
            currentTVSeries.SendNextNotification(SeriesDetailsActivity.this);
        }
      });

      alertBuilder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          // Copies the snapshot back into the same object, which also undoes any reminder settings
          // changed in the dialog.
          currentTVSeries.SetValues(oldTVSeries);
          finish();
          MainActivity.instance.UpdateContent();
        }
      });

      alertBuilder.show();
    }
    else
      finish();
  }

  //events
  @Override
  public void SeasonToggleButtonClicked(ToggleButton currentToggle)
  {
    // UpdateValues runs first so the season index and counts read below reflect the toggle just
    // clicked.
    UpdateValues();

    //if a new season has just been reached, hide the toggles of the previous season and show the current season's toggles
    if(currentTVSeries.GetWatchedEpisodesFromSeason(currentTVSeries.GetCurrentSeasonIndex()) == 0 && currentTVSeries.GetCurrentSeasonIndex()!=0 && currentToggle.isChecked())
    {
      seasonFragments.get(currentTVSeries.GetCurrentSeasonIndex()-1).HideTogglesButtonsLayout();
      seasonFragments.get(currentTVSeries.GetCurrentSeasonIndex()).ShowTogglesButtonsLayout();
    }
  }

  private void UpdateValues()
  {
    //update watchedEpisodes counter
    for(int i = 0; i < seasonFragments.size(); i++)
    {
      seasonFragments.get(i).UpdateValues();
    }

    UpdateSaveButton();
  }

  private void UpdateSaveButton()
  {
    Log.d("details","UpdateSaveButton()");
    // The menu may not be prepared yet when onResume calls this, so it returns early;
    // onPrepareOptionsMenu calls it again once the item exists.
    if(saveButton == null)
      return;

    if(currentTVSeries.equals(oldTVSeries))
      saveButton.setEnabled(false);
    else
      saveButton.setEnabled(true);
  }

  /**
   * The scroll offset is position times the current season index; e.g. position 500 with index 2
   * scrolls to y 1000, and index 0 always scrolls to the top.
   */
  public void UpdateScrollView(int position)
  {
    ((ScrollView)detailsScrollviewLayout.getParent()).scrollTo(0,position*currentTVSeries.GetCurrentSeasonIndex());
  }
}
