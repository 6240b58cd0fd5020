/*
 * Supplies the four tabs of a view pager: titles come from string resources through the given
 * context, and each position maps to its own tab fragment class. The pager calls instantiateItem
 * and destroyItem as tabs are created and torn down, and this adapter mirrors those calls into a
 * list of live tabs. setPrimaryItem records the tab currently shown. Callers reach either the
 * shown tab or every live one through the two getters.
 */
package com.bratania.tvseriesreminder.main.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bratania.tvseriesreminder.R;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Must match the cases in getPageTitle and getItem; getCount reports it, so the pager only
	 * asks for positions 0 to 3.
	 */
	public static final int TAB_COUNT = 4;


	/**
	 * Null until the pager first calls setPrimaryItem, so callers of GetCurrentFragment must allow
	 * for null.
	 */
	private MainTabFragmentBase currentFragment;


	public MainTabFragmentBase GetCurrentFragment()
	{
		return this.currentFragment;
	}


	private Context mainActivity;


	public MainPagerAdapter(FragmentManager fm, Context mainActivity)
	{
		super(fm);
		this.mainActivity = mainActivity;
	}


	// tab fragments currently created by this adapter
	private ArrayList<MainTabFragmentBase> currentFragments = new ArrayList<>();

	public ArrayList<MainTabFragmentBase> GetCurrentFragments()
	{
		return this.currentFragments;
	}


	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		// The pager can call this many times for the same tab; the check skips the redundant cast
		// and assignment.
		if (this.currentFragment != object)
			this.currentFragment = (MainTabFragmentBase) object;

		super.setPrimaryItem(container, position, object);
	}


	@Override
	public CharSequence getPageTitle(int position)
	{
		switch (position)
		{
			case 0:
				return mainActivity.getString(R.string.all);
			case 1:
				return mainActivity.getString(R.string.watching);
			case 2:
				return mainActivity.getString(R.string.seen);
			case 3:
				return mainActivity.getString(R.string.favorites);
			default:
				// Positions past 3 fall back to the base PagerAdapter, which returns null.
				return super.getPageTitle(position);
		}
	}


	@Override
	public Fragment getItem(int position)
	{
		switch (position)
        {
            case 0:
				return new MainTabFragment1();
            case 1:
				return new MainTabFragment2();
            case 2:
				return new MainTabFragment3();
            case 3:
				return new MainTabFragment4();
        }

        // Reached only for positions outside 0 to 3.
        return null;
	}


	/**
	 * Each tab, new from getItem or restored by the state pager after the activity is recreated, is
	 * recorded here so the owner can reach every live tab, not just the visible one.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		MainTabFragmentBase tab = (MainTabFragmentBase) super.instantiateItem(container, position);
		// The state pager can hand back a fragment already added for the same position, so the
		// check keeps each tab in the list once.
		if (!currentFragments.contains(tab))
			currentFragments.add(tab);
		return tab;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Fragment equality is identity, so this removes exactly the tab being destroyed and the
		// list keeps only tabs the pager still holds.
		currentFragments.remove(object);
		super.destroyItem(container, position, object);
	}


	@Override
	public int getCount()
	{
		return TAB_COUNT;
	}
}
