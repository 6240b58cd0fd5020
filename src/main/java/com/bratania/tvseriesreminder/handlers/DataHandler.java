/*
 * Keeps the app's TV series in static lists, saves them to a line-based text file in app storage
 * and, for a signed-in Firebase user, mirrors that file to Firebase Storage under the user's id.
 * SaveData writes and uploads every series, then UpdateSeriesLists rebuilds the watching, seen and
 * favorite lists from allTVSeries. LoadData reads from disk, or for a signed-in user who is online
 * downloads the cloud copy and merges it with the local one by name and last-modified time, then
 * notifies its listener.
 */
package com.bratania.tvseriesreminder.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.bratania.tvseriesreminder.seriesdetails.TVSeries;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataHandler
{
	private static final String					TAG							= "data-handler";

	/**
	 * The master list; the other three are rebuilt from it and hold the same objects. LoadData can
	 * swap in a new list object, so callers should not keep a reference to it across loads.
	 */
	public static ArrayList<TVSeries>			allTVSeries					= new ArrayList<>();
	public static ArrayList<TVSeries>			watchingTVSeries			= new ArrayList<>();
	public static ArrayList<TVSeries>			seenTVSeries				= new ArrayList<>();
	public static ArrayList<TVSeries>			favoriteTVSeries			= new ArrayList<>();

	/**
	 * Set once a load finishes; in the cloud path this happens inside the Firebase callbacks,
	 * after LoadData has already returned.
	 */
	public static boolean						dataLoaded;

	public static void AddNewSeries(TVSeries newTVSeries, Context context)
	{
		allTVSeries.add(newTVSeries);
		// Saving after each add keeps the local file, the cloud copy and the derived lists in
		// step.
		SaveData(context);
	}

	public static void SaveData(Context context)
	{
		// Each series is written as ten lines, in the order GetDataFromFile reads them back, and
		// then a blank separator line; the episodes line is comma-separated and is empty when the
		// array is null.
		File file = new File(context.getFilesDir() + "/series.txt");
		try
		{
			FileWriter fw = new FileWriter(file);
			for (int i = 0; i < allTVSeries.size(); i++)
			{
				fw.write(allTVSeries.get(i).name);
				fw.write("\n");
				fw.write(GetStringFromEpisodes(allTVSeries.get(i).episodes));
				fw.write("\n");
				fw.write(String.valueOf(allTVSeries.get(i).watchedEpisodes));
				fw.write("\n");
				fw.write(String.valueOf(allTVSeries.get(i).notify));
				fw.write("\n");
				fw.write(String.valueOf(allTVSeries.get(i).notifyDay));
				fw.write("\n");
				fw.write(String.valueOf(allTVSeries.get(i).notifyHour));
				fw.write("\n");
				fw.write(String.valueOf(allTVSeries.get(i).notifyMinute));
				fw.write("\n");
				fw.write(String.valueOf(allTVSeries.get(i).id));
				fw.write("\n");
				fw.write(String.valueOf(allTVSeries.get(i).favorite));
				fw.write("\n");
				fw.write(allTVSeries.get(i).lastModified);
				fw.write("\n");
				// This second newline is the blank separator that GetDataFromFile skips after each
				// record.
				fw.write("\n");
			}

			fw.close();
		} catch (IOException e)
		{
			// A failed write is only logged; the upload and list refresh below still run.
			e.printStackTrace();
		}

		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if (user != null)
		{
			FirebaseStorage storage = FirebaseStorage.getInstance();
			StorageReference storageRef = storage.getReference();
			StorageReference dataRef = storageRef.child(user.getUid() + "/series-fire.txt");

			// The upload is started but not awaited, and its result is not checked here.
			dataRef.putFile(Uri.fromFile(file));
		}

		UpdateSeriesLists();
	}

	public static void LoadData(final Context context, final OnLoadListener onLoadListener)
	{
		Log.d(TAG, "Loading data...");
		allTVSeries.clear();

		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		// Three paths: a signed-out user, or a signed-in user without a connection, reads the
		// local file directly; a signed-in user who is online goes through the cloud.
		boolean loggedIn = user != null;
		if (!loggedIn)
		{
			Log.d(TAG, "User not logged in. Loading from disk");
			allTVSeries = GetDataFromFile(context.getFilesDir() + "/series.txt");
			dataLoaded = true;
			if (onLoadListener != null)
				onLoadListener.OnLoadCompleted();
		} else
		{
			if (BasicUtils.HasInternetConnection(context))
			{
				Log.d(TAG, "User logged in and has internet, trying to load from cloud");
				FirebaseStorage storage = FirebaseStorage.getInstance();
				StorageReference storageRef = storage.getReference();
				final StorageReference dataRef = storageRef.child(user.getUid() + "/series-fire.txt");

				final File localFile = new File(context.getFilesDir() + "/series.txt");
				// The local file is read now, before any callback runs, so the merge works on the
				// file as it was when loading began.
				final ArrayList<TVSeries> localTVSeries = GetDataFromFile(context.getFilesDir() + "/series.txt");

				dataRef.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>()
				{
					@Override
					public void onComplete(@NonNull Task<Uri> task)
					{
						// Any failure to get the URL is treated as if no cloud file exists, which
						// leads to the upload branch.
						if (task.isSuccessful())
						{
							Log.d(TAG, "File on cloud exists");
							// The cloud copy is downloaded to its own file so that series.txt is
							// left unchanged during the merge.
							final File onlineFile = new File(context.getFilesDir() + "/series-fire.txt");
							dataRef.getFile(onlineFile).addOnCompleteListener(new OnCompleteListener<FileDownloadTask.TaskSnapshot>() {
								@Override
								public void onComplete(@NonNull Task<FileDownloadTask.TaskSnapshot> task)
								{
									if (task.isSuccessful())
									{
										Log.d(TAG, "Downloading file from cloud successful, merging data");
										ArrayList<TVSeries> onlineTVSeries =
												GetDataFromFile(context.getFilesDir() +
														"/series-fire.txt");

										// Every downloaded series gets a new id from this device's
										// persistent counter instead of keeping the one in the
										// file, and its next notification is scheduled.
										for (int i = 0; i < onlineTVSeries.size(); i++)
										{
											onlineTVSeries.get(i).id =
													GetNextUniqueID(context);
											onlineTVSeries.get(i).SendNextNotification(context);
										}

										allTVSeries = new ArrayList<>();
										// Merges by name. A local series not found in the cloud is
										// kept. When both copies exist, the one with the later
										// lastModified wins. Each matched cloud entry is then
										// removed, so what is left afterwards exists only in the
										// cloud and gets appended.
										for (int i = 0; i < localTVSeries.size(); i++)
										{
											Log.d(TAG, "Adding new series");
											TVSeries onlineSeries = DataHandler.FindSeriesInArray(localTVSeries.get(i).name, onlineTVSeries);
											if (onlineSeries == null)
											{
												Log.d(TAG, "Local series is not in cloud, adding local");
												allTVSeries.add(localTVSeries.get(i));
											} else
											{
												Log.d(TAG, "Local series is in cloud, parsing dates");
												try
												{
													Log.d(TAG,"last-modified-local: _" + localTVSeries.get(i).lastModified +
															"_");
													Log.d(TAG,"last-modified-cloud: _" + onlineSeries.lastModified +
															"_");
													// Both lastModified strings must follow this pattern
													// (two-digit day, unpadded month, 24-hour hour); if
													// either fails to parse, the catch below keeps the
													// local copy.
													SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy H:mm:ss");
													Date localDate = simpleDateFormat.parse(localTVSeries.get(i).lastModified);
													Date onlineDate = simpleDateFormat.parse(onlineSeries.lastModified);

													// after is strict, so equal timestamps pick the
													// cloud copy.
													if (localDate.after(onlineDate))
													{
														Log.d(TAG, "Adding local");
														allTVSeries.add(localTVSeries.get(i));
													} else
													{
														Log.d(TAG, "Adding cloud");
														allTVSeries.add(onlineSeries);
													}
												} catch (ParseException e)
												{
													e.printStackTrace();
													// an unreadable date keeps the device's copy
													allTVSeries.add(localTVSeries.get(i));
												}
												onlineTVSeries.remove(onlineSeries);
											}
										}

										// Cloud-only series are appended, then SaveData writes the
										// merged list to disk, uploads it back and rebuilds the
										// derived lists.
										allTVSeries.addAll(onlineTVSeries);
										SaveData(context);
									} else
									{
										Log.d(TAG, "Downloading file from cloud failed, loading from disk");
										// If the download fails, only the local series are used,
										// and the cloud file is left as it was.
										allTVSeries.addAll(localTVSeries);
										UpdateSeriesLists();
									}

									dataLoaded = true;

									if (onLoadListener != null)
										onLoadListener.OnLoadCompleted();
								}
							});
						} else
						{
							Log.d(TAG, "File on cloud does not exists, uploading, loading from disk");
							// With no cloud copy, the local file is uploaded to create one, and
							// loading continues from disk.
							dataRef.putFile(Uri.fromFile(localFile));

							allTVSeries.addAll(localTVSeries);
							UpdateSeriesLists();
							dataLoaded = true;

							if (onLoadListener != null)
								onLoadListener.OnLoadCompleted();
						}
					}
				});
			} else
			{
				Log.d(TAG, "User logged in, but no internet, loading from disk");
				allTVSeries = GetDataFromFile(context.getFilesDir() + "/series.txt");
				dataLoaded = true;
				if (onLoadListener != null)
					onLoadListener.OnLoadCompleted();
			}
		}

		// This runs synchronously on every path. In the cloud path it runs before the callbacks,
		// so the derived lists are first rebuilt from the cleared master list and then rebuilt
		// again when the callbacks finish.
		UpdateSeriesLists();
	}

	/**
	 * Each loop pass reads one record of eleven lines: the name, already read by the loop
	 * condition, then nine field lines and the blank separator. A missing file or read error is
	 * logged, and the records read so far are returned, which may be none.
	 */
	private static ArrayList<TVSeries> GetDataFromFile(String path)
	{
		ArrayList<TVSeries> tvSeries = new ArrayList<>();
		FileInputStream fis;
		try
		{
			fis = new FileInputStream(new File(path));
			InputStreamReader inputStreamReader = new InputStreamReader(fis);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			String line;
			while ((line = bufferedReader.readLine()) != null)
			{
				// The arguments must stay in the order SaveData writes the fields.
				TVSeries newTVSeries = new TVSeries(
						line,
						GetEpisodesFromString(bufferedReader.readLine()),
						Integer.valueOf(bufferedReader.readLine()),
						Boolean.valueOf(bufferedReader.readLine()),
						Integer.valueOf(bufferedReader.readLine()),
						Integer.valueOf(bufferedReader.readLine()),
						Integer.valueOf(bufferedReader.readLine()),
						Integer.valueOf(bufferedReader.readLine()),
						Boolean.valueOf(bufferedReader.readLine()),
						bufferedReader.readLine());
				tvSeries.add(newTVSeries);
				bufferedReader.readLine(); //empty line
			}
			fis.close();

			return tvSeries;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return tvSeries;
	}

	private static TVSeries FindSeriesInArray(String name, ArrayList<TVSeries> tvSeries)
	{
		// The first exact, case-sensitive name match wins, later duplicates are ignored, and null
		// means no match.
		for (int i = 0; i < tvSeries.size(); i++)
		{
			if (tvSeries.get(i).name.equals(name))
				return tvSeries.get(i);
		}

		return null;
	}

	public static TVSeries FindSeriesByName(String name)
	{
		for (int i = 0; i < allTVSeries.size(); i++)
		{
			if (allTVSeries.get(i).name.equals(name))
				return allTVSeries.get(i);
		}

		return null;
	}

	public static TVSeries FindSeriesById(int id)
	{
		for (int i = 0; i < allTVSeries.size(); i++)
		{
			if (allTVSeries.get(i).id == id)
				return allTVSeries.get(i);
		}

		return null;
	}

	private static String GetStringFromEpisodes(int[] episodes)
	{
		if (episodes == null)
			return "";

		StringBuilder episodesString = new StringBuilder();
		// {3, 5, 2} becomes "3,5,2", with no comma after the last value.
		for (int i = 0; i < episodes.length; i++)
		{
			episodesString.append(episodes[i]);
			if (i + 1 != episodes.length)
				episodesString.append(",");
		}

		return episodesString.toString();
	}

	private static int[] GetEpisodesFromString(String string)
	{
		// An empty line stands for a null array, matching GetStringFromEpisodes; "3,5,2" parses
		// back to {3, 5, 2}.
		if (string.equals(""))
			return null;

		String[] split = string.split(",");
		int[] episodes = new int[split.length];
		for (int i = 0; i < episodes.length; i++)
		{
			episodes[i] = Integer.parseInt(split[i]);
		}

		return episodes;
	}

	public static int GetNextUniqueID(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Returns the stored counter and saves the next value, starting at 111 when nothing is
		// stored: the first call returns 111 and stores 112, the next returns 112.
		int id = prefs.getInt("series-unique-id", 111);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("series-unique-id", id + 1);
		// commit writes synchronously, so the next value is stored before this id is returned.
		editor.commit();

		return id;
	}

	private static void UpdateSeriesLists()
	{
		watchingTVSeries = new ArrayList<>();
		seenTVSeries = new ArrayList<>();
		favoriteTVSeries = new ArrayList<>();
		for (int i = 0; i < allTVSeries.size(); i++)
		{
			// A series counts as seen only when its watched count equals GetEpisodesCount; any
			// other count puts it in watching. Favorites are collected separately, so a series can
			// appear in two lists.
			if (allTVSeries.get(i).watchedEpisodes != allTVSeries.get(i).GetEpisodesCount())
				watchingTVSeries.add(allTVSeries.get(i));
			else
				seenTVSeries.add(allTVSeries.get(i));

			if (allTVSeries.get(i).favorite)
				favoriteTVSeries.add(allTVSeries.get(i));
		}
	}

	/**
	 * Called once a LoadData path finishes; in the cloud path it runs from a Firebase completion
	 * listener after LoadData has returned.
	 */
	public interface OnLoadListener
	{
		void OnLoadCompleted();
	}
}
