// Stand-in for the AppLovin ad SDK: an ad that was received.
package com.applovin.sdk;

public interface AppLovinAd
{
}
