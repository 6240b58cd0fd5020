/*
 * Launches the app once under Robolectric and prints the screen that ends up showing, with the
 * texts visible on it. It first registers the Facebook init provider under the app's authority, as
 * a normal launch would. If the main screen finishes at once and starts another activity, that
 * activity is built from the started intent instead. PrintTexts then walks the view tree from the
 * window's decor view.
 */
package com.bratania.tvseriesreminder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratania.tvseriesreminder.main.MainActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part that Android does when the app is launched, then prints the
 * screen that shows and its texts. Run it with the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The provider is registered before any activity is built, so Facebook is set up by the
        // time MainActivity's creation uses it.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bratania.tvseriesreminder.FacebookInitProvider");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity shown = main.get();
        // The next started intent is read before any teardown. It may be a redirect, for example
        // to the tutorial on first run.
        Intent next = shadowOf(shown).getNextStartedActivity();
        // A screen that finished during setup is taken through pause, stop and destroy, so it does
        // not stay resumed beside the next one.
        if (shown.isFinishing())
            main.pause().stop().destroy();
        if (next != null) {
            // The target class comes from the intent's component name. asSubclass fails if that
            // class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
        }
        // Runs posted work so the printed texts are the ones set after startup has settled.
        shadowOf(getMainLooper()).idle();
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " \"" + shown.getTitle() + "\"");
        PrintTexts(shown.getWindow().getDecorView());
    }

    /**
     * Depth-first, it prints each visible TextView with non-empty text. Buttons are TextViews, so
     * their labels print too.
     */
    private static void PrintTexts(View view) {
        // A view that is not shown, or has no part on screen, is skipped along with all of its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                PrintTexts(((ViewGroup) view).getChildAt(i));
    }
}
