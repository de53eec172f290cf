// Stand-in for Google Mobile Ads (AdMob): told of interstitial events; does nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdFailedToLoad(int errorCode) {}

	public void onAdClosed() {}
}
