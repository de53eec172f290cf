// Stand-in for the Facebook SDK 3's app events: sends nothing, and logs each event it is given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger
{
	private final String mAppId;

	private AppEventsLogger(String appId)
	{
		mAppId = appId;
	}

	public static void activateApp(Context context, String appId)
	{
		Log.i("AppEventsLogger", "activateApp " + appId);
	}

	public static AppEventsLogger newLogger(Context context, String appId)
	{
		return new AppEventsLogger(appId);
	}

	public void logEvent(String eventName, double valueToSum)
	{
		// Only logs; Facebook's SDK sends the event.
		Log.i("AppEventsLogger", mAppId + ": " + eventName + " " + valueToSum);
	}
}
