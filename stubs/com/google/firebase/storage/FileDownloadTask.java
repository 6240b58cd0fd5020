/*
 * Replacement for Firebase Storage's FileDownloadTask (com.google.firebase.storage). Here a
 * download is a plain Task of TaskSnapshot, so this class only holds the snapshot type.
 */
package com.google.firebase.storage;

public class FileDownloadTask
{
	public static class TaskSnapshot
	{
	}
}
