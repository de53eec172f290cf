/*
 * Checks the Amazon Appstore purchase path. With appStoreAmazon set, FullscreenActivity.iapSetup
 * leaves a listener in PurchasingService that takes the user, product data and receipts. Product
 * data is written to preferences under purchase__<name>__ keys, a receipt's product is stored as
 * __purchaseNotification, and confirmations reach the engine as nativeConfirmPurchase on the next
 * frame. The store flags are static, so setUp selects Amazon and tearDown selects Google Play
 * again.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amazon Appstore in-app purchases, with the Appstore stand-in answering unpaid unless told otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AmazonTest
{
	@Before
	public void setUp()
	{
		FullscreenActivity.appStoreAmazon = true;
		FullscreenActivity.appStoreGoogle = false;
	}

	@After
	public void tearDown()
	{
		// Static flags outlive the test, so they are set back so that later tests in the same
		// process see Google Play selected.
		FullscreenActivity.appStoreAmazon = false;
		FullscreenActivity.appStoreGoogle = true;
	}

	@Test
	public void resumeSyncsUserProductsAndNonConsumableReceipts() throws Exception
	{
		PurchasingService.setUser("bug-lover", "US");
		PurchasingService.addProduct(new Product("com.zallavik.happybugs.coins", ProductType.CONSUMABLE, "$1.99", "Coins", "A bag of coins"));
		// Of the three receipts, only the two ENTITLED ones, unlock and level2, are confirmed
		// below; the CONSUMABLE coins receipt is not replayed.
		PurchasingService.addReceipt(new Receipt("com.zallavik.happybugs.unlock", ProductType.ENTITLED));
		PurchasingService.addReceipt(new Receipt("com.zallavik.happybugs.coins", ProductType.CONSUMABLE));
		PurchasingService.addReceipt(new Receipt("com.zallavik.happybugs.level2", ProductType.ENTITLED));
		Host.startWithSurface();
		Host.engine();
		FullscreenActivity.iapRegisterProduct("coins");
		// Only coins and unlock are registered, yet level2 is still confirmed, so receipts are not
		// filtered by registration.
		FullscreenActivity.iapRegisterProduct("unlock");
		FullscreenActivity.iapEnablePurchaseHandler(1);

		FullscreenActivity.iapSetup();
		Host.idle();
		// The listener is read from a private static field to check the user id and marketplace it
		// took from the user data.
		Field registered = PurchasingService.class.getDeclaredField("sListener");
		registered.setAccessible(true);
		InAppPurchaseListener listener = (InAppPurchaseListener) registered.get(null);
		assertEquals("bug-lover", listener.currentUserId);
		assertEquals("US", listener.currentMarketplace);
		assertEquals("$1.99", Host.stored("purchase__coins__price"));
		// In this path the currency code key holds the same price string as the price key.
		assertEquals("$1.99", Host.stored("purchase__coins__currencyCode"));
		assertEquals("Coins", Host.stored("purchase__coins__localizedTitle"));
		assertEquals("A bag of coins", Host.stored("purchase__coins__localizedDescription"));
		// unlock has no product data, so nothing is stored under its keys.
		assertEquals("(none)", Host.stored("purchase__unlock__price"));
		// With two entitled receipts, the key ends up holding level2, the later one.
		assertEquals("level2", Host.stored("__purchaseNotification"));
		// Confirmations wait for the next frame and come before its four frame calls.
		Host.frames(1);
		assertEquals(FrameLoopTest.frame("nativeConfirmPurchase(unlock)", "nativeConfirmPurchase(level2)"), Host.engine());
	}

	@Test
	public void paidPurchaseIsConfirmedAndFailedOneIsNot()
	{
		Host.startWithSurface();
		Host.engine();
		FullscreenActivity.iapEnablePurchaseHandler(1);
		// Unpaid by default: no notification is stored and the next frame confirms nothing.
		FullscreenActivity.iapPurchaseProduct("unlock");
		Host.idle();
		Host.frames(1);
		assertEquals(FrameLoopTest.frame(), Host.engine());
		assertEquals("(none)", Host.stored("__purchaseNotification"));

		// payNextPurchase makes the following purchase succeed; it is stored as the notification
		// at once and confirmed on the next frame.
		PurchasingService.payNextPurchase();
		FullscreenActivity.iapPurchaseProduct("unlock");
		Host.idle();
		assertEquals("unlock", Host.stored("__purchaseNotification"));
		Host.frames(1);
		assertEquals(FrameLoopTest.frame("nativeConfirmPurchase(unlock)"), Host.engine());
	}
}
