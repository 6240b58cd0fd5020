/*
 * Stand-in for AdMob's MobileAds (com.google.android.gms.ads). The served play-services-ads cannot
 * run under Robolectric, and there is no ad service to start here, so initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	public static void initialize(Context context, String applicationCode)
	{
	}
}
