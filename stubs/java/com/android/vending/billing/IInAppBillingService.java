// Stand-in for the Google Play Store's in-app billing service. The store answers unpaid: it lists
// no product and the user owns nothing, and a purchase screen ends cancelled. Only a test's own call
// may put products with prices in the store, give the user a purchase, or let the next purchase be
// paid.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IInAppBillingService
{
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final Map<String, String> sProducts = new LinkedHashMap<String, String>();
	private static final Map<String, String> sOwned = new LinkedHashMap<String, String>();
	private static boolean sPayNext = false;
	private static int sOrders = 0;

	/** A test's own call: lists a product with its price in the store. */
	public static void addProduct(String sku, String price, String currencyCode, String title, String description) throws JSONException
	{
		sProducts.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
				.put("price_currency_code", currencyCode).put("title", title).put("description", description).toString());
	}

	/** A test's own call: the user owns a purchase of this SKU. */
	public static void givePurchase(String sku) throws JSONException
	{
		sOwned.put(sku, purchaseData(sku, ""));
	}

	/** A test's own call: the next purchase screen ends paid. */
	public static void payNextPurchase()
	{
		sPayNext = true;
	}

	private static String purchaseData(String sku, String payload) throws JSONException
	{
		sOrders++;
		return new JSONObject().put("orderId", "order." + sOrders).put("productId", sku).put("developerPayload", payload)
				.put("purchaseToken", "token." + sOrders).toString();
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (sProducts.containsKey(sku))
			{
				details.add(sProducts.get(sku));
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	/** The purchases the user owns, as purchase data by SKU. */
	public Map<String, String> getPurchases()
	{
		return new LinkedHashMap<String, String>(sOwned);
	}

	/** Returns the billing response code: 0 when the purchase was owned and is consumed now, 8 when not owned. */
	public int consumePurchase(String sku)
	{
		// Google's service consumes by purchase token; this stub consumes by SKU.
		return sOwned.remove(sku) != null ? 0 : 8;
	}

	/**
	 * The intent of the purchase screen. It carries the answer the screen gives: paid, the purchase
	 * data, which the user then owns; unpaid, user cancelled (1).
	 */
	public Intent getBuyIntent(String sku, String payload) throws JSONException
	{
		// Google's service returns a Bundle with a PendingIntent under BUY_INTENT; this stub
		// returns the answered intent itself.
		Intent intent = new Intent(ACTION_PURCHASE);
		if (!sPayNext)
		{
			return intent.putExtra("RESPONSE_CODE", 1);
		}
		sPayNext = false;
		String data = purchaseData(sku, payload);
		sOwned.put(sku, data);
		return intent.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "");
	}
}
