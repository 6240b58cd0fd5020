/*
 * Replacement for Firebase Storage's FirebaseStorage (com.google.firebase.storage): a bucket kept
 * as files under one local folder, by default firebase-storage in the temporary folder; the
 * system property firebase.storage.dir points it elsewhere.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage
{
	private static FirebaseStorage instance;

	public static FirebaseStorage getInstance()
	{
		if (instance == null)
			instance = new FirebaseStorage();

		return instance;
	}

	public StorageReference getReference()
	{
		String folder = System.getProperty("firebase.storage.dir",
				new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
		return new StorageReference(new File(folder));
	}
}
