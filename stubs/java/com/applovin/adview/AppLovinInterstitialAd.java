// Stand-in for the AppLovin ad SDK: makes the dialog that shows a received interstitial.
package com.applovin.adview;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd
{
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity)
	{
		return new AppLovinInterstitialAdDialog()
		{
			public void showAndRender(AppLovinAd ad)
			{
				// Displays nothing, unlike AppLovin, which shows the ad.
				Log.i("AppLovinInterstitialAd", "showAndRender");
			}
		};
	}
}
