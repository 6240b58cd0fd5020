/*
 * Stand-in for AdMob's AdRequest (com.google.android.gms.ads): a request for one plain banner. The
 * stand-in serves the same banner to every device, so test devices change nothing.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
