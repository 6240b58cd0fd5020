/*
 * Shows one season of a series as a row of numbered episode toggle buttons, with a progress bar
 * and an arrow that collapses or expands the row. The fragment arguments carry a series id and a
 * season index. The series is looked up through DataHandler, and every toggle and the bar are
 * derived from its cumulative watched count. Clicking a toggle rewrites that count through
 * TVSeries.SetWatchedEpisodes and reports the button to the hosting context, which must implement
 * OnSeasonListener. Only the current season starts expanded, and the expand and collapse
 * animations rely on the height captured at the first pre-draw.
 */
package com.bratania.tvseriesreminder.seriesdetails;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.flexbox.FlexboxLayout;
import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.DataHandler;

import java.util.ArrayList;

public class SeriesDetailsSeasonFragment extends Fragment
{
    private OnSeasonListener seasonListener;

    private ProgressBar seasonProgressBar;
    private ArrayList<ToggleButton> toggleButtons;
    private FlexboxLayout episodesTogglesLayout;
    private ImageButton showTogglesButton;
    private LinearLayout seasonInfoLayout;

    private TVSeries currentTVSeries;
    private int seasonIndex;
    /**
     * Full height of the toggles layout, measured at the first pre-draw before any collapse; the
     * expand and collapse animations run between 0 and this value.
     */
    private int episodesLayoutHeight;
    /**
     * Starts true because the layout is inflated expanded; the pre-draw listener sets it false for
     * non-current seasons. It flips when an animation starts, not when it ends.
     */
    private boolean areTogglesShown = true;
    /**
     * True when the arrow was given a 90-degree base rotation; rotate animations are drawn on top
     * of that base, so the angle pairs in show and hide depend on it.
     */
    private boolean wasArrowRotated = false;

