// Stand-in for the StartApp ad SDK: there is no ad network here.
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK
{
	public static void init(Activity activity, String developerId, String appId, boolean returnAds)
	{
		Log.i("StartAppSDK", "init " + appId);
	}
}
