/*
 * Supplies the five tutorial fragments to a ViewPager, building a new page object for each
 * position it is asked for.
 */
package com.bratania.tvseriesreminder.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bratania.tvseriesreminder.tutorial.tabs.TutorialPage1;
import com.bratania.tvseriesreminder.tutorial.tabs.TutorialPage2;
import com.bratania.tvseriesreminder.tutorial.tabs.TutorialPage3;
import com.bratania.tvseriesreminder.tutorial.tabs.TutorialPage4;
import com.bratania.tvseriesreminder.tutorial.tabs.TutorialPage5;

/**
 * Pager for the tutorial; positions 0 to 4 are TutorialPage1 to TutorialPage5.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position yet. Any
        // position outside 0 to 3, negatives included, falls to the default and gets the last
        // page.
        switch (position) {
            case 0:
                return new TutorialPage1();
            case 1:
                return new TutorialPage2();
            case 2:
                return new TutorialPage3();
            case 3:
                return new TutorialPage4();
            default:
                return new TutorialPage5();
        }
    }

    @Override
    public int getCount() {
        // This must match the pages getItem builds. A larger count would show extra copies of the
        // last page.
        return 5;
    }
}
