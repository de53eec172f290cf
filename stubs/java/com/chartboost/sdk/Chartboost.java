// Stand-in for the Chartboost ad SDK: there is no ad network here, so an interstitial ends in
// NO_AD_FOUND told to the delegate on the main looper, unless a test let the next request fill.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

public class Chartboost
{
	private static ChartboostDelegate sDelegate;
	private static boolean sFillNext = false;

	/** A test's own call: the next interstitial shows, or the next rewarded video completes. */
	public static void fillNextRequest()
	{
		sFillNext = true;
	}

	private static boolean takeFill()
	{
		boolean fill = sFillNext;
		sFillNext = false;
		return fill;
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		Log.i("Chartboost", "startWithAppId " + appId);
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		sDelegate = delegate;
	}

	public static void onCreate(Activity activity) {}

	public static void onStart(Activity activity) {}

	public static void onResume(Activity activity) {}

	public static void onPause(Activity activity) {}

	public static void onStop(Activity activity) {}

	public static void onDestroy(Activity activity) {}

	public static boolean onBackPressed()
	{
		// Always false, as no impression is ever open; Chartboost returns true when it closes one.
		return false;
	}

	public static void showInterstitial(final String location)
	{
		if (takeFill())
		{
			Log.i("Chartboost", "showInterstitial " + location + ": shown");
			return;
		}
		Log.i("Chartboost", "showInterstitial " + location + ": no ad");
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (sDelegate != null)
				{
					sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	public static void showRewardedVideo(final String location)
	{
		if (!takeFill())
		{
			Log.i("Chartboost", "showRewardedVideo " + location + ": no video");
			return;
		}
		Log.i("Chartboost", "showRewardedVideo " + location + ": completed");
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (sDelegate != null)
				{
					sDelegate.didCompleteRewardedVideo(location, 1);
				}
			}
		});
	}

	public static void showMoreApps(String location)
	{
		Log.i("Chartboost", "showMoreApps " + location);
	}
}
