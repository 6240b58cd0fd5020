/*
 * Stand-in for Firebase Auth's AdditionalUserInfo (com.google.firebase.auth).
 */
package com.google.firebase.auth;

public class AdditionalUserInfo
{
	private final boolean newUser;

	AdditionalUserInfo(boolean newUser)
	{
		this.newUser = newUser;
	}

	public boolean isNewUser()
	{
		return newUser;
	}
}
