// Stand-in for Google Mobile Ads (AdMob): the banner sizes the code picks from.
package com.google.android.gms.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	private final int mWidth, mHeight;

	public AdSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	@Override
	public String toString()
	{
		return mWidth + "x" + mHeight;
	}
}
