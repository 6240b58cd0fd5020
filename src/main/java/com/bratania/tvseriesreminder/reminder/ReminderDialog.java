/*
 * Shows a dialog for editing one series' reminder: a checkbox turns reminding on or off, a spinner
 * picks the day and a time picker picks the hour and minute. The caller must pass the series with
 * SetCurrentTVSeries before showing the dialog, because onCreateDialog reads it at once to seed
 * the controls. Choices stay in the dialog until Save, which writes them straight into that same
 * TVSeries object; nothing is written to storage here. Either button then calls the listener once
 * and drops it.
 */
package com.bratania.tvseriesreminder.reminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.BasicUtils;
import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

public class ReminderDialog extends DialogFragment
{
  public interface OnReminderDialogListener
  {
    void OnDialogHide();
  }
  /**
   * Called when either button closes the dialog, then set to null so a single press reports at
   * most once.
   */
  private OnReminderDialogListener onReminderDialogListener;
  public void SetOnReminderDialogListener(OnReminderDialogListener l) {onReminderDialogListener = l;}

  private LinearLayout contentLayout;
  private CheckBox notifyCheckBox;
  private Spinner daysSpinner;
  private TextView timeTextView;

  private TVSeries currentTVSeries;

  /**
   * Pending time choice, seeded from the series and copied into it only on Save, so Cancel leaves
   * the series' time as it was.
   */
  private int timePickerHour, timePickerMinute;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // A dialog that the system recreates, e.g. after a rotation, finds its series again by id.
    if (currentTVSeries == null)
      currentTVSeries = DataHandler.FindSeriesById(savedInstanceState.getInt("series-id"));
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View rootView = inflater.inflate(R.layout.reminder_dialog, null);
    builder.setView(rootView);

    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        if(onReminderDialogListener!=null)
          onReminderDialogListener.OnDialogHide();
        onReminderDialogListener = null;
      }
    });
    builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        // Turning reminders off leaves notifyDay, notifyHour and notifyMinute unchanged, so
        // re-enabling later starts from the old values.
        if(!notifyCheckBox.isChecked())
          currentTVSeries.notify = false;
        else
        {
          currentTVSeries.notify = true;
          // The spinner's position index is stored as the day, e.g. the third entry is saved as
          // notifyDay 2, and setSelection below restores it the same way.
          currentTVSeries.notifyDay = daysSpinner.getSelectedItemPosition();
          currentTVSeries.notifyHour = timePickerHour;
          currentTVSeries.notifyMinute = timePickerMinute;
        }
        if(onReminderDialogListener!=null)
          onReminderDialogListener.OnDialogHide();
        onReminderDialogListener = null;
      }
    });

    //get layout items
    contentLayout = (LinearLayout)rootView.findViewById(R.id.contentLayout);
    notifyCheckBox = (CheckBox)rootView.findViewById(R.id.notifyCheckBox);
    daysSpinner = (Spinner)rootView.findViewById(R.id.daysSpinner);
    timeTextView = (TextView)rootView.findViewById(R.id.timeTextView);

    notifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NotifyCheckBoxClicked();
      }
    });

    timeTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        // The picker opens at the series' stored time in 24-hour view; a chosen time updates only
        // the label and the pending fields.
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener()
        {
          @Override
          public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
          {
            timeTextView.setText(BasicUtils.GetStringFromTime(selectedHour, selectedMinute));
            timePickerHour = selectedHour;
            timePickerMinute = selectedMinute;
          }
        }, currentTVSeries.notifyHour, currentTVSeries.notifyMinute, true);
        mTimePicker.show();
      }
    });

    //set default values
    timePickerHour = currentTVSeries.notifyHour;
    timePickerMinute = currentTVSeries.notifyMinute;
    timeTextView.setText(BasicUtils.GetStringFromTime(currentTVSeries.notifyHour, currentTVSeries.notifyMinute));
    daysSpinner.setSelection(currentTVSeries.notifyDay);
    // An unchecked series starts with the day and time controls hidden; NotifyCheckBoxClicked
    // keeps that visibility in step as the box is toggled.
    if (currentTVSeries.notify)
    {
      notifyCheckBox.setChecked(true);
    }
    else
    {
      notifyCheckBox.setChecked(false);
      contentLayout.setVisibility(View.GONE);
    }

    return builder.create();
  }

  private void NotifyCheckBoxClicked()
  {
    if (notifyCheckBox.isChecked())
    {
      contentLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      contentLayout.setVisibility(View.GONE);
    }
  }

  public void SetCurrentTVSeries(TVSeries currentTVSeries)
  {
    this.currentTVSeries = currentTVSeries;
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt("series-id", currentTVSeries.id);
  }
}
