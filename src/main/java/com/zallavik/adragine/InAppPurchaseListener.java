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

			for (final String xsku : response.getUnavailableSkus()) {

				Log.v(TAG, "Unavailable SKU:" + xsku);

			}

			final Map<String, Product> xproducts = response.getProductData();

			for (final String xkey : xproducts.keySet()) {

				Product xproduct = xproducts.get(xkey);

				Log.v(TAG,
						String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
						xproduct.getTitle(), xproduct.getProductType(),
						xproduct.getSku(), xproduct.getPrice(),
						xproduct.getDescription()));

				String xproductIdentifier = ZallavikRenderer
						.convertFromUTF8(xproduct.getSku());
				String xproductPrice = ZallavikRenderer.convertFromUTF8(xproduct
						.getPrice());

				if (xproductPrice.length() > 0) {

					String xpurchaseStub = "purchase__"
							+ afterLastDot(xproductIdentifier);

					Log.v(TAG, "Stripped Product Identifier: "
							+ afterLastDot(xproductIdentifier));

					ZallavikRenderer.preferencesStore(
							xpurchaseStub + "__localePriceValue", "");
					ZallavikRenderer.preferencesStore(xpurchaseStub
							+ "__currencyCode", xproductPrice);
					ZallavikRenderer.preferencesStore(xpurchaseStub + "__price",
							xproductPrice);
					ZallavikRenderer.preferencesStore(xpurchaseStub
							+ "__localizedTitle", xproduct.getTitle());
					ZallavikRenderer.preferencesStore(xpurchaseStub
							+ "__localizedDescription",
							xproduct.getDescription());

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

				String xreceiptId = receipt.getReceiptId();
				String xuserId = response.getUserData().getUserId();

				Log.v(TAG, "historical purchase incoming: "
						+ FullscreenActivity.purchaseHandlerEnabled + " "
						+ afterLastDot(receipt.getSku()));

				// consumables are not confirmed from purchase history
				boolean xpantry = !(receipt.getProductType().toString()
						.equals("CONSUMABLE"));

				if (xpantry) {

					if (FullscreenActivity.purchaseHandlerEnabled) {

						ZallavikRenderer.preferencesStore("__purchaseNotification",
								afterLastDot(receipt.getSku()));

					}

					ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase
							.add(new String(afterLastDot(receipt.getSku())));

				}

			}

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

			final Receipt xreceipt = response.getReceipt();
			String xreceiptId = xreceipt.getReceiptId();
			String xuserId = response.getUserData().getUserId();

			if (FullscreenActivity.purchaseHandlerEnabled) {

				ZallavikRenderer.preferencesStore("__purchaseNotification",
						afterLastDot(response.getReceipt().getSku()));

			}

			ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase
					.add(afterLastDot(new String(response.getReceipt()
							.getSku())));

		}

	}

	public static void initiatePurchase(String xproductIdentifier) {

		Log.d(TAG, "initiatePurchase " + xproductIdentifier);

		String xrequestId = ((PurchasingService.purchase(getPackagePrefix()
				+ xproductIdentifier)).toString());

		Log.d(TAG, "PurchasingService.purchase response: " + xrequestId);

	}

	public static void onResume() {

		Log.d(TAG, "onResume - registered products: "
				+ FullscreenActivity.instance.registeredProducts);

		if (FullscreenActivity.instance.registeredProducts.size() == 0)
			return;

		Log.d(TAG, "getUserData");

		PurchasingService.getUserData();

		PurchasingService.getPurchaseUpdates(false);

		Set<String> xproducts = new HashSet<String>();

		for (int counter1 = 0; counter1 < FullscreenActivity.instance.registeredProducts
				.size(); counter1++) {
			xproducts.add(getPackagePrefix()
					+ FullscreenActivity.instance.registeredProducts
							.get(counter1));
		}

		try {
			PurchasingService.getProductData(xproducts);
		} catch (Exception e) {
			// do nothing
		}

		Log.v("FullscreenActivity", "Validating SKUs with Amazon");

	}

	static String getPackagePrefix() {
		return FullscreenActivity.instance.getPackageName() + ".";
	}

	// Returns the part after the last dot, or the input itself if splitting
	// fails
	static String afterLastDot(String xidentifier) {

		String xenumerate = xidentifier;

		try {

			String[] xseparateDots = xenumerate.split("\\.");
			xenumerate = xseparateDots[xseparateDots.length - 1];

		} catch (Exception e) {
			return xidentifier;
		}

		return xenumerate;

	}

}
