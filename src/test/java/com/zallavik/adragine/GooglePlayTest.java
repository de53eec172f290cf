/*
 * Checks the Google Play purchase path. iapSetup gives an IabHelper a billing service, reads
 * registered products and owned purchases, stores product data in preferences and queues
 * confirmations for the engine's next frame. IInAppBillingService.addProduct, givePurchase and
 * payNextPurchase set what the service answers, and purchaseScreen completes the purchase activity
 * the helper starts. tearDown restores the static purchaseIdIncludesPackageName flag that one test
 * clears.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Google Play in-app purchases, with the Play Store stand-in answering unpaid unless told otherwise. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest
{
	@After
	public void tearDown()
	{
		FullscreenActivity.purchaseIdIncludesPackageName = true;
	}

	/** Plays the store's purchase screen: it ends paid or cancelled, as the store says. */
	static void purchaseScreen(Activity activity)
	{
		// The screen must be started for result with RC_REQUEST. Its RESPONSE_CODE (1 when absent)
		// decides the outcome: 0 means paid, anything else cancelled.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FullscreenActivity.RC_REQUEST, screen.requestCode);
		boolean paid = screen.intent.getIntExtra("RESPONSE_CODE", 1) == 0;
		// The same intent goes back as the result data, so the helper reads the response the
		// screen was started with.
		shadowOf(activity).receiveResult(screen.intent, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, screen.intent);
		Host.idle();
	}

	@Test
	public void setupConsumesOwnedPurchasesAndStoresPrices() throws Exception
	{
		IInAppBillingService.addProduct("com.zallavik.happybugs.coins", "€1.99", "EUR", "Coins", "A bag of coins");
		IInAppBillingService.givePurchase("com.zallavik.happybugs.gem");
		Host.startWithSurface();
		Host.engine();
		FullscreenActivity.iapRegisterProduct("coins");
		FullscreenActivity.iapRegisterProduct("gem");
		// Registering coins twice keeps one entry, in first-registration order.
		FullscreenActivity.iapRegisterProduct("coins");
		assertEquals(Arrays.asList("coins", "gem"), FullscreenActivity.instance.registeredProducts);

		FullscreenActivity.iapSetup();
		Host.idle();
		assertTrue(FullscreenActivity.iapIsSetup);
		// The price is stored as value then code, so "€1.99" with EUR becomes "1.99 EUR";
		// currencyCode holds the same string, and localePriceValue is empty.
		assertEquals("1.99 EUR", Host.stored("purchase__coins__price"));
		assertEquals("1.99 EUR", Host.stored("purchase__coins__currencyCode"));
		assertEquals("Coins", Host.stored("purchase__coins__localizedTitle"));
		assertEquals("A bag of coins", Host.stored("purchase__coins__localizedDescription"));
		assertEquals("", Host.stored("purchase__coins__localePriceValue"));
		// gem has no product details, so nothing is stored under its keys.
		assertEquals("(none)", Host.stored("purchase__gem__price"));
		Host.frames(1);
		// The owned gem is confirmed on the next frame, followed by a state reset.
		assertEquals(FrameLoopTest.frame("nativeConfirmPurchase(gem)", "nativeResetState()"), Host.engine());

		// The gem was consumed: it is no longer owned.
		FullscreenActivity.iapSetup();
		Host.idle();
		Host.frames(1);
		// A second setup finds nothing owned and only resets state.
		assertEquals(FrameLoopTest.frame("nativeResetState()"), Host.engine());
	}

	@Test
	public void skusWithoutPackageNameWhenPurchaseIdsExcludeIt() throws Exception
	{
		IInAppBillingService.addProduct("bugspray", "$0.99", "USD", "Spray", "Bug spray");
		// The flag is set before start; the store product is then the bare name, bugspray, and its
		// details are stored under that name.
		FullscreenActivity.purchaseIdIncludesPackageName = false;
		Host.start();
		FullscreenActivity.iapRegisterProduct("bugspray");
		FullscreenActivity.iapSetup();
		Host.idle();
		assertEquals("0.99 USD", Host.stored("purchase__bugspray__price"));
	}

	@Test
	public void paidPurchaseIsNotifiedConsumedAndConfirmed() throws Exception
	{
		FullscreenActivity activity = Host.startWithSurface();
		FullscreenActivity.iapRegisterProduct("coins");
		FullscreenActivity.iapSetup();
		Host.idle();
		Host.frames(1);
		Host.engine();
		FullscreenActivity.iapEnablePurchaseHandler(1);

		// The first attempt is unpaid: no notification is stored, and the next frame confirms
		// nothing.
		FullscreenActivity.iapPurchaseProduct("coins");
		purchaseScreen(activity);
		Host.frames(1);
		assertEquals(FrameLoopTest.frame(), Host.engine());
		assertEquals("(none)", Host.stored("__purchaseNotification"));

		IInAppBillingService.payNextPurchase();
		FullscreenActivity.iapPurchaseProduct("coins");
		purchaseScreen(activity);
		// A paid purchase is stored as the notification at once. On the next frame it goes to
		// nativeProductIdentifierIsRegisteredConsumable, is confirmed, and state is reset.
		assertEquals("coins", Host.stored("__purchaseNotification"));
		Host.frames(1);
		assertEquals(FrameLoopTest.frame("nativeProductIdentifierIsRegisteredConsumable(coins)", "nativeConfirmPurchase(coins)",
				"nativeResetState()"), Host.engine());
	}

	@Test
	public void pauseDisposesHelperAndResumeSetsUpAgain()
	{
		ActivityController<com.zallavik.happybugs.FullscreenActivity> controller = Host.start();
		FullscreenActivity.iapRegisterProduct("coins");
		FullscreenActivity.iapSetup();
		Host.idle();
		IabHelper helper = FullscreenActivity.instance.mHelper;
		assertNotNull(helper.mService);

		// Pause disposes of the helper: its service is dropped, mHelper becomes null and
		// iapIsSetup becomes false.
		controller.pause();
		assertNull(FullscreenActivity.instance.mHelper);
		assertNull(helper.mService);
		assertFalse(FullscreenActivity.iapIsSetup);

		// Resume creates a new helper, which is set up again once the main looper runs.
		controller.resume();
		Host.idle();
		assertNotSame(helper, FullscreenActivity.instance.mHelper);
		assertNotNull(FullscreenActivity.instance.mHelper.mService);
		assertTrue(FullscreenActivity.iapIsSetup);
	}
}
