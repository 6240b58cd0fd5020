/*
 * Shows a form that, depending on the "is-linking" intent extra, either registers a new Firebase
 * email/password account or links an email credential to the user who is already signed in.
 * Clicking the button checks for a connection, that no field is empty and that both passwords
 * match, then calls CreateAccount or LinkAccount. While a request runs, ShowLoading swaps the
 * button for a progress bar and locks the fields. Each failure branch restores the form and shows
 * a message chosen by the exception type. On success the activity finishes: registration also
 * closes the sign-in screen and returns to or refreshes the main screen, and linking reports the
 * result on the settings screen.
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.handlers.BasicUtils;
import com.bratania.tvseriesreminder.handlers.LanguagesHandler;
import com.bratania.tvseriesreminder.main.MainActivity;
import com.bratania.tvseriesreminder.main.SettingsActivity;

public class CreateAccActivity extends AppCompatActivity {
    private CoordinatorLayout createAccCoordinatorLayout;
    private EditText emailEditText;
    private EditText passwordEditText1;
    private EditText passwordEditText2;
    private Button createAccButton;
    private ProgressBar progressBar;

    private FirebaseAuth auth;

    private boolean isLinking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_acc);
        createAccCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.createAccCoordinatorLayout);

        // Without the extra the flag is false, so the screen opens in account-creation mode.
        isLinking=getIntent().getBooleanExtra("is-linking",false);

        createAccButton = (Button) findViewById(R.id.createAccButton);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title and button label are both picked from the mode, so one layout serves
        // both flows.
        if (isLinking) {
            toolbar.setTitle(R.string.link_email_account);
            createAccButton.setText(R.string.link_account);
        }
        else {
            toolbar.setTitle(R.string.create_new_account);
            createAccButton.setText(R.string.create_account);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_home_as_up);

        auth = FirebaseAuth.getInstance();

        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText1 = (EditText) findViewById(R.id.passwordEditText1);
        passwordEditText2 = (EditText) findViewById(R.id.passwordEditText2);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the incoming context through LanguagesHandler before attaching it, so every
        // resource this activity loads comes from the context that handler returns.
        super.attachBaseContext(LanguagesHandler.GetInstance().GetBaseContext(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity finishes before the superclass handles the up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The checks run in a fixed order and only the first failure is reported. For example, an
     * empty email with no connection shows only no_internet, and filled fields with "abc" and
     * "abd" show passwords_do_not_match.
     */
    public void CreateAccButtonClicked(View view) {
        String email = emailEditText.getText().toString();
        String password1 = passwordEditText1.getText().toString();
        String password2 = passwordEditText2.getText().toString();

        if (BasicUtils.HasInternetConnection(this)) {
            if (email.length()>0 && password1.length()>0 && password2.length()>0) {
                // The comparison is exact and case-sensitive, so "Secret" and "secret" count as
                // different passwords.
                if (password1.equals(password2)) {
                    if (isLinking) {
                        LinkAccount(email,password1);
                    }
                    else {
                        CreateAccount(email,password1);
                    }
                }
                else {
                    Snackbar.make(createAccCoordinatorLayout,R.string.passwords_do_not_match,Snackbar.LENGTH_SHORT).show();
                }
            }
            else {
                Snackbar.make(createAccCoordinatorLayout,R.string.fill_all_fields,Snackbar.LENGTH_SHORT).show();
            }
        }
        else {
            Snackbar.make(createAccCoordinatorLayout,R.string.no_internet,Snackbar.LENGTH_SHORT).show();
        }
    }

    private void CreateAccount(String email, String password) {
        // Loading state is turned off only in the failure branches; on success the activity
        // finishes instead.
        ShowLoading(true);

        //create new account
        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                //if registration succeeded
                if (task.isSuccessful()) {
                    //finish this activity
                    Snackbar.make(MainActivity.mainCoordinatorLayout, R.string.registration_successful, Snackbar.LENGTH_SHORT).show();
                    // Finishes both this screen and the sign-in screen, through the static
                    // instance that SignInActivity sets in onCreate and clears in onDestroy.
                    CreateAccActivity.this.finish();
                    SignInActivity.instance.finish();

                    // Starts MainActivity when no instance is registered. Otherwise it reuses the
                    // live instance, closing its drawer and reloading its data for the new user.
                    if (MainActivity.instance==null) //get back to main activity, create if needed
                        startActivity(new Intent(CreateAccActivity.this, MainActivity.class));
                    else { //main activity is created
                        MainActivity.instance.drawerLayout.closeDrawers(); //close main activity drawer
                        MainActivity.instance.LoadData(); //reload data
                    }
                } else { //if registration failed
                    //if password is too weak
                    if (task.getException() instanceof FirebaseAuthWeakPasswordException) {
                        // The exception types are tested in a fixed order: weak password, then
                        // invalid credentials, then user collision, then any other failure. Each
                        // branch restores the form before showing its message.
                        ShowLoading(false);
                        Snackbar.make(createAccCoordinatorLayout, R.string.weak_password, Snackbar.LENGTH_SHORT).show();
                    }
                    //if user typed in invalid email address
                    else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        ShowLoading(false);
                        Snackbar.make(createAccCoordinatorLayout, R.string.invalid_email, Snackbar.LENGTH_SHORT).show();
                    }
                    //if user already exists
                    else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        ShowLoading(false);
                        Snackbar.make(createAccCoordinatorLayout, R.string.user_already_exists, Snackbar.LENGTH_SHORT).show();
                    }
                    else { //if registration failed for some other reason
                        // Any exception not matched above, or a failure with no exception, ends
                        // here with the generic registration message.
                        ShowLoading(false);
                        Snackbar.make(createAccCoordinatorLayout, R.string.registration_failed, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Dereferences getCurrentUser directly, so a user must already be signed in before linking is
     * started.
     */
    private void LinkAccount(String email,String password) {
        ShowLoading(true);

        //link email credential to the current user
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        // The email credential is added to the existing user rather than creating a separate
        // account, so data kept under that user stays with it.
        auth.getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        //if linking succeeded
                        if (task.isSuccessful()) {
                            //finish this activity
                            CreateAccActivity.this.finish();
                            // The success message goes to the static coordinator layout of
                            // SettingsActivity, so it appears on that screen once this one has
                            // finished.
                            Snackbar.make(SettingsActivity.settingsCoordinatorLayout, R.string.link_accounts_successful, Snackbar.LENGTH_SHORT).show();
                        } else { //if linking failed
                            //if password is too weak
                            if (task.getException() instanceof FirebaseAuthWeakPasswordException) {
                                ShowLoading(false);
                                Snackbar.make(createAccCoordinatorLayout, R.string.weak_password, Snackbar.LENGTH_SHORT).show();
                            }
                            //if user typed in invalid email address
                            else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                ShowLoading(false);
                                Snackbar.make(createAccCoordinatorLayout, R.string.invalid_email, Snackbar.LENGTH_SHORT).show();
                            }
                            //if user already exists
                            else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                ShowLoading(false);
                                Snackbar.make(createAccCoordinatorLayout, R.string.user_already_exists, Snackbar.LENGTH_SHORT).show();
                            }
                            else { //if linking failed for some other reason
                                ShowLoading(false);
                                Snackbar.make(createAccCoordinatorLayout, R.string.link_accounts_failed, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * One call switches the whole form between its idle and busy states. The keyboard is hidden
     * only when loading starts, and the three fields are disabled for as long as loading is shown,
     * so the input cannot change mid-request.
     */
    private void ShowLoading(boolean showLoading) {
        if (showLoading) {
            BasicUtils.HideKeyboard(this);
            createAccButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            createAccButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        emailEditText.setEnabled(!showLoading);
        passwordEditText1.setEnabled(!showLoading);
        passwordEditText2.setEnabled(!showLoading);
    }
}
