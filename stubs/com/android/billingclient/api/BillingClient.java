/*
 * Stand-in for the Play Billing 1.x BillingClient (com.android.billingclient.api). There is no
 * store here, so it answers unpaid: the connection reports billing as unavailable, and a launched
 * purchase flow reports the same to the PurchasesUpdatedListener, with no purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient
{
	public @interface BillingResponse
	{
		int OK = 0;
		int BILLING_UNAVAILABLE = 3;
	}

	public interface SkuType
	{
		String INAPP = "inapp";
	}

	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener)
	{
		this.listener = listener;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	public void startConnection(BillingClientStateListener stateListener)
	{
		stateListener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
		return BillingResponse.BILLING_UNAVAILABLE;
	}

	public static class Builder
	{
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			this.listener = listener;
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(listener);
		}
	}
}
