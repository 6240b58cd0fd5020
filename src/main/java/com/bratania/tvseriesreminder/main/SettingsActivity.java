package com.bratania.tvseriesreminder.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.authentication.CreateAccActivity;
import com.bratania.tvseriesreminder.handlers.BasicUtils;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;

import java.util.Arrays;
import java.util.List;

/**
 * Settings for language and linking extra sign-in providers to the current Firebase user. The
 * static layout lets other screens post snackbars here.
 */
public class SettingsActivity extends AppCompatActivity {
    public static CoordinatorLayout settingsCoordinatorLayout;

    //language stuff
    private int selectedLanguage; //current selected language index
    private AlertDialog languageDialog;
    private Button languageButton;

    //facebook sign in button
    private LoginButton fbSignInButton;
    private CallbackManager callbackManager;

    //button to link email to account
    private Button linkEmailButton;

    //used for loading icon
    private ProgressBar progressBar;
    private LinearLayout signInMethodsLayout;
    private View separator;
    private FirebaseAuth auth;

    //textviews with text Facebook/Email linked
    private TextView emailLinkedTextView;
    private TextView linkFbTextView;
    private TextView fbLinkedTextView;

    @Override
    protected void attachBaseContext(Context newBase) {
        //to get saved language is on the beginning of every Activity
        super.attachBaseContext(LanguagesHandler.GetInstance().GetBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings); //layout

        settingsCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.settingsCoordinatorLayout);

        //get the toolbar and move it to app bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings); //initial title
        setSupportActionBar(toolbar);

        //modify UP button in the app bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //display UP button
        actionBar.setHomeAsUpIndicator(R.drawable.ic_home_as_up); //up icon

        auth = FirebaseAuth.getInstance();

        //get language elements from view
        languageButton = (Button) findViewById(R.id.languageButton);

        //get Email and Facebook account objects
        linkEmailButton = (Button) findViewById(R.id.linkEmailButton);
        emailLinkedTextView = (TextView) findViewById(R.id.emailLinkedTextView);
        linkFbTextView = (TextView) findViewById(R.id.linkFbTextView);
        fbSignInButton = (LoginButton) findViewById(R.id.fbSignIn);
        fbLinkedTextView = (TextView) findViewById(R.id.fbLinkedTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        signInMethodsLayout = (LinearLayout) findViewById(R.id.signInMethodsLayout);
        separator = findViewById(R.id.separator);

        //save currently activated language
        selectedLanguage = LanguagesHandler.GetInstance().GetCurrentLanguageIndex();

        //update language text from preferences
        UpdateLanguageButtonText();

        //set up facebook sign in
        SetUpFacebook();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwards the Facebook login result to callbackManager. Without it the callback
        // registered in SetUpFacebook never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void LinkEmailButtonClicked(View v) {
        //open "create account" activity
        Intent intent = new Intent(SettingsActivity.this, CreateAccActivity.class);
        // This flag tells CreateAccActivity to link an email to the signed-in user instead of
        // creating a new account.
        intent.putExtra("is-linking", true);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // If the main screen was finished, for example after a language change, it is started
        // again so that leaving settings does not exit the app.
        if (MainActivity.instance == null)
            startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (MainActivity.instance == null)
            startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }

    private void SetUpFacebook() {
        callbackManager = CallbackManager.Factory.create();

        // This asks Facebook for the email and public_profile permissions.
        fbSignInButton.setReadPermissions(Arrays.asList("email", "public_profile"));

        //handle sign in result
        fbSignInButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ShowLoading(true); //show loading icon
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                // This links to the existing user instead of signing in. It assumes a user is
                // signed in, which holds because the Facebook button lives in signInMethodsLayout,
                // and that layout is hidden when there is no user.
                auth.getCurrentUser().linkWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                ShowLoading(false);
                                // The refresh hides the controls that ShowLoading(false) just
                                // made visible but that do not fit the linked providers.
                                UpdateSignInMethods();
                                if (task.isSuccessful())
                                    Snackbar.make(settingsCoordinatorLayout, R.string.link_accounts_successful, Snackbar.LENGTH_SHORT).show();
                                else
                                    Snackbar.make(settingsCoordinatorLayout, R.string.link_accounts_failed, Snackbar.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // Only a missing connection is reported; other login errors pass silently, as does
                // a cancel.
                if (!BasicUtils.HasInternetConnection(SettingsActivity.this))
                    Snackbar.make(settingsCoordinatorLayout, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a link completed in CreateAccActivity is reflected here.
        UpdateSignInMethods();
        super.onResume();
    }

    private void ShowLoading(boolean yes) {
        //HIDE if yes == true    VISIBLE if yes == false
        linkEmailButton.setVisibility(yes ? View.GONE : View.VISIBLE);
        emailLinkedTextView.setVisibility(yes ? View.GONE : View.VISIBLE);
        linkFbTextView.setVisibility(yes ? View.GONE : View.VISIBLE);
        fbSignInButton.setVisibility(yes ? View.GONE : View.VISIBLE);
        fbLinkedTextView.setVisibility(yes ? View.GONE : View.VISIBLE);

        //VISIBLE if yes == true    HIDE if yes == false
        progressBar.setVisibility(yes ? View.VISIBLE : View.GONE);
    }

    private void UpdateSignInMethods() {
        if (auth.getCurrentUser() == null) { //not signed in
            signInMethodsLayout.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
        else {
            //update account linking
            signInMethodsLayout.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);

            //find out linked providers; only they show their "linked" label
            emailLinkedTextView.setVisibility(View.GONE);
            fbLinkedTextView.setVisibility(View.GONE);
            List<String> providers = auth.getCurrentUser().getProviders();
            for (String providerId : providers) {
                if (providerId.equals("password")) {
                    linkEmailButton.setVisibility(View.GONE);
                    emailLinkedTextView.setVisibility(View.VISIBLE);
                } else if (providerId.equals("facebook.com")) {
                    linkFbTextView.setVisibility(View.GONE);
                    fbSignInButton.setVisibility(View.GONE);
                    fbLinkedTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void LanguageButtonClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(R.string.choose_language); //set title

        //single select choice of languages from resource array
        builder.setSingleChoiceItems(R.array.languages, selectedLanguage, null);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedLanguage = languageDialog.getListView().getCheckedItemPosition();

                //set up new language
                LanguagesHandler.GetInstance().SetCurrentLanguage(selectedLanguage, SettingsActivity.this);

                //we need to close previous activity, if there is one
                if (MainActivity.instance != null)
                    MainActivity.instance.finish();

                //restart activity to show new language
                recreate();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        languageDialog = builder.create();

        //show our dialog
        languageDialog.show();
    }

    private void UpdateLanguageButtonText() {
        //find out current string of selected language
        String langSelected = getResources().getStringArray(R.array.languages)[selectedLanguage];
        languageButton.setText(langSelected); //update text button
    }
}
