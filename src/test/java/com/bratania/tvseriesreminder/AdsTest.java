/*
 * Checks the ad banner against the no-ads purchase and the rate item in the drawer. The purchase
 * is delivered by calling the shared InAppHandler's update callback directly, as the billing
 * client would. The tests then check the banner, the stored "has-ads" flag and a newly started
 * main screen.
 */
package com.bratania.tvseriesreminder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bratania.tvseriesreminder.handlers.InAppHandler;
import com.bratania.tvseriesreminder.main.MainActivity;

import org.json.JSONException;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {
    @Test
    public void bannerShowsUntilTheNoAdsPurchase() throws JSONException {
        MainActivity main = StartMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        Drawer(main, R.id.noAds);
        // Choosing the drawer item alone does not hide the banner; only a completed purchase does.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // Only a test buys: the store's answer to a paid no_ads purchase.
        Purchase noAds = new Purchase("{\"productId\":\"no_ads\"}", "signature");
        // BillingResponse.OK, together with a purchase of "no_ads", is what turns ads off.
        InAppHandler.GetInstance().onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(noAds));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        // The choice is stored in the "prefs" file, so it outlives the running screen. The next
        // line checks that a new main screen starts without the banner.
        assertFalse(context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("has-ads", true));
        assertEquals(View.GONE, StartMain().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        MainActivity main = StartMain();
        Drawer(main, R.id.rate);
        // Rate only starts a view intent for the app's store page; it does not finish the main
        // screen.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.bratania.tvseriesreminder", store.getDataString());
    }
}
