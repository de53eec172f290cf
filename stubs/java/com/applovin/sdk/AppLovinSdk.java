// Stand-in for the AppLovin ad SDK: there is no ad network here, so requests end in no ad.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk
{
	private static AppLovinSdk sInstance;
	private final AppLovinAdService mAdService = new AppLovinAdService();

	public static void initializeSdk(Context context)
	{
		Log.i("AppLovinSdk", "initializeSdk");
		getInstance(context);
	}

	public static AppLovinSdk getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new AppLovinSdk();
		}
		return sInstance;
	}

	public AppLovinAdService getAdService()
	{
		return mAdService;
	}
}
