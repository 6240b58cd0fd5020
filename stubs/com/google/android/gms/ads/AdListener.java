/*
 * Stand-in for AdMob's AdListener (com.google.android.gms.ads): the callbacks an AdView reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
