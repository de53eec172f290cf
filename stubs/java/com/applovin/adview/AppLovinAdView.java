// Stand-in for the AppLovin ad SDK: a banner view that stays empty, as there is no ad network here.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View
{
	public AppLovinAdView(AppLovinAdSize size, Context context)
	{
		super(context);
	}

	public void loadNextAd()
	{
		// Requests nothing, unlike AppLovin, which loads and shows a banner.
		Log.i("AppLovinAdView", "loadNextAd: no ad");
	}
}