    public interface OnSeasonListener
    {
        void SeasonToggleButtonClicked(ToggleButton button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_series_details_season, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The host context is cast directly, so a host that does not implement OnSeasonListener
        // throws ClassCastException here.
        seasonListener = (OnSeasonListener) getContext();

        /* findViewById() */
        seasonProgressBar = (ProgressBar) view.findViewById(R.id.seasonProgressBar);
        episodesTogglesLayout = (FlexboxLayout) view.findViewById(R.id.episodesTogglesLayout);
        showTogglesButton = (ImageButton) view.findViewById(R.id.showTogglesButton);
        seasonInfoLayout = (LinearLayout) view.findViewById(R.id.seasonInfoLayout);

        showTogglesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShowTogglesButtonClicked();
            }
        });

        /* Data from bundle */
        Bundle bundle = getArguments();
        currentTVSeries = DataHandler.FindSeriesById(bundle.getInt("current-series-id"));
        seasonIndex = bundle.getInt("season-index");

        /* Values update */
        TextView seasonTitleTextView = (TextView) view.findViewById(R.id.seasonTitleTextView);
        // seasonIndex is zero-based, so index 0 is titled with the season string followed by 1.
        seasonTitleTextView.setText(getString(R.string.season) + " " + String.valueOf(seasonIndex + 1));

        /* Arrow rotation */
        if (seasonIndex == currentTVSeries.GetCurrentSeasonIndex())
        {
            // The current season starts expanded, so its arrow is set to the open 90-degree
            // position.
            showTogglesButton.setRotation(90f);
            wasArrowRotated = true;
        }

        // Runs once, after the toggles have been measured, so the stored height is the full
        // expanded height that ShowTogglesButtonsLayout animates back to.
        episodesTogglesLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                episodesLayoutHeight = episodesTogglesLayout.getHeight();

                // Collapsing only after the height is read matters: collapsing earlier would store
                // 0, and expanding would then animate to nothing.
                if (seasonIndex != currentTVSeries.GetCurrentSeasonIndex())
                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) episodesTogglesLayout.getLayoutParams();
                    params.height = 0;
                    episodesTogglesLayout.setLayoutParams(params);
                    areTogglesShown = false;
                }

                episodesTogglesLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the uncollapsed frame is not shown;
                // the listener is removed first so later frames draw normally.
                return false;
            }
        });

        // Once, after layout, the current season passes its info row height plus its parent's top
        // margin to the activity's UpdateScrollView; the host must be a SeriesDetailsActivity.
        seasonInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (seasonIndex == currentTVSeries.GetCurrentSeasonIndex())
                {
                    int height = seasonInfoLayout.getHeight();
                    int topMargin = ((LinearLayout.LayoutParams) ((LinearLayout) seasonInfoLayout.getParent()).getLayoutParams()).topMargin;
                    ((SeriesDetailsActivity) getActivity()).UpdateScrollView(height + topMargin);
                }

                seasonInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        CreateToggleButtons();
        UpdateValues();
    }

    private void CreateToggleButtons()
    {
        toggleButtons = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        // Creates one toggle per episode, from this season's entry in episodes; a season with 0
        // episodes gets no toggles.
        for (int i = 0; i < currentTVSeries.episodes[seasonIndex]; ++i)
        {
            // Passing the parent with attachToRoot false gives the button FlexboxLayout params,
            // and addView below attaches it.
            ToggleButton newToggleButton = (ToggleButton) inflater.inflate(R.layout.episode_toggle_button_layout, episodesTogglesLayout, false);

            newToggleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    EpisodeToggleButtonClicked(view);
                }
            });

            // The number is set for the text and for both states so that checking a button does
            // not replace its label with on/off text.
            newToggleButton.setText(String.valueOf(i + 1));
            newToggleButton.setTextOn(String.valueOf(i + 1));
            newToggleButton.setTextOff(String.valueOf(i + 1));

            toggleButtons.add(newToggleButton);
            episodesTogglesLayout.addView(newToggleButton);
        }
    }

    /**
     * A button's position among its parent's children is its zero-based episode index. Checking it
     * marks every episode through it as watched, and unchecking marks only those before it. For
     * example, the third button (index 2) gives 3 or 2 watched in this season, with earlier
     * seasons counted as fully watched by SetWatchedEpisodes.
     */
    private void EpisodeToggleButtonClicked(View v)
    {
        ToggleButton toggleButton = (ToggleButton)v;
        if(toggleButton.isChecked())
        {
            FlexboxLayout layout = (FlexboxLayout)v.getParent();
            currentTVSeries.SetWatchedEpisodes(seasonIndex, layout.indexOfChild(v)+1);
        }
        else
        {
            FlexboxLayout layout = (FlexboxLayout) v.getParent();
            currentTVSeries.SetWatchedEpisodes(seasonIndex, layout.indexOfChild(v));
        }

        // The listener is called after the model changes, so it sees the new count.
        seasonListener.SeasonToggleButtonClicked(toggleButton);
    }

    /**
     * Checks the first N buttons, where N is this season's watched count. Button N, the next
     * episode, gets the stroked background only when this season is the current one.
     */
    public void UpdateValues()
    {
        for (int i = 0; i < toggleButtons.size(); ++i)
        {
            if(i < currentTVSeries.GetWatchedEpisodesFromSeason(seasonIndex))
            {
                toggleButtons.get(i).setChecked(true);
            }
            else
            {
                toggleButtons.get(i).setChecked(false);
            }

            if(i == currentTVSeries.GetWatchedEpisodesFromSeason(seasonIndex) && seasonIndex == currentTVSeries.GetCurrentSeasonIndex())
            {
                toggleButtons.get(i).setBackgroundResource(R.drawable.episode_toggle_button_stroke_selector);
            }
            else
            {
                toggleButtons.get(i).setBackgroundResource(R.drawable.episode_toggle_button_selector);
            }
        }

        // Max and progress are scaled by 100 so the 300 ms animation passes through many integer
        // steps instead of jumping a whole episode at a time. For example, 10 episodes with 4
        // watched gives a max of 1000, animated to 400.
        seasonProgressBar.setMax(currentTVSeries.episodes[seasonIndex] * 100);

        ObjectAnimator animation = ObjectAnimator.ofInt(seasonProgressBar,
                "progress",
                currentTVSeries.GetWatchedEpisodesFromSeason(seasonIndex)*100);
        animation.setDuration(300);
        animation.start();
    }

    private void ShowTogglesButtonClicked()
    {
        if(areTogglesShown)
        {
            HideTogglesButtonsLayout();
        }
        else
        {
            ShowTogglesButtonsLayout();
        }
    }

    /**
     * Returns early if already shown, so the arrow and the height never animate twice in the same
     * direction.
     */
    public void ShowTogglesButtonsLayout()
    {
        if(areTogglesShown)
            return;

        RotateAnimation toggledArrow;

        // The arrow's rotation stays at 90 when wasArrowRotated, and RotateAnimation angles add to
        // it. Going from -90 to 0 therefore ends at a visible 90, the same end point as 0 to 90
        // with no base.
        if(wasArrowRotated)
            toggledArrow = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        else
            toggledArrow = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // fillAfter keeps the final angle, because a view animation does not change the view's
        // real rotation.
        toggledArrow.setFillAfter(true);
        toggledArrow.setDuration(300);

        showTogglesButton.startAnimation(toggledArrow);

        // Each frame writes the animated height into the layout params and requests a new layout.
        ValueAnimator expandAnimation = ValueAnimator.ofInt(0, episodesLayoutHeight);
        expandAnimation.setDuration(300);
        expandAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                episodesTogglesLayout.getLayoutParams().height = (Integer)valueAnimator.getAnimatedValue();
                episodesTogglesLayout.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(expandAnimation);
        set.start();

        // The flag is set while the animation is still running, so a click during it starts the
        // opposite animation.
        areTogglesShown = true;
    }

    public void HideTogglesButtonsLayout()
    {
        if(!areTogglesShown)
            return;

        RotateAnimation toggledArrow;

        // Mirrors the show case: with a base of 90, going from 0 to -90 ends at a visible 0.
        if(wasArrowRotated)
            toggledArrow = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        else
            toggledArrow = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        toggledArrow.setFillAfter(true);
        toggledArrow.setDuration(300);

        showTogglesButton.startAnimation(toggledArrow);

        ValueAnimator collapseAnimation = ValueAnimator.ofInt(episodesLayoutHeight, 0);
        collapseAnimation.setDuration(300);
        collapseAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                episodesTogglesLayout.getLayoutParams().height = (Integer)valueAnimator.getAnimatedValue();
                episodesTogglesLayout.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(collapseAnimation);
        set.start();

        areTogglesShown = false;
    }
}
