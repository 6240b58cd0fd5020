/*
 * Handles the one-time purchase that removes ads through a singleton wrapping a Play Billing
 * client. Initialize connects the client and reads the saved has-ads flag, which defaults to true.
 * BuyNoAds launches the purchase flow, and the client reports results to onPurchasesUpdated. On a
 * matching item, it clears and saves the flag and hides the banner through AdsHandler. Initialize
 * needs MainActivity.instance to be set and must run before BuyNoAds.
 */
package com.bratania.tvseriesreminder.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bratania.tvseriesreminder.main.MainActivity;

import java.util.List;

public class InAppHandler implements PurchasesUpdatedListener
{
	private final String			NO_ADS_SKU		= "no_ads";
	private static InAppHandler		instance;

	private BillingClient			billingClient;
	/**
	 * Cached copy of the "has-ads" preference; it stays true until a matching purchase arrives.
	 */
	private boolean					hasAds;

	public boolean HasAds()
	{
		return hasAds;
	}

	private void DeleteAds()
	{
		hasAds = false;

		// Preferences are reached through MainActivity.instance, not through a passed context, so
		// that activity must exist when a purchase is reported.
		SharedPreferences prefs = MainActivity.instance.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("has-ads", hasAds);
		editor.commit();
	}

	public static InAppHandler GetInstance()
	{
		if (instance == null)
			instance = new InAppHandler();

		return instance;
	}

	public void BuyNoAds(Activity activity)
	{
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setSku(NO_ADS_SKU)
				.setType(BillingClient.SkuType.INAPP).build();

		billingClient.launchBillingFlow(activity, params);
	}

	public void Initialize(Context context)
	{
		// Registering this object as the listener sends every purchase update to
		// onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(context).setListener(this).build();
		billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode)
			{
				// Both connection callbacks only log; the response code is not used.
				Log.d("in-app-purchases", "onBillingSetupFinished()");
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				Log.d("in-app-purchases", "onBillingServiceDisconnected()");
			}
		});

		hasAds = MainActivity.instance.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("has-ads", true);
	}

	@Override
	public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases)
	{
		Log.d("in-app-purchases", "onPurchasesUpdated()");
		// A failed or cancelled purchase, or a null list, changes nothing; each purchase in the
		// list with the no-ads SKU clears the flag and hides the banner.
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
		{
			for (int i = 0; i < purchases.size(); i++)
			{
				if (purchases.get(i).getSku().equals(NO_ADS_SKU))
				{
					DeleteAds();
					AdsHandler.GetInstance().UpdateAdsVisibility(false);
				}
			}
		}
	}
}
