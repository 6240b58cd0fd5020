/*
 * Binds a list of series to grid cells. Each cell shows the series name on a button that opens the
 * details screen with the series id, a progress line and bar, an optional reminder day and time,
 * and a favorite marker. The adapter keeps its own shallow copy of the list it is given. Later
 * changes to the source list only show after SetShowingTVSeries is called with it and the owner
 * notifies the adapter.
 */
package com.bratania.tvseriesreminder.main.tabs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.BasicUtils;
import com.bratania.tvseriesreminder.seriesdetails.SeriesDetailsActivity;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

import java.util.ArrayList;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.MainViewHolder>
{

    /**
     * Shallow copy: the series objects are shared with the source list, but adding or removing
     * there does not change this list.
     */
    private ArrayList<TVSeries> showingTVSeries;

	public void SetShowingTVSeries(ArrayList<TVSeries> value)
	{
		// Needs a non-null list, since the ArrayList copy constructor throws otherwise; the caller
		// must still notify the adapter to redraw.
		this.showingTVSeries = new ArrayList<>(value);
	}

	public ArrayList<TVSeries> GetShowingTVSeries()
	{
		// Returns the internal copy itself, so a caller that edits it changes what the next bind
		// draws.
		return this.showingTVSeries;
	}


	public MainRecyclerAdapter(ArrayList<TVSeries> showingTVSeries)
	{
		this.showingTVSeries = new ArrayList<>(showingTVSeries);
	}


	/**
	 * Holds the child views of one series_button cell so binding does not search for them again.
	 */
	public class MainViewHolder extends RecyclerView.ViewHolder
    {
		public Button tvSeriesButton;
        public ProgressBar progressBar;
		public TextView progressTextView;
		public LinearLayout reminderLayout;
		public TextView reminderTextView;
		public ImageView favoriteImage;

		public MainViewHolder(View v)
        {
            super(v);
            tvSeriesButton = (Button) v.findViewById(R.id.tvSeriesButton);
            progressBar = (ProgressBar) v.findViewById(R.id.seriesProgressBar);
			progressTextView = (TextView) v.findViewById(R.id.progressTextView);
			reminderLayout = (LinearLayout) v.findViewById(R.id.reminderLayout);
			reminderTextView = (TextView) v.findViewById(R.id.reminderTextView);
			favoriteImage = (ImageView) v.findViewById(R.id.favoriteImage);
        }
    }


    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_button, parent, false);
        return new MainViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MainViewHolder mainViewHolder, int position)
    {
        mainViewHolder.tvSeriesButton.setText(showingTVSeries.get(position).name);
        // A new listener is set on every bind, replacing the one left from the series this
        // recycled holder showed before.
        mainViewHolder.tvSeriesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(mainViewHolder.itemView.getContext(), SeriesDetailsActivity.class);
				// Reads the position at click time, since the bound position can go stale after
				// items move; a row being removed has none.
				if (mainViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
					return;
				// Reads the field at click time, so it uses whatever list SetShowingTVSeries last
				// installed.
				i.putExtra("current-series-id", showingTVSeries.get(mainViewHolder.getAdapterPosition()).id);
                mainViewHolder.itemView.getContext().startActivity(i);
            }
        });

		// if the series is not seen yet, show the next episode, otherwise just show: seen
		if (showingTVSeries.get(position).watchedEpisodes == showingTVSeries.get(position).GetEpisodesCount())
		{
			mainViewHolder.progressTextView.setText(mainViewHolder.itemView.getContext().getString(R.string.seen));
		}
		else
		{
			// For 7 watched of 10 episodes this reads the next label, a colon, then whatever
			// GetProgressText returns; at 10 of 10 the seen text is used instead.
			String progressText = mainViewHolder.itemView.getContext().getString(R.string.next) + ": " + showingTVSeries.get(position).GetProgressText();
			mainViewHolder.progressTextView.setText(progressText);
		}

		// if reminder set, display it
		if (showingTVSeries.get(position).notify)
		{
			// Visibility is set in both branches because a recycled holder keeps the state of the
			// series it showed before.
			mainViewHolder.reminderLayout.setVisibility(View.VISIBLE);
			// notifyDay indexes the days string array, so it must lie within that array's bounds.
			String reminderText = mainViewHolder.itemView.getContext().getResources().getStringArray(R.array.days)[showingTVSeries.get(position).notifyDay] + " "
					+ BasicUtils.GetStringFromTime(showingTVSeries.get(position).notifyHour, showingTVSeries.get(position).notifyMinute);
			mainViewHolder.reminderTextView.setText(reminderText);
		}
		else
			mainViewHolder.reminderLayout.setVisibility(View.GONE);

		// set "favorite" image visible or gone
		if (showingTVSeries.get(position).favorite)
		{
			mainViewHolder.favoriteImage.setVisibility(View.VISIBLE);
		}
		else
			mainViewHolder.favoriteImage.setVisibility(View.GONE);

		// setup progress bar
		mainViewHolder.progressBar.setMax(showingTVSeries.get(position).GetEpisodesCount());
		// Max is set first because the bar clamps progress to its current max; with 7 of 10 the
		// bar fills seven tenths.
		mainViewHolder.progressBar.setProgress(showingTVSeries.get(position).watchedEpisodes);
    }


    @Override
    public int getItemCount()
    {
        return showingTVSeries.size();
    }
}
