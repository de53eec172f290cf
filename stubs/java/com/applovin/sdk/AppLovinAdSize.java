// Stand-in for the AppLovin ad SDK: the ad sizes the code asks for.
package com.applovin.sdk;

public enum AppLovinAdSize
{
	BANNER, INTERSTITIAL
}
