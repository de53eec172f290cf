// Stand-in for the AdColony video ad SDK: there is no ad network here, so a video shows nothing.
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyVideoAd
{
	public void show()
	{
		Log.i("AdColony", "show video in zone " + AdColonyBundleBuilder.sZoneId + ": no video");
	}
}
