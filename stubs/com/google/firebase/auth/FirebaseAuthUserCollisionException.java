/*
 * Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (com.google.firebase.auth):
 * an email or Facebook account that another user already has.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception
{
	public FirebaseAuthUserCollisionException(String message)
	{
		super(message);
	}
}
