/*
 * Bridges the Amazon in-app purchasing service to the engine's preferences and renderer. The
 * static onResume starts the flow by requesting user data, purchase history and product data for
 * the registered products. Each SKU it sends is the package name plus "." plus the product id. The
 * service answers through the listener callbacks. Product data is written into per-product
 * preference keys. Owned purchases, whether new or historical, are added to the renderer's
 * mNextFrameConfirmPurchase. When FullscreenActivity.purchaseHandlerEnabled is set, they are also
 * recorded under "__purchaseNotification". Every SKU coming back is reduced by afterLastDot to the
 * part after its last dot.
 */
package com.zallavik.adragine;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InAppPurchaseListener implements PurchasingListener {

	static final String TAG = "InAppPurchaseListener";

	/**
	 * Both fields stay null until a SUCCESSFUL user-data response arrives; a FAILED response keeps
	 * whatever values were stored before.
	 */
	public String currentUserId = null;
	public String currentMarketplace = null;

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		final UserDataResponse.RequestStatus status = response
				.getRequestStatus();
		Log.v(TAG, "onUserDataResponse: " + response.toString());

		switch (status) {
		case SUCCESSFUL:
			currentUserId = response.getUserData().getUserId();
			currentMarketplace = response.getUserData().getMarketplace();
			break;

		case FAILED:
			break;
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		Log.v(TAG, "onProductDataResponse: " + response.toString());

		final ProductDataResponse.RequestStatus status = response
				.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:

			// Unavailable SKUs are only logged; no preferences are written for them.
			for (final String sku : response.getUnavailableSkus()) {

				Log.v(TAG, "Unavailable SKU:" + sku);

			}

			final Map<String, Product> products = response.getProductData();

			for (final String key : products.keySet()) {

				Product product = products.get(key);

				Log.v(TAG,
						String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
						product.getTitle(), product.getProductType(),
						product.getSku(), product.getPrice(),
						product.getDescription()));

				String productIdentifier = ZallavikRenderer
						.convertFromUTF8(product.getSku());
				String productPrice = ZallavikRenderer.convertFromUTF8(product
						.getPrice());

				// A product whose converted price is empty gets no preference entries at all.
				if (productPrice.length() > 0) {

					// For a SKU "com.zallavik.adragine.coins", the key prefix is PREFIX_PURCHASE +
					// "coins".
					String keyPrefix = FullscreenActivity.PREFIX_PURCHASE
							+ afterLastDot(productIdentifier);

					Log.v(TAG, "Stripped Product Identifier: "
							+ afterLastDot(productIdentifier));

					// The locale price value is stored as an empty string, and the currency code
					// and price keys both receive the same price string.
					ZallavikRenderer.preferencesStore(
							keyPrefix + "__localePriceValue", "");
					ZallavikRenderer.preferencesStore(keyPrefix
							+ "__currencyCode", productPrice);
					ZallavikRenderer.preferencesStore(keyPrefix + "__price",
							productPrice);
					ZallavikRenderer.preferencesStore(keyPrefix
							+ "__localizedTitle", product.getTitle());
					ZallavikRenderer.preferencesStore(keyPrefix
							+ "__localizedDescription",
							product.getDescription());

				}

			}

			break;

		case FAILED:

			Log.v(TAG, "ProductDataRequestStatus: FAILED");
			break;

		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.v(TAG, "onPurchaseUpdatesResponse: " + response.toString());

		final PurchaseUpdatesResponse.RequestStatus status = response
				.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:

			for (final Receipt receipt : response.getReceipts()) {

				String receiptId = receipt.getReceiptId();
				String userId = response.getUserData().getUserId();

				Log.v(TAG, "historical purchase incoming: "
						+ FullscreenActivity.purchaseHandlerEnabled + " "
						+ afterLastDot(receipt.getSku()));

				// consumables are not confirmed from purchase history
				boolean notConsumable = !(receipt.getProductType().toString()
						.equals("CONSUMABLE"));

				if (notConsumable) {

					if (FullscreenActivity.purchaseHandlerEnabled) {

						ZallavikRenderer.preferencesStore("__purchaseNotification",
								afterLastDot(receipt.getSku()));

					}

					ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase
							.add(afterLastDot(receipt.getSku()));

				}

			}

			// When the history is paged, the next page is requested with false, and it arrives in
			// another call to this method.
			if (response.hasMore()) {
				PurchasingService.getPurchaseUpdates(false);
			}

			break;

		case FAILED:
			break;

		}

	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {

		Log.d(TAG, "onPurchaseResponse() entered: " + response.toString());

		final PurchaseResponse.RequestStatus status = response.getRequestStatus();

		// Time to process!
		if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {

			final Receipt receipt = response.getReceipt();
			String receiptId = receipt.getReceiptId();
			String userId = response.getUserData().getUserId();

			if (FullscreenActivity.purchaseHandlerEnabled) {

				ZallavikRenderer.preferencesStore("__purchaseNotification",
						afterLastDot(response.getReceipt().getSku()));

			}

			ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase
					.add(afterLastDot(response.getReceipt().getSku()));

		}

	}

	public static void initiatePurchase(String productIdentifier) {

		Log.d(TAG, "initiatePurchase " + productIdentifier);

		// The product id is prefixed with the package name, for example "coins" becomes
		// "com.zallavik.adragine.coins"; the returned request id is only logged.
		String requestId = PurchasingService.purchase(getPackagePrefix()
				+ productIdentifier).toString();

		Log.d(TAG, "PurchasingService.purchase response: " + requestId);

	}

	public static void onResume() {

		Log.d(TAG, "onResume - registered products: "
				+ FullscreenActivity.instance.registeredProducts);

		// With no registered products, no request is sent to the purchasing service at all.
		if (FullscreenActivity.instance.registeredProducts.size() == 0)
			return;

		Log.d(TAG, "getUserData");

		PurchasingService.getUserData();

		PurchasingService.getPurchaseUpdates(false);

		Set<String> products = new HashSet<String>();

		for (int i = 0; i < FullscreenActivity.instance.registeredProducts
				.size(); i++) {
			products.add(getPackagePrefix()
					+ FullscreenActivity.instance.registeredProducts
							.get(i));
		}

		// An exception from getProductData is swallowed, so onResume still completes after the
		// user-data and purchase-update requests.
		try {
			PurchasingService.getProductData(products);
		} catch (Exception e) {
			// do nothing
		}

		Log.v("FullscreenActivity", "Validating SKUs with Amazon");

	}

	/**
	 * Depends on FullscreenActivity.instance having already been set.
	 */
	static String getPackagePrefix() {
		return FullscreenActivity.instance.getPackageName() + ".";
	}

	// Returns the part after the last dot, or the input itself if splitting
	// fails
	static String afterLastDot(String identifier) {

		// Splitting on a literal dot turns "a.b.c" into "c" and a string without dots into itself.
		// "a.b." gives "b" because split drops trailing empty parts. Input such as "..." yields an
		// empty array, and null throws; both fall into the catch and return the input unchanged.
		String lastPart = identifier;

		try {

			String[] parts = lastPart.split("\\.");
			lastPart = parts[parts.length - 1];

		} catch (Exception e) {
			return identifier;
		}

		return lastPart;

	}

}
