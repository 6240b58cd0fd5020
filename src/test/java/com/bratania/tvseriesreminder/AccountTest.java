/*
 * Drives sign-in, account creation, sign-out and Facebook linking through the real screens. Tests
 * move along by tapping buttons in the drawer header, then following each started activity with
 * Open. Tests check three things: the header views, the snackbar texts, and FirebaseAuth's current
 * user and its providers. Facebook's login screen never runs. FacebookLogIn takes the activity
 * that was started for a result and hands a result straight back to the screen that asked.
 */
package com.bratania.tvseriesreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.bratania.tvseriesreminder.authentication.CreateAccActivity;
import com.bratania.tvseriesreminder.authentication.SignInActivity;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.main.SettingsActivity;
import com.facebook.login.FacebookLogin;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Header views sit in the first header of the navigation drawer, not in the activity's content
     * view, so a plain findViewById on the activity would not find them.
     */
    private static View Header(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /**
     * Fills both fields before the click, because the screen reads them when the button is
     * pressed.
     */
    private static void SignIn(SignInActivity signIn, String email, String password) {
        Type(signIn, R.id.emailEditText, email);
        Type(signIn, R.id.passwordEditText, password);
        Click(signIn.findViewById(R.id.signInButton));
    }

    /**
     * The two password fields are set separately so a test can give them different values and
     * reach the mismatch error.
     */
    private static void Create(CreateAccActivity create, String email, String password1, String password2) {
        Type(create, R.id.emailEditText, email);
        Type(create, R.id.passwordEditText1, password1);
        Type(create, R.id.passwordEditText2, password2);
        Click(create.findViewById(R.id.createAccButton));
    }

    /** Taps the Facebook button, and Facebook's login activity answers with the given token. */
    private static void FacebookLogIn(Activity screen, String token) {
        Click(screen.findViewById(R.id.fbSignIn));
        // Takes the login activity that the button started for a result. Feeding that same intent
        // back lets the screen match the answer to its request.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the token to the screen's result handling, as if the user had
        // accepted. Idle then runs whatever that handling posted.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, FacebookLogin.Accepted(token));
        Idle();
    }

    @Test
    public void createdAccountIsShownInTheDrawerUntilSignOut() {
        MainActivity main = StartMain();
        // The email row starts hidden because FreshInstall signed everyone out.
        assertEquals(View.GONE, Header(main, R.id.emailTextView).getVisibility());
        Click(Header(main, R.id.signInButton));
        SignInActivity signIn = Open(main, SignInActivity.class);
        Click(signIn.findViewById(R.id.createAccButton));
        CreateAccActivity create = Open(signIn, CreateAccActivity.class);

        Create(create, "anna@example.com", "secret1", "secret1");
        // Both screens finish once the account exists, so the user lands back on the main screen
        // with no back stack of login screens.
        assertTrue(create.isFinishing());
        assertTrue(signIn.isFinishing());
        // The header is checked only after the main screen is paused and resumed, so it is read
        // once the screen has come back to the front.
        mainScreen.pause().resume();
        assertEquals("anna@example.com", ((TextView) Header(main, R.id.emailTextView)).getText().toString());
        assertEquals(View.VISIBLE, Header(main, R.id.signOutButton).getVisibility());

        Click(Header(main, R.id.signOutButton));
        // Signing out clears FirebaseAuth's current user, and the header switches back to its
        // signed-out views in the same click.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.GONE, Header(main, R.id.emailTextView).getVisibility());
        assertEquals(View.VISIBLE, Header(main, R.id.signInButton).getVisibility());
    }

    @Test
    public void signInAndCreateAccountTellWhatIsWrong() {
        // This account is made up front so the later create attempt with the same email hits the
        // "User already exists" error. Signing out right after means StartMain begins with nobody
        // signed in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        MainActivity main = StartMain();
        Click(Header(main, R.id.signInButton));
        SignInActivity signIn = Open(main, SignInActivity.class);
        View layout = signIn.findViewById(R.id.signInCoordinatorLayout);
        // With empty fields the check fails before any sign-in attempt, so the error names the
        // form rather than the credentials.
        SignIn(signIn, "", "");
        assertEquals("Fill in all fields", Snackbar(layout));
        SignIn(signIn, "taken@example.com", "wrong12");
        assertEquals("Incorrect email or password", Snackbar(layout));
        // After a failed sign-in the button is visible again, so the user can retry.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.signInButton).getVisibility());

        Click(signIn.findViewById(R.id.createAccButton));
        CreateAccActivity create = Open(signIn, CreateAccActivity.class);
        layout = create.findViewById(R.id.createAccCoordinatorLayout);
        // The errors are provoked in this order: mismatch, weak, malformed email, taken email.
        // Each call replaces the previous snackbar text.
        Create(create, "new@example.com", "secret1", "secret2");
        assertEquals("Passwords do not match", Snackbar(layout));
        Create(create, "new@example.com", "abc", "abc");
        assertEquals("Password is too weak", Snackbar(layout));
        Create(create, "new.example.com", "secret1", "secret1");
        assertEquals("Invalid email address", Snackbar(layout));
        Create(create, "taken@example.com", "secret1", "secret1");
        assertEquals("User already exists", Snackbar(layout));

        // Clearing both mobile and wifi network info leaves the device with no connection. The
        // create attempt must then stop with a message and leave nobody signed in.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Create(create, "new@example.com", "secret1", "secret1");
        assertEquals("No internet connection", Snackbar(layout));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void facebookSignInThenLinkingAnEmailInSettings() {
        MainActivity main = StartMain();
        Click(Header(main, R.id.signInButton));
        SignInActivity signIn = Open(main, SignInActivity.class);
        // Signing in with Facebook from the sign-in screen creates the account. Success is shown
        // on the main screen's layout because the sign-in screen has already finished.
        FacebookLogIn(signIn, "fb-token-ben");
        assertTrue(signIn.isFinishing());
        assertEquals("Registration successful", Snackbar(main.findViewById(R.id.mainCoordinatorLayout)));
        assertEquals(Arrays.asList("facebook.com"), FirebaseAuth.getInstance().getCurrentUser().getProviders());

        Drawer(main, R.id.settings);
        SettingsActivity settings = Open(main, SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fbLinkedTextView).getVisibility());
        Click(settings.findViewById(R.id.linkEmailButton));
        // Linking an email reuses the create-account screen, opened from settings instead of from
        // sign-in.
        CreateAccActivity link = Open(settings, CreateAccActivity.class);
        Create(link, "ben@example.com", "secret1", "secret1");
        assertTrue(link.isFinishing());
        // After linking, the same user holds both providers, Facebook first and then password, in
        // that order.
        assertEquals(Arrays.asList("facebook.com", "password"), FirebaseAuth.getInstance().getCurrentUser().getProviders());
        // A new settings screen is built so the check reads the linked state as it stands when the
        // screen is created.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.emailLinkedTextView).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.linkEmailButton).getVisibility());
    }

    @Test
    public void settingsLinkFacebookToAnEmailAccountOnlyOnce() {
        // Three accounts calls set the stage. First an email account exists. Then Facebook token
        // "fb-token-dan" signs in a separate user. Then the email user signs back in, so the token
        // already belongs to someone else.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cleo@example.com", "secret1");
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.FacebookAuthProvider.getCredential("fb-token-dan"));
        FirebaseAuth.getInstance().signInWithEmailAndPassword("cleo@example.com", "secret1");
        StartMain();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View layout = settings.findViewById(R.id.settingsCoordinatorLayout);
        FacebookLogIn(settings, "fb-token-dan");
        // Linking a Facebook token that another user already holds is refused. The screen then
        // still shows Facebook as not linked.
        assertEquals("Linking accounts failed", Snackbar(layout));
        assertEquals(View.GONE, settings.findViewById(R.id.fbLinkedTextView).getVisibility());
        // Logging out of Facebook lets the next FacebookLogIn start a fresh login instead of
        // reusing the refused one.
        LoginManager.getInstance().logOut();

        FacebookLogIn(settings, "fb-token-cleo");
        assertEquals("Accounts linked", Snackbar(layout));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fbLinkedTextView).getVisibility());
        // Once Facebook is linked, its sign-in button is hidden, so linking can only happen once.
        assertEquals(View.GONE, settings.findViewById(R.id.fbSignIn).getVisibility());
    }
}
