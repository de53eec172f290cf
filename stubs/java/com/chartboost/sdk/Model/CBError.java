// Stand-in for the Chartboost ad SDK: why an impression failed.
package com.chartboost.sdk.Model;

public class CBError
{
	public enum CBImpressionError
	{
		NO_AD_FOUND, VIDEO_UNAVAILABLE
	}
}
