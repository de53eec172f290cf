// Stand-in for the Chartboost ad SDK: the delegate told of ad events; it does nothing by default.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate
{
	public void didCompleteRewardedVideo(String location, int reward) {}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}
}
