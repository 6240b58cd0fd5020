/*
 * Supplies the second tutorial page as a fragment whose whole view comes from its own layout.
 */
package com.bratania.tvseriesreminder.tutorial.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratania.tvseriesreminder.R;

public class TutorialPage2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the container, here the pager.
        return inflater.inflate(R.layout.fragment_tutorial_page2, container, false);
    }
}
