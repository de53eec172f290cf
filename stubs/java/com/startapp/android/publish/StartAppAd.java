// Stand-in for the StartApp ad SDK: a request answers "no ad" on the main looper, unless a test let
// the next one fill.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd extends Ad
{
	private static boolean sFillNext = false;

	/** A test's own call: the next request receives an ad. */
	public static void fillNextRequest()
	{
		sFillNext = true;
	}

	public StartAppAd(Context context)
	{
	}

	public void loadAd(final AdEventListener listener)
	{
		final boolean fill = sFillNext;
		sFillNext = false;
		Log.i("StartAppAd", "loadAd" + (fill ? ": ad received" : ": no ad"));
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (fill)
				{
					listener.onReceiveAd(StartAppAd.this);
				}
				else
				{
					listener.onFailedToReceiveAd(StartAppAd.this);
				}
			}
		});
	}

	public void showAd()
	{
		Log.i("StartAppAd", "showAd");
	}

	public void onPause() {}

	public void onResume() {}
}
