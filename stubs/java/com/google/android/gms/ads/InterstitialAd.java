// Stand-in for Google Mobile Ads (AdMob): a load answers ERROR_CODE_NETWORK_ERROR on the main
// looper and isLoaded() stays false, unless a test let the next load fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd
{
	private static boolean sFillNext = false;
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded = false;

	/** A test's own call: the next load fills. */
	public static void fillNextRequest()
	{
		sFillNext = true;
	}

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		final boolean fill = sFillNext;
		sFillNext = false;
		Log.i("InterstitialAd", "loadAd " + mAdUnitId + (fill ? ": loaded" : ": no ad"));
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (fill)
				{
					mLoaded = true;
				}
				else if (mAdListener != null)
				{
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void show()
	{
		// Shows nothing and never calls onAdClosed, unlike AdMob.
		Log.i("InterstitialAd", "show");
		mLoaded = false;
	}
}
