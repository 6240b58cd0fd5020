/*
 * Shows the last tutorial page and, depending on Firebase sign-in state, offers either a sign-in
 * button or an already-signed-in message. The sign-in button marks the tutorial as done under the
 * same "prefs" SharedPreferences key that TutorialActivity uses, closes that activity through its
 * static instance, then starts SignInActivity.
 */
package com.bratania.tvseriesreminder.tutorial.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.bratania.tvseriesreminder.R;
import com.bratania.tvseriesreminder.authentication.SignInActivity;
import com.bratania.tvseriesreminder.tutorial.TutorialActivity;

public class TutorialPage5 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_page5, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button signInBtn         = (Button)view.findViewById(R.id.signInButton);
        TextView alreadySigned   = (TextView)view.findViewById(R.id.alreadySigned);

        // Get firebase instance
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Sign-in state is checked only when the view is created, so signing in elsewhere does not
        // switch the widgets until the view is rebuilt.
        if (firebaseAuth.getCurrentUser() == null)
        {
            signInBtn.setVisibility(View.VISIBLE);
            alreadySigned.setVisibility(View.GONE);

            // If "Sign in" button is clicked, start SignIn activity and close the tutorial
            signInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save "has finished tutorial" to SharedPreferences
                    SharedPreferences.Editor editor = TutorialActivity.instance.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("was-tutorial", true);
                    editor.commit();

                    TutorialActivity.instance.finish();

                    // getActivity() still supplies a context here, because finish() above only
                    // requests that the activity close.
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivity(intent);
                }
            });
        }
        else
        {
            signInBtn.setVisibility(View.GONE);
            alreadySigned.setVisibility(View.VISIBLE);
        }

        super.onViewCreated(view, savedInstanceState);
    }

}
