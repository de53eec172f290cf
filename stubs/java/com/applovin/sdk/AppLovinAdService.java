// Stand-in for the AppLovin ad SDK: a request answers "no ad" on the main looper, unless a test let
// the next one fill.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinAdService
{
	public static final int NO_FILL = 204;
	private static boolean sFillNext = false;

	/** A test's own call: the next request receives an ad. */
	public static void fillNextRequest()
	{
		sFillNext = true;
	}

	public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener)
	{
		// Unlike AppLovin, nothing goes to a network; each fill serves one request.
		final boolean fill = sFillNext;
		sFillNext = false;
		Log.i("AppLovinSdk", "loadNextAd " + size + (fill ? ": ad received" : ": no ad"));
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (fill)
				{
					listener.adReceived(new AppLovinAd() {});
				}
				else
				{
					listener.failedToReceiveAd(NO_FILL);
				}
			}
		});
	}
}
