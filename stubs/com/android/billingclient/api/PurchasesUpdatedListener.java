/*
 * Stand-in for the Play Billing 1.x PurchasesUpdatedListener (com.android.billingclient.api).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener
{
	void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
