/*
 * Stand-in for the Play Billing 1.x Purchase (com.android.billingclient.api): a purchase as the
 * store describes it in JSON; the signature is not checked. The stand-in BillingClient never
 * makes one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	private final JSONObject purchaseInfo;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		this.purchaseInfo = new JSONObject(jsonPurchaseInfo);
	}

	public String getSku()
	{
		return purchaseInfo.optString("productId");
	}
}
