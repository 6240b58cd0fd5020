/*
 * Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth): a plain sign-in service
 * whose accounts live in memory for as long as the process runs. Its answers follow its own rules:
 * a password under 6 characters is weak, an email without @ is invalid, an email or a Facebook
 * token already in use collides, and an unknown email or a wrong password fails to sign in. Every
 * call answers with a completed Task of play-services-tasks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth
{
	private static FirebaseAuth instance;

	private final List<FirebaseUser> users = new ArrayList<>();
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance()
	{
		if (instance == null)
			instance = new FirebaseAuth();

		return instance;
	}

	public FirebaseUser getCurrentUser()
	{
		return currentUser;
	}

	public void signOut()
	{
		currentUser = null;
	}

	public Task<AuthResult> createUserWithEmailAndPassword(String email, String password)
	{
		AuthCredential credential = EmailAuthProvider.getCredential(email, password);
		Exception refusal = CheckNewCredential(credential);
		if (refusal != null)
			return Tasks.forException(refusal);

		return SignUp(credential);
	}

	public Task<AuthResult> signInWithEmailAndPassword(String email, String password)
	{
		for (FirebaseUser user : users)
		{
			if (email.equals(user.getEmail()) && password.equals(user.password))
			{
				currentUser = user;
				return Tasks.forResult(new AuthResult(false));
			}
		}

		return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email or the password is wrong"));
	}

	/**
	 * A Facebook token that no account holds yet makes a new account, as Firebase does on a first
	 * Facebook sign-in.
	 */
	public Task<AuthResult> signInWithCredential(AuthCredential credential)
	{
		if (credential.provider.equals("password"))
			return signInWithEmailAndPassword(credential.email, credential.secret);

		for (FirebaseUser user : users)
		{
			if (credential.secret.equals(user.facebookToken))
			{
				currentUser = user;
				return Tasks.forResult(new AuthResult(false));
			}
		}

		return SignUp(credential);
	}

	private Task<AuthResult> SignUp(AuthCredential credential)
	{
		FirebaseUser user = new FirebaseUser(this);
		user.AddCredential(credential);
		users.add(user);
		currentUser = user;
		return Tasks.forResult(new AuthResult(true));
	}

	/**
	 * Returns why a credential can't be added to an account, or null when it can.
	 */
	Exception CheckNewCredential(AuthCredential credential)
	{
		if (credential.provider.equals("password"))
		{
			if (credential.secret.length() < 6)
				return new FirebaseAuthWeakPasswordException("The password must have at least 6 characters");
			if (!credential.email.contains("@"))
				return new FirebaseAuthInvalidCredentialsException("The email address is badly formatted");
		}

		for (FirebaseUser user : users)
		{
			if (credential.email != null && credential.email.equals(user.getEmail()))
				return new FirebaseAuthUserCollisionException("The email address is already in use by another account");
			if (credential.provider.equals("facebook.com") && credential.secret.equals(user.facebookToken))
				return new FirebaseAuthUserCollisionException("This Facebook account is already in use by another account");
		}

		return null;
	}
}
