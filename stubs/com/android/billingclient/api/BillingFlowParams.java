/*
 * Stand-in for the Play Billing 1.x BillingFlowParams (com.android.billingclient.api). The
 * stand-in BillingClient sells nothing, so the sku and type of the item are not kept.
 */
package com.android.billingclient.api;

public class BillingFlowParams
{
	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		public Builder setSku(String sku)
		{
			return this;
		}

		public Builder setType(String type)
		{
			return this;
		}

		public BillingFlowParams build()
		{
			return new BillingFlowParams();
		}
	}
}
