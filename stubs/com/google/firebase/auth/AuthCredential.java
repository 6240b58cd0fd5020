/*
 * Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth): what a user proves who
 * they are with, for one provider ("password" or "facebook.com").
 */
package com.google.firebase.auth;

public class AuthCredential
{
	final String provider;
	final String email;
	final String secret;

	AuthCredential(String provider, String email, String secret)
	{
		this.provider = provider;
		this.email = email;
		this.secret = secret;
	}
}
