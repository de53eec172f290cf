// Stand-in for the in-app billing helper of Google's TrivialDrive sample, talking to the Play Store
// stand-in (IInAppBillingService). Results reach the listeners on the main looper; a purchase
// screen's result comes back through handleActivityResult, as in the real flow.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.Map;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ITEM_TYPE_INAPP = "inapp";

	public IInAppBillingService mService;
	private boolean mDebugLog = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Both arguments are ignored, so no purchase signature is ever checked, unlike the
	 * TrivialDrive helper, which keeps the public key to verify each purchase.
	 */
	public IabHelper(Context ctx, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	private void logDebug(String msg)
	{
		if (mDebugLog)
		{
			Log.d("IabHelper", msg);
		}
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		logDebug("Starting in-app billing setup.");
		// The service object is made directly, and setup always reports success; the TrivialDrive
		// helper binds to the Play Store service and can fail setup.
		mService = new IInAppBillingService();
		post(new Runnable()
		{
			public void run()
			{
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		final Map<String, String> owned = mService.getPurchases();
		post(new Runnable()
		{
			public void run()
			{
				Inventory inv = new Inventory();
				try
				{
					for (String data : owned.values())
					{
						inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data));
					}
				}
				catch (Exception e)
				{
					listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, e.toString()), null);
					return;
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		final int response = mService.consumePurchase(purchase.getSku());
		post(new Runnable()
		{
			public void run()
			{
				listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getSku()));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		logDebug("Launching buy intent for " + sku);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		try
		{
			act.startActivityForResult(mService.getBuyIntent(sku, extraData), requestCode);
		}
		catch (Exception e)
		{
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, e.toString()), null);
		}
	}

	/** Returns false for a result that is not the purchase screen's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode || mPurchaseListener == null)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
		{
			try
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Success"),
						new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA")));
			}
			catch (Exception e)
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, e.toString()), null);
			}
		}
		else if (resultCode == Activity.RESULT_OK)
		{
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		}
		else
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		return true;
	}

	/**
	 * The body is empty because this stub keeps no flag for an operation in progress, unlike the
	 * TrivialDrive helper, which clears that flag here.
	 */
	public void flagEndAsync()
	{
	}

	public void dispose()
	{
		logDebug("Disposing.");
		mService = null;
		mPurchaseListener = null;
	}
}
