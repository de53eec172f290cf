// Stand-in for the AppLovin ad SDK: shows an interstitial.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;

public interface AppLovinInterstitialAdDialog
{
	void showAndRender(AppLovinAd ad);
}
