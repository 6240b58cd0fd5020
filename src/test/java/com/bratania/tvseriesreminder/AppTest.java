/*
 * Gives every test a fresh app and helpers that drive it the way a user would. Each helper that
 * acts on a screen ends by idling the main looper, so posted work has run before the next
 * assertion. Open takes the next intent a screen started and builds the named activity from it;
 * tests use this to follow navigation. StartMain keeps its controller in mainScreen so a test can
 * later pause, resume or recreate the same main screen.
 */
package com.bratania.tvseriesreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratania.tvseriesreminder.addseries.AddSeriesActivity;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.main.tabs.MainPagerAdapter;
import com.bratania.tvseriesreminder.seriesdetails.SeriesDetailsActivity;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with the app's statics put back to a fresh install: nobody
 * signed in, the system language, the cloud in a new folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    protected Context context;
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void FreshInstall() {
        context = RuntimeEnvironment.getApplication();
        // Points the storage directory property at this test's own folder, before any screen
        // starts.
        System.setProperty("firebase.storage.dir", cloud.getRoot().getPath());
        FirebaseAuth.getInstance().signOut();
        // The language is reset to index 0 because a test that switches language would otherwise
        // leave it for the next one.
        LanguagesHandler.GetInstance().SetCurrentLanguage(0, context);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bratania.tvseriesreminder.FacebookInitProvider");
        // Logging out of Facebook clears any login a previous test left behind.
        LoginManager.getInstance().logOut();
    }

    /** Starts the main screen of a user who has seen the tutorial. */
    protected MainActivity StartMain() {
        // commit writes at once, not later, so MainActivity reads the flag during setup and does
        // not redirect to the tutorial.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("was-tutorial", true).commit();
        // setup drives the activity through creation and resume, up to visible.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Idle();
        return mainScreen.get();
    }

    /** Opens the screen that the given one has just started. */
    protected static <T extends Activity> T Open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened only once. If nothing was started, the next line fails on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the activity from the started intent passes on its extras, such as the series
        // id.
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        Idle();
        return opened;
    }

    protected static void Idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void Click(View view) {
        view.performClick();
        Idle();
    }

    /** A tap as a finger does it, for the buttons that act on touch down. */
    protected static void Tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The down and up events are 10 ms apart, at point (1, 1) inside the view. Views that
        // react on ACTION_DOWN see a real press this way, which performClick would not give.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Idle();
    }

    /**
     * This only sets the text, with no key events or focus change. Screens read it when a button
     * or menu item is used.
     */
    protected static void Type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void Menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        Idle();
    }

    /** The text of the snackbar shown in the given layout, or null. */
    protected static String Snackbar(View layout) {
        // It searches the given layout only. A snackbar shown in another screen's layout gives
        // null here.
        TextView text = layout.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Presses a button of the dialog shown last. */
    protected static void Answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Idle();
    }

    /** Adds a series from the add screen: the right arrow adds seasons, plus adds episodes. */
    protected static void AddSeries(MainActivity main, String name, int... episodes) {
        // For example, AddSeries(main, "Dark", 2, 3) adds two seasons: the first gets two plus
        // taps and the second three.
        Click(main.findViewById(R.id.addButton));
        AddSeriesActivity add = Open(main, AddSeriesActivity.class);
        Type(add, R.id.seriesNameEditText, name);
        ViewGroup seasons = add.findViewById(R.id.scrolViewLayout);
        for (int i = 0; i < episodes.length; i++) {
            // Each right-arrow tap adds one season row; season i's plus button is in row i of
            // scrolViewLayout.
            Tap(add.findViewById(R.id.seasonsCountRightArrow));
            for (int e = 0; e < episodes[i]; e++)
                Tap(seasons.getChildAt(i).findViewById(R.id.plusButton));
        }
        Menu(add, R.id.saveButton);
        // Saving must finish the add screen; a rejected save fails the test here instead of in a
        // later assertion.
        assertTrue(add.isFinishing());
    }

    protected static void Drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Idle();
    }

    /** Shows a tab and lays its list out, as a frame would. */
    protected static RecyclerView Tab(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.mainPager);
        pager.setCurrentItem(tab);
        Idle();
        // Maps tab index 0 to 3 to its list id; any other tab goes out of the array's bounds.
        int[] lists = {R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3, R.id.recyclerView4};
        RecyclerView list = ((MainPagerAdapter) pager.getAdapter()).GetCurrentFragment().getView().findViewById(lists[tab]);
        // The list is measured and laid out at 1000 by 2000 pixels so that it creates its card
        // views. Its children exist only after this, and only for the cards that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    protected static String Card(RecyclerView list, int position, int id) {
        // position counts laid-out child views of the list, not adapter positions.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    protected static SeriesDetailsActivity OpenCard(MainActivity main, int position) {
        // Cards are always taken from tab 0, so position is that card's place in the full list.
        Click(Tab(main, 0).getChildAt(position).findViewById(R.id.tvSeriesButton));
        return Open(main, SeriesDetailsActivity.class);
    }
}
