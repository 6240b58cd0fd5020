/*
 * Hosts a swipeable tutorial: a ViewPager filled by TutorialPagerAdapter, a TabLayout mirroring
 * its pages, and a finish button shown only on page index 4. Pressing that button stores true
 * under "was-tutorial" in the "prefs" SharedPreferences and starts MainActivity when
 * MainActivity.instance is null. The static instance field exposes the running activity to its
 * page fragments, which use it to save the same flag and close the tutorial.
 */
package com.bratania.tvseriesreminder.tutorial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;
import com.bratania.tvseriesreminder.main.MainActivity;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no tutorial activity is
     * alive; TutorialPage5 dereferences it from a click handler.
     */
    public static TutorialActivity instance;

    private ImageButton destroyButton;

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is routed through LanguagesHandler before anything else in the activity
        // reads resources.
        super.attachBaseContext(LanguagesHandler.GetInstance().GetBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        instance = this;

        // Set the tutorial pager adapter + add listener for page changing
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Show the finish button only on the last page
                if (position == 4) {
                    destroyButton.setVisibility(View.VISIBLE);
                } else {
                    destroyButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Find the finish button - will destroy activity if pressed
        destroyButton = (ImageButton) findViewById(R.id.destroyButton);
        // The button starts hidden, and only the page listener above shows it.
        destroyButton.setVisibility(View.GONE);
        destroyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save "has finished tutorial" to SharedPreferences
                SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
                editor.putBoolean("was-tutorial", true);
                // commit writes synchronously, so the flag is stored before the activity finishes.
                editor.commit();

                // If MainActivity is not active, start it
                if (MainActivity.instance == null)
                {
                    Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                finish();
            }
        });


    }

}
