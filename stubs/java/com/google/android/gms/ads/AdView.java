// Stand-in for Google Mobile Ads (AdMob): a banner view that stays empty, as there is no ad network
// here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	private String mAdUnitId;
	private AdSize mAdSize;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public String getAdUnitId()
	{
		return mAdUnitId;
	}

	public void setAdSize(AdSize adSize)
	{
		mAdSize = adSize;
	}

	public AdSize getAdSize()
	{
		return mAdSize;
	}

	public void loadAd(AdRequest request)
	{
		// Requests nothing, unlike AdMob; the view stays empty.
		Log.i("AdView", "loadAd " + mAdUnitId + ": no ad");
	}
}
