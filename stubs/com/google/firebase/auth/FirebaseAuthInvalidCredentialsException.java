/*
 * Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (com.google.firebase.auth):
 * an email or password that is wrong or malformed.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception
{
	public FirebaseAuthInvalidCredentialsException(String message)
	{
		super(message);
	}
}
