/*
 * Signs the user in to Firebase either with an email and password or with a Facebook login whose
 * access token is exchanged for a Firebase credential. Both paths validate or wait, show a loading
 * state with ShowLoading, then on success finish this screen and return to or refresh the main
 * screen. On failure they restore the form and show a message chosen by the exception type. The
 * static instance field lets CreateAccActivity close this screen after a registration.
 * onActivityResult must forward results to the Facebook callback manager for the Facebook path to
 * complete.
 */
package com.bratania.tvseriesreminder.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.BasicUtils;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;
import com.bratania.tvseriesreminder.main.MainActivity;

import java.util.Arrays;

public class SignInActivity extends AppCompatActivity {
    /**
     * Holds the live activity so other screens can finish it; it is null after onDestroy.
     */
    public static SignInActivity instance;

    private CoordinatorLayout signInCoordinatorLayout;
    private EditText emailEditText;
    private EditText passwordEditText;
    private Button signInButton;
    private Button createAccButton;
    private ProgressBar progressBar;

    private FirebaseAuth auth;

    private LoginButton fbSignInButton;
    private CallbackManager callbackManager;
    private TextView orTextView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagesHandler.GetInstance().GetBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the reference exists as soon as creation begins.
        instance=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        signInCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.signInCoordinatorLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sign_in);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_home_as_up);

        auth = FirebaseAuth.getInstance();

        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        signInButton = (Button) findViewById(R.id.signInButton);
        createAccButton = (Button) findViewById(R.id.createAccButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        orTextView = (TextView) findViewById(R.id.orTextView);

        SetUpFacebookSignIn();
    }

    @Override
    protected void onDestroy() {
        instance=null;
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result comes back through onActivityResult, and the registered
        // FacebookCallback receives it only through this forwarding call.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the connection first and then that both fields are non-empty; only the first failing
     * check is reported.
     */
    public void SignInButtonClicked(View view) {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (BasicUtils.HasInternetConnection(this)) {
            if (email.length()>0 && password.length()>0) {
                // Loading stays on for the success path, since the activity finishes there; both
                // failure branches turn it off.
                ShowLoading(true);
                //sign in
                auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) { //if sign in succeeded
                            //finish this activity
                            Snackbar.make(MainActivity.mainCoordinatorLayout, R.string.sign_in_successful, Snackbar.LENGTH_SHORT).show();
                            // Only this screen finishes; MainActivity is then either started or,
                            // if already alive, has its drawer closed and its data reloaded.
                            SignInActivity.this.finish();

                            if (MainActivity.instance == null) //go back to main activity, create if needed
                                startActivity(new Intent(SignInActivity.this, MainActivity.class));
                            else { //main activity is created
                                MainActivity.instance.drawerLayout.closeDrawers(); //close main activity drawer
                                MainActivity.instance.LoadData(); //reload data
                            }
                        } else { //if sign in failed
                            //if entered incorrect email or/and password
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // Invalid credentials cover a wrong password or a malformed email
                                // and get a specific message; every other failure falls to the
                                // generic sign_in_failed.
                                ShowLoading(false);
                                //show error message
                                Snackbar.make(signInCoordinatorLayout, R.string.incorrect_email_or_password, Snackbar.LENGTH_SHORT).show();
                            }
                            else { //if sign in failed for some other reason
                                ShowLoading(false);
                                //show error message
                                Snackbar.make(signInCoordinatorLayout, R.string.sign_in_failed, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            else {
                Snackbar.make(signInCoordinatorLayout,R.string.fill_all_fields,Snackbar.LENGTH_SHORT).show();
            }
        }
        else {
            Snackbar.make(signInCoordinatorLayout,R.string.no_internet,Snackbar.LENGTH_SHORT).show();
        }
    }

    public void CreateAccButtonClicked(View view) {
        // This activity is not finished here, so it stays open underneath and CreateAccActivity
        // can close it through the static instance.
        startActivity(new Intent(this, CreateAccActivity.class)); //start create acc activity
    }

    private void SetUpFacebookSignIn() {
        fbSignInButton = (LoginButton) findViewById(R.id.fbSignIn);
        // The callback manager is created in onCreate, so it exists before onActivityResult can
        // forward anything to it.
        callbackManager = CallbackManager.Factory.create();
        // Requests only the email and public profile read permissions from Facebook.
        fbSignInButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        fbSignInButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Loading is shown only after Facebook reports success, because the Firebase
                // exchange starts here.
                ShowLoading(true);
                // Converts the Facebook access token into a Firebase credential, so the Firebase
                // user is tied to that Facebook account.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                auth.signInWithCredential(credential)
                        .addOnCompleteListener(SignInActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) { //sign in successful
                                    // Firebase reports whether this credential created a new user,
                                    // which picks the registration message over the sign-in
                                    // message.
                                    if (task.getResult().getAdditionalUserInfo().isNewUser())
                                        Snackbar.make(MainActivity.mainCoordinatorLayout, R.string.registration_successful, Snackbar.LENGTH_SHORT).show();
                                    else
                                        Snackbar.make(MainActivity.mainCoordinatorLayout, R.string.sign_in_successful, Snackbar.LENGTH_SHORT).show();
                                    SignInActivity.this.finish();

                                    if (MainActivity.instance == null) //get back to main activity, create if needed
                                        startActivity(new Intent(SignInActivity.this, MainActivity.class));
                                    else {
                                        MainActivity.instance.drawerLayout.closeDrawers(); //close main activity drawer
                                        MainActivity.instance.LoadData(); //reload data
                                    }
                                } else { //sign in failed
                                    // A collision means the email of this Facebook account already
                                    // belongs to a user who signs in another way, so the
                                    // user_already_exists message is shown.
                                    if (task.getException() instanceof FirebaseAuthUserCollisionException) { //email associated with this fb account has signed in another way
                                        ShowLoading(false);
                                        Snackbar.make(signInCoordinatorLayout, R.string.user_already_exists, Snackbar.LENGTH_SHORT).show();
                                    }
                                    else {
                                        ShowLoading(false);
                                        Snackbar.make(signInCoordinatorLayout, R.string.sign_in_failed, Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }

            // Cancelling the Facebook login does nothing; ShowLoading has not yet been called, so
            // there is no state to restore.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // A message appears only when the error coincides with a missing connection; other
                // Facebook errors leave the screen unchanged.
                if (!BasicUtils.HasInternetConnection(SignInActivity.this))
                    Snackbar.make(signInCoordinatorLayout,R.string.no_internet,Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both sign-in buttons and the create-account button are hidden together while loading, so no
     * second request can start while one is running. The keyboard is hidden only when loading
     * starts.
     */
    private void ShowLoading(boolean showLoading) {
        if (showLoading) {
            BasicUtils.HideKeyboard(this);
            signInButton.setVisibility(View.GONE);
            fbSignInButton.setVisibility(View.GONE);
            orTextView.setVisibility(View.GONE);
            createAccButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            signInButton.setVisibility(View.VISIBLE);
            fbSignInButton.setVisibility(View.VISIBLE);
            orTextView.setVisibility(View.VISIBLE);
            createAccButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        emailEditText.setEnabled(!showLoading);
        passwordEditText.setEnabled(!showLoading);
    }
}
