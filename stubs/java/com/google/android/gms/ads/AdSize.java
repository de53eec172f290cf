// Stand-in for Google Mobile Ads (AdMob): the banner sizes the code picks from.
package com.google.android.gms.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize();
	public static final AdSize LEADERBOARD = new AdSize();
}
