/*
 * Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth): one account of the
 * stand-in FirebaseAuth, with the providers linked to it.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser
{
	private final FirebaseAuth auth;
	/**
	 * Made locally as a random UUID, unlike Firebase, where the auth service assigns the uid.
	 */
	private final String uid = UUID.randomUUID().toString();
	private final List<String> providers = new ArrayList<>();
	private String email;
	String password;
	String facebookToken;

	FirebaseUser(FirebaseAuth auth)
	{
		this.auth = auth;
	}

	public String getUid()
	{
		return uid;
	}

	public String getEmail()
	{
		return email;
	}

	public List<String> getProviders()
	{
		return new ArrayList<>(providers);
	}

	/**
	 * Completes at once, unlike Firebase's call to its service.
	 */
	public Task<AuthResult> linkWithCredential(AuthCredential credential)
	{
		if (providers.contains(credential.provider))
			return Tasks.forException(new Exception("This account is already linked to " + credential.provider));

		Exception refusal = auth.CheckNewCredential(credential);
		if (refusal != null)
			return Tasks.forException(refusal);

		AddCredential(credential);
		return Tasks.forResult(new AuthResult(false));
	}

	void AddCredential(AuthCredential credential)
	{
		providers.add(credential.provider);
		if (credential.provider.equals("password"))
		{
			email = credential.email;
			password = credential.secret;
		}
		else
			facebookToken = credential.secret;
	}
}
