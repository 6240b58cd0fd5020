/*
 * Controls one shared banner ad view through a lazily created singleton: Initialize starts the
 * Mobile Ads SDK and stores the view, and UpdateAdsVisibility later hides the banner and, when ads
 * are wanted, requests an ad and shows the banner only once one has loaded. Initialize must run
 * first, because the view is null until then.
 */
package com.bratania.tvseriesreminder.handlers;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdsHandler
{
	private static AdsHandler		instance;

	private AdView					bannerAdView;

	public static AdsHandler GetInstance()
	{
		if (instance == null)
			instance = new AdsHandler();

		return instance;
	}

	public void Initialize(Context context, AdView bannerAdView)
	{
		MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
		this.bannerAdView = bannerAdView;
	}

	public void UpdateAdsVisibility(boolean showAds)
	{
		// Hiding first keeps the banner gone when ads are turned off or when no ad loads.
		bannerAdView.setVisibility(View.GONE);
		if (!showAds)
			return;

		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();

		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded()
			{
				bannerAdView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				super.onAdFailedToLoad(i);
			}
		});
	}
}
