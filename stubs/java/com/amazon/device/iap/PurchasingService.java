// Stand-in for the Amazon Appstore in-app purchasing API. The Appstore answers unpaid: user data
// FAILED, purchase updates with no receipt, every asked SKU unavailable, and a purchase FAILED. Only
// a test's own call may set a user, products with prices, receipts, or a paid next purchase. Each
// answer goes to the registered listener on the main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasingService
{
	/**
	 * Always true in this stub, whereas the Amazon SDK sets it from whether the app runs in the
	 * sandbox.
	 */
	public static final boolean IS_SANDBOX_MODE = true;

	private static PurchasingListener sListener;
	private static UserData sUser = null;
	private static final Map<String, Product> sProducts = new HashMap<String, Product>();
	private static final List<Receipt> sReceipts = new ArrayList<Receipt>();
	// Purchase updates come one receipt a page; the cursor is where the last page ended.
	private static int sCursor = 0;
	private static boolean sPayNext = false;

	/** A test's own call: a user is signed in to the Appstore. */
	public static void setUser(String userId, String marketplace)
	{
		sUser = new UserData(userId, marketplace);
	}

	/** A test's own call: lists a product with its price. */
	public static void addProduct(Product product)
	{
		sProducts.put(product.getSku(), product);
	}

	/** A test's own call: the user has this receipt among the purchase updates. */
	public static void addReceipt(Receipt receipt)
	{
		sReceipts.add(receipt);
	}

	/** A test's own call: the next purchase is paid. */
	public static void payNextPurchase()
	{
		sPayNext = true;
	}

	public static void registerListener(Context context, PurchasingListener listener)
	{
		sListener = listener;
	}

	private static RequestId answer(final Object response)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (response instanceof UserDataResponse)
					sListener.onUserDataResponse((UserDataResponse) response);
				else if (response instanceof ProductDataResponse)
					sListener.onProductDataResponse((ProductDataResponse) response);
				else if (response instanceof PurchaseUpdatesResponse)
					sListener.onPurchaseUpdatesResponse((PurchaseUpdatesResponse) response);
				else
					sListener.onPurchaseResponse((PurchaseResponse) response);
			}
		});
		return new RequestId();
	}

	private static UserData user()
	{
		return sUser != null ? sUser : new UserData(null, null);
	}

	public static RequestId getUserData()
	{
		return answer(new UserDataResponse(sUser != null ? UserDataResponse.RequestStatus.SUCCESSFUL
				: UserDataResponse.RequestStatus.FAILED, sUser));
	}

	public static RequestId getPurchaseUpdates(boolean reset)
	{
		if (reset)
		{
			sCursor = 0;
		}
		List<Receipt> page = new ArrayList<Receipt>();
		if (sCursor < sReceipts.size())
		{
			page.add(sReceipts.get(sCursor++));
		}
		return answer(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user(), page,
				sCursor < sReceipts.size()));
	}

	public static RequestId getProductData(Set<String> skus)
	{
		Set<String> unavailable = new HashSet<String>();
		Map<String, Product> products = new HashMap<String, Product>();
		for (String sku : skus)
		{
			if (sProducts.containsKey(sku))
				products.put(sku, sProducts.get(sku));
			else
				unavailable.add(sku);
		}
		return answer(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, unavailable, products));
	}

	public static RequestId purchase(String sku)
	{
		if (!sPayNext)
		{
			return answer(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null, user()));
		}
		sPayNext = false;
		// An SKU that was never added still succeeds here, as ENTITLED, where the Appstore answers
		// INVALID_SKU.
		Product product = sProducts.get(sku);
		return answer(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL,
				new Receipt(sku, product != null ? product.getProductType() : ProductType.ENTITLED), user()));
	}
}
