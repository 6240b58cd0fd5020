/*
 * Lets the user set how many episodes one season has, starting from the "season" and
 * "episodesCount" arguments, and keeps the result in the public currentEpisodesCount field. A
 * touch-down on minus or plus changes the count by one straight away. A long press starts a
 * background thread that posts a message to episodesHandler every 75 ms while the button stays
 * pressed and enabled, and the handler applies each step on the UI thread through the same methods
 * a single tap uses. The count never drops below zero, because minus is disabled at zero and the
 * decrease method ignores calls at zero. DestroyThisFragment plays a closing animation, and the
 * fragment removes itself only when that animation ends.
 */
package com.bratania.tvseriesreminder.addseries;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratania.tvseriesreminder.R;

public class NewSeriesEpisodesCountFragment extends Fragment implements Animation.AnimationListener
{
    private ImageButton minusButton;
    private ImageButton plusButton;
    private TextView episodesCountTextView;

    private int season;
    public int currentEpisodesCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both keys are read with Bundle.getInt, so a missing key yields 0 rather than an error; a
        // missing "episodesCount" therefore opens the screen with minus already disabled.
        Bundle args = getArguments();
        season = args.getInt("season");
        currentEpisodesCount = args.getInt("episodesCount");

        return inflater.inflate(R.layout.fragment_new_series_episodes_count,container,false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        TextView seasonTitleTextView = (TextView) view.findViewById(R.id.seasonTitleTextView);
        minusButton = (ImageButton) view.findViewById(R.id.minusButton);
        plusButton = (ImageButton) view.findViewById(R.id.plusButton);
        episodesCountTextView = (TextView) view.findViewById(R.id.episodesCountTextView);

        String seasonText = getString(R.string.season) + " " + String.valueOf(season);
        seasonTitleTextView.setText(seasonText);
        episodesCountTextView.setText(String.valueOf(currentEpisodesCount));

        // Minus starts disabled at zero; only PlusEpisodeButtonClicked enables it again.
        if (currentEpisodesCount==0)
            minusButton.setEnabled(false);
        SetButtonsListeners();

        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.season_episodes_count_start_anim));
    }

    /**
     * Needs the fragment's view to exist, so it must be called after onViewCreated. The fragment
     * stays attached until onAnimationEnd fires and removes it.
     */
    public void DestroyThisFragment() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.season_episodes_count_end_anim);
        animation.setAnimationListener(this);
        getView().startAnimation(animation);
    }

    private void MinusEpisodeButtonClicked(){
        // A long-press message queued before minus was disabled can still arrive at 0.
        if (currentEpisodesCount == 0)
            return;
        currentEpisodesCount--;
        // Disabling minus here also ends a running long-press loop, because that loop checks
        // isEnabled on each pass.
        if (currentEpisodesCount==0)
            minusButton.setEnabled(false);
        episodesCountTextView.setText(String.valueOf(currentEpisodesCount));
    }

    private void PlusEpisodeButtonClicked(){
        currentEpisodesCount++;
        // Any increase makes zero unreachable in one step less, so minus is re-enabled
        // unconditionally, even when it is already enabled.
        minusButton.setEnabled(true);
        episodesCountTextView.setText(String.valueOf(currentEpisodesCount));
    }

    private void SetButtonsListeners(){
        minusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //when long-pressed, start decreasing value
                new Thread(new Runnable() { //start new thread that constantly decreases value while minus button still pressed
                    public void run() {
                        // One step is posted about every 75 ms, roughly 13 per second, so holding
                        // minus for 1 second from 20 lowers the count to about 7 and it stops at
                        // 0.
                        while (minusButton.isPressed() && minusButton.isEnabled()) {
                            episodesHandler.sendEmptyMessage(0);
                            try {
                                Thread.sleep(75); //sleep for short while
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                // Returning false leaves the long click unconsumed, so the button's own press
                // handling continues while the thread runs.
                return false;
            }
        });

        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN counts, so each touch gives exactly one immediate step before
                // any long-press repeats. Returning false lets the button's normal touch handling
                // run, which sets its pressed state and detects the long press that the loops
                // depend on.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    MinusEpisodeButtonClicked();

                return false;
            }
        });

        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //when long-pressed, start increasing value
                new Thread(new Runnable() { //start new thread that constantly increases value while plus button still pressed
                    public void run() {
                        // Nothing disables plus, so this loop ends only when the button is
                        // released and the count has no upper limit here.
                        while (plusButton.isPressed() && plusButton.isEnabled()) {
                            episodesHandler.sendEmptyMessage(1);
                            try {
                                Thread.sleep(75); //sleep for short while
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

                return false;
            }
        });

        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    PlusEpisodeButtonClicked();

                return false;
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs after the closing animation started by DestroyThisFragment, so the view disappears
        // only once that animation has played.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    //handler applying repeated value changes on the UI thread (0 = decrease, 1 = increase)
    private Handler episodesHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 decreases and 1 increases; any other value is ignored but still reported
            // as handled.
            switch (msg.what) {
                case 0:
                    MinusEpisodeButtonClicked();
                    break;

                case 1:
                    PlusEpisodeButtonClicked();
                    break;
            }

            return true;
        }
    });
}
