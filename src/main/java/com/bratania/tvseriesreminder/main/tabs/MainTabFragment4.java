/*
 * Shows the series in the shared favoriteTVSeries list as a grid. onViewCreated finds a progress
 * bar, an empty-list text and a recycler, and gives the recycler an adapter holding a copy of the
 * list. DataLoadCompleted refreshes that copy, hides the progress bar and shows the grid.
 * ShowProgressBar returns to the loading state, and UpdateContent recopies the shared list.
 */
package com.bratania.tvseriesreminder.main.tabs;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

import java.util.ArrayList;

public class MainTabFragment4 extends MainTabFragmentBase
{
	// shows favorite TVSeries
	private ProgressBar progressBar;

	private TextView noSeriesTextView;

	private RecyclerView recyclerView;

	/**
	 * Set in onViewCreated, so before then GetRecyclerAdapter returns null and GetShowingTVSeries
	 * throws.
	 */
	private MainRecyclerAdapter recyclerAdapter;


	@Override
	public ArrayList<TVSeries> GetAllTVSeries()
	{
		return DataHandler.favoriteTVSeries;
	}


	@Override
	public ArrayList<TVSeries> GetShowingTVSeries()
	{
		return this.recyclerAdapter.GetShowingTVSeries();
	}


	@Override
	public MainRecyclerAdapter GetRecyclerAdapter()
	{
		return this.recyclerAdapter;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_main_tab4, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar4);
		noSeriesTextView = (TextView) view.findViewById(R.id.noSeries4);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView4);

		// If the data loaded before this view was built, the progress bar is hidden here rather
		// than by a later DataLoadCompleted.
		if (DataHandler.dataLoaded)
		{
			progressBar.setVisibility(View.GONE);
			UpdateNoSeriesText();
		}

		// The adapter holds a copy; changes to the shared list reach the grid only through
		// UpdateContent.
		recyclerAdapter = new MainRecyclerAdapter(DataHandler.favoriteTVSeries);

		UpdateGridLayout();
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(recyclerAdapter);

		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void UpdateGridLayout()
	{
		// A fresh manager on each call lets a new MainActivity.TABS_COLUMNS value take effect.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), MainActivity.TABS_COLUMNS);
		recyclerView.setLayoutManager(gridLayoutManager);
	}


	@Override
	public void DataLoadCompleted()
	{
		// The adapter is refilled before the grid becomes visible, so no stale rows flash up.
		this.UpdateContent();

		progressBar.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}


	@Override
	public void UpdateContent()
	{
		recyclerAdapter.SetShowingTVSeries(DataHandler.favoriteTVSeries);
		// Rebinds every row, because the adapter is not told which items changed.
		recyclerAdapter.notifyDataSetChanged();

		UpdateNoSeriesText();
	}


	@Override
	public void ShowProgressBar()
	{
		noSeriesTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}


	private void UpdateNoSeriesText()
	{
		// Checks the shared list, which equals the adapter's copy after UpdateContent.
		if (DataHandler.favoriteTVSeries.size() == 0)
			noSeriesTextView.setVisibility(View.VISIBLE);
		else
			noSeriesTextView.setVisibility(View.GONE);
	}
}
