/*
 * Defaults for the tab calls made through the pager adapter: getters return null and actions do
 * nothing unless a tab subclass overrides them, as each of the four tabs does.
 */
package com.bratania.tvseriesreminder.main.tabs;

import android.support.v4.app.Fragment;

import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

import java.util.ArrayList;

public class MainTabFragmentBase extends Fragment
{
	public ArrayList<TVSeries> GetAllTVSeries()
	{
		return null;
	}


	public ArrayList<TVSeries> GetShowingTVSeries()
	{
		return null;
	}


	public MainRecyclerAdapter GetRecyclerAdapter()
	{
		return null;
	}


	public void UpdateGridLayout()
	{

	}


	public void DataLoadCompleted()
	{

	}


	public void UpdateContent()
	{

	}


	public void ShowProgressBar()
	{

	}
}
