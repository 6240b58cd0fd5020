/*
 * Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth): the outcome of a successful
 * sign-in, create or link.
 */
package com.google.firebase.auth;

public class AuthResult
{
	private final AdditionalUserInfo additionalUserInfo;

	AuthResult(boolean isNewUser)
	{
		additionalUserInfo = new AdditionalUserInfo(isNewUser);
	}

	public AdditionalUserInfo getAdditionalUserInfo()
	{
		return additionalUserInfo;
	}
}
