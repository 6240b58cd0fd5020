/*
 * Stand-in for Firebase Auth's FacebookAuthProvider (com.google.firebase.auth): a Facebook access
 * token as a credential.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider
{
	public static AuthCredential getCredential(String accessToken)
	{
		return new AuthCredential("facebook.com", null, accessToken);
	}
}
