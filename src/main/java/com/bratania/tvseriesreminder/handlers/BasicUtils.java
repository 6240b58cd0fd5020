/*
 * Stateless helpers used across the app: bounding an integer to a range, formatting a time of day,
 * hiding the soft keyboard, and checking whether a mobile or Wi-Fi network is connected.
 */
package com.bratania.tvseriesreminder.handlers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BasicUtils
{
	public static int Clamp(int value, int min, int max)
	{
		// The inner min caps the value at max and the outer max raises it to min; Clamp(15, 0, 10)
		// gives min(10, 15) = 10, then max(0, 10) = 10.
		return Math.max(min, Math.min(max, value));
	}

	public static String GetStringFromTime(int hour, int minute)
	{
		// Only the minute is zero-padded, so (9, 5) becomes "9:05" and (14, 30) becomes "14:30".
		String minutes = String.valueOf(minute);
		if (minutes.length() == 1)
			minutes = "0" + minutes;
		return String.valueOf(hour) + ":" + minutes;
	}

	public static void HideKeyboard(AppCompatActivity activity)
	{
		View view = activity.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the call does nothing.
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm!= null)
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean HasInternetConnection(Context context)
	{
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the connectivity service the device is reported as offline rather than throwing.
		if (conManager == null)
			return false;

		// devices without a given network type return null for it
		NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		//noinspection RedundantIfStatement
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
			return true;
		else
			return false;
	}
}
