/*
 * Stand-in for Firebase Auth's FirebaseAuthWeakPasswordException (com.google.firebase.auth):
 * a password under 6 characters.
 */
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException
{
	public FirebaseAuthWeakPasswordException(String message)
	{
		super(message);
	}
}
