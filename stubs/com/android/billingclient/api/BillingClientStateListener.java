/*
 * Stand-in for the Play Billing 1.x BillingClientStateListener (com.android.billingclient.api).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener
{
	void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

	void onBillingServiceDisconnected();
}
