// Stand-in for the AdColony video ad SDK: there is no ad network here; lifecycle calls do nothing.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

public class AdColony
{
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds)
	{
		Log.i("AdColony", "configure " + clientOptions);
	}

	public static void pause() {}

	public static void resume(Activity activity) {}
}
