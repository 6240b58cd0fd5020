package com.bratania.tvseriesreminder.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.addseries.AddSeriesActivity;
import com.bratania.tvseriesreminder.authentication.SignInActivity;
import com.bratania.tvseriesreminder.handlers.AdsHandler;
import com.bratania.tvseriesreminder.handlers.DataHandler;
import com.bratania.tvseriesreminder.handlers.InAppHandler;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;
import com.bratania.tvseriesreminder.main.tabs.MainPagerAdapter;
import com.bratania.tvseriesreminder.main.tabs.MainTabFragmentBase;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;
import com.bratania.tvseriesreminder.tutorial.TutorialActivity;

import java.util.ArrayList;

/**
 * Main screen of the app. The static instance and coordinator layout let other screens reach it;
 * instance is cleared in onDestroy, so callers must check it for null.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Column count for the tab grids, recomputed from screen width on create and on each
     * configuration change. It is never below 1.
     */
    public static int TABS_COLUMNS = 1;
    public static MainActivity instance;
    public static CoordinatorLayout mainCoordinatorLayout;
    public DrawerLayout drawerLayout;

    private MainPagerAdapter pagerAdapter;
    private MenuItem searchViewItem;
    private String lastSearchQuery;
    private SwipeRefreshLayout mainSwipeRefreshLayout;

    //login
    private FirebaseAuth auth;

    //navigation menu items
    private Button signInButton;
    private Button signOutButton;
    private TextView emailTextView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //if orientation was changed, we have to re-make our tabs columns
        UpdateTabsColumns();

        //if orientation was changed, we have to re-make our recycler view grid column count
        for (int i = 0; i < pagerAdapter.GetCurrentFragments().size(); i++) {
            // This runs after UpdateTabsColumns, so every fragment reads the new TABS_COLUMNS
            // value.
            pagerAdapter.GetCurrentFragments().get(i).UpdateGridLayout();
        }
    }

    @Override
    protected void onDestroy() {
        //no memory leakage
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //to get saved language is on the beginning of every App
        super.attachBaseContext(LanguagesHandler.GetInstance().GetBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main); //layout

        //get main coordinator layout
        mainCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.mainCoordinatorLayout);

        // The instance is set before LoadData and SetUpTabs, so code they trigger can already see
        // this activity through instance.
        instance = this; //set into memory

        auth = FirebaseAuth.getInstance();

        //get swipeRefreshLayout, that it can be used by all fragments
        mainSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mainSwipeRefreshLayout);

        //make up our tabs columns scale (= N-column spanning in grid) for the best viewing on every device
        UpdateTabsColumns();

        //load the series data
        LoadData();

        //show first tutorial
        ShowFirstTutorial();

        //set up menus in toolbar and navigation menu
        SetUpMenus();

        //set up tabs - now we have known tabs columns, so tabs will be more responsive
        SetUpTabs();

        //setup billing, we need to know if user do not want ads, to show them or not
        SetUpInAppPurchases();

        //setup ads view at the bottom of the Activity
        SetUpAds();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        //if the user has successfully signed in, we must notify him about it and show his email
        UpdateNavigationHeader();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu); //main menu

        //get search view from toolbar
        searchViewItem = menu.findItem(R.id.search);
        // searchViewItem is assigned only here. The page listener and UpdateSearch both depend on
        // the options menu having been created first.
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_in_series));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default behaviour. Filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //update our searching stuff to match filtering
                lastSearchQuery = newText;
                UpdateSearch();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //show menu on top left
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void SetUpMenus() {
        //set up drawer layout (that you can see on the left site for navigation)
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        //set tool bar available with up button (button with hamburger icon)
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //display button
        actionBar.setHomeAsUpIndicator(R.drawable.ic_navigation_drawer); //predefined icon

        //navigation menu
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.settings:
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class)); //open settings in other activity
                        break;
                    case R.id.rate:
                        // This opens the store listing for this package through any app that
                        // handles the view intent.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))); //open google play
                        break;
                    case R.id.noAds:
                        InAppHandler.GetInstance().BuyNoAds(MainActivity.this); //buy no Ads in-app purchase
                        break;
                    case R.id.tutorial:
                        startActivity(new Intent(MainActivity.this, TutorialActivity.class)); //open another activity with tutorial
                        break;
                }
                return true;
            }
        });
        //set header and buttons for signing in/out
        View header = navigationView.getHeaderView(0);
        emailTextView = (TextView) header.findViewById(R.id.emailTextView);
        signInButton = (Button) header.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SignInActivity.class));
            }
        });
        signOutButton = (Button) header.findViewById(R.id.signOutButton);
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both Firebase and Facebook sessions are ended, so a later Facebook sign-in does
                // not silently reuse the old token.
                auth.signOut();
                LoginManager.getInstance().logOut();
                UpdateNavigationHeader();
            }
        });
    }

    private void SetUpTabs() {
        //view pager with adapter for fragments
        ViewPager mainPager = (ViewPager) findViewById(R.id.mainPager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        mainPager.setAdapter(pagerAdapter);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {
                //collapse search view when changing tabs
                searchViewItem.collapseActionView();

                //allow pull to refresh only while not swiping between tabs
                mainSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        //bind our tabs with pagerAdapter
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.mainTabLayout);
        tabLayout.setupWithViewPager(mainPager);

        //set custom views that they scale symmetrically
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The view is inflated with no parent, so layout params from the XML root are not
            // applied. The tab sizes it instead.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_textview, null);
            tab.setText(pagerAdapter.getPageTitle(i));
            tabLayout.getTabAt(i).setCustomView(tab);
        }

        //if the user will pull the layout to refresh
        mainSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //load the data again
                mainSwipeRefreshLayout.setRefreshing(true);
                LoadData();
            }
        });
    }

    public void LoadData() {
        //data has to be loaded
        DataHandler.dataLoaded = false;

        //show loading bar now
        if (pagerAdapter != null)
            for (MainTabFragmentBase mainTabFragmentBase : pagerAdapter.GetCurrentFragments())
                mainTabFragmentBase.ShowProgressBar();

        //fully load our data and set up tabs content
        DataHandler.LoadData(MainActivity.this, new DataHandler.OnLoadListener() {
            @Override
            public void OnLoadCompleted() {
                //finished loading, show main content now
                if (pagerAdapter != null)
                    for (MainTabFragmentBase mainTabFragmentBase : pagerAdapter.GetCurrentFragments())
                        mainTabFragmentBase.DataLoadCompleted();

                //refreshing is done
                mainSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void SetUpAds() {
        //get current ads view
        AdView adView = (AdView) findViewById(R.id.adView);
        AdsHandler adsHandler = AdsHandler.GetInstance(); //get instance of adsHandler
        adsHandler.Initialize(MainActivity.this, adView); //initialize it in this activity
        adsHandler.UpdateAdsVisibility(InAppHandler.GetInstance().HasAds()); //update ads visibility
    }

    private void SetUpInAppPurchases() {
        InAppHandler.GetInstance().Initialize(MainActivity.this);
    }

    /**
     * Click handler wired by name from the layout XML; the View parameter must stay for that
     * binding.
     */
    public void PlusButtonClicked(View v) {
        //open activity to add TV series
        startActivity(new Intent(MainActivity.this, AddSeriesActivity.class));
    }

    public void UpdateContent() {
        //update all current recycler views inside the tabs
        for (MainTabFragmentBase mainTabFragmentBase : pagerAdapter.GetCurrentFragments())
            mainTabFragmentBase.UpdateContent();
    }

    private void ShowFirstTutorial() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The flag defaults to false, so a first run or cleared data always shows the tutorial.
        boolean wasTutorial = prefs.getBoolean("was-tutorial", false); //true if was tutorial

        //we're showing tutorial, because the user hasn't seen it yet
        if (!wasTutorial) {
            startActivity(new Intent(MainActivity.this, TutorialActivity.class));
            // This activity is closed, so the tutorial is expected to start MainActivity again
            // when it ends.
            finish();
        }
    }

    /**
     * Filters only the tab currently shown. showingSeries is that fragment's own list, which is
     * cleared and refilled in place. An empty query matches every name.
     */
    private void UpdateSearch() {
        //all current collection in fragment (collection of all using series)
        ArrayList<TVSeries> allSeries = pagerAdapter.GetCurrentFragment().GetAllTVSeries();
        //collection of results (what is being displayed - series with name matching searching query)
        ArrayList<TVSeries> showingSeries = pagerAdapter.GetCurrentFragment().GetShowingTVSeries();

        //update series array - remove wrong series and add only what we want to show
        showingSeries.clear(); //clear old ones (unknown collection from last search)

        //case-insensitive matching
        String query = lastSearchQuery.toLowerCase();

        //add matching items with query string
        for (int i = 0; i < allSeries.size(); i++)
            if (allSeries.get(i).name.toLowerCase().contains(query))
                showingSeries.add(allSeries.get(i)); //add this item as result of search

        //update recycler view
        pagerAdapter.GetCurrentFragment().GetRecyclerAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the email and sign-out button when a Firebase user exists, and only the sign-in button
     * otherwise.
     */
    private void UpdateNavigationHeader() {
        //render the header item - email or sign in, sign out button
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) { //user exists
            emailTextView.setVisibility(View.VISIBLE); //show email
            emailTextView.setText(user.getEmail());
            signInButton.setVisibility(View.GONE); //hide sign in button
            signOutButton.setVisibility(View.VISIBLE); //show sign out button
        } else { //user is not signed in
            emailTextView.setVisibility(View.GONE); //hide email
            signInButton.setVisibility(View.VISIBLE); //show sign in button
            signOutButton.setVisibility(View.GONE); //hide sign out button
        }
    }

    private void UpdateTabsColumns() {
        //set tabs columns count (in these calculations)
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts the screen width to dp. For example, 1080 px at density 3.0 gives 360 dp, which
        // makes 1 column; 1920 px at density 2.0 gives 960 dp, which makes 3 columns.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        TABS_COLUMNS = (int) (dpWidth / 250); //device can fit N columns with 250 DP width
        // Screens narrower than 250 dp would otherwise get 0 columns.
        if (TABS_COLUMNS == 0) //we have to display at least 1 column
            TABS_COLUMNS = 1;
    }
}
