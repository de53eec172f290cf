// Stand-in for the in-app billing helper of Google's TrivialDrive sample: the purchases the user owns.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase p)
	{
		mPurchases.put(p.getSku(), p);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchases.get(sku);
	}
}
