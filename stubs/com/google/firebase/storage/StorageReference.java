/*
 * Replacement for Firebase Storage's StorageReference (com.google.firebase.storage): one object of
 * the bucket, kept as a file under the bucket's local folder. Each call does its work at once and
 * answers with a completed Task of play-services-tasks.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference
{
	private final File file;

	StorageReference(File file)
	{
		this.file = file;
	}

	public StorageReference child(String path)
	{
		return new StorageReference(new File(file, path));
	}

	public Task<Void> putFile(Uri uri)
	{
		try (InputStream in = new FileInputStream(uri.getPath()))
		{
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return Tasks.forResult(null);
		} catch (IOException e)
		{
			return Tasks.forException(e);
		}
	}

	public Task<Uri> getDownloadUrl()
	{
		if (!file.isFile())
			return Tasks.forException(new FileNotFoundException("Object does not exist at location " + file));

		return Tasks.forResult(Uri.fromFile(file));
	}

	public Task<FileDownloadTask.TaskSnapshot> getFile(File destination)
	{
		try
		{
			Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
		} catch (IOException e)
		{
			return Tasks.forException(e);
		}
	}
}
