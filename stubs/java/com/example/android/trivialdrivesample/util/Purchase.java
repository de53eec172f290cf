// Stand-in for the in-app billing helper of Google's TrivialDrive sample: a purchase, read from the
// store's purchase data.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	private final String mItemType;
	private final String mOrderId;
	private final String mSku;
	private final String mDeveloperPayload;

	/**
	 * Unlike the TrivialDrive Purchase, this takes no signature and keeps no token, time or
	 * original JSON.
	 */
	public Purchase(String itemType, String purchaseData) throws JSONException
	{
		JSONObject o = new JSONObject(purchaseData);
		mItemType = itemType;
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getItemType()
	{
		return mItemType;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}

	@Override
	public String toString()
	{
		return "Purchase(" + mItemType + "): " + mSku + " " + mOrderId;
	}
}
