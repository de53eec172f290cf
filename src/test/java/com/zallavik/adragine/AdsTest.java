/*
 * Drives the ad calls the engine makes through ZallavikRenderer and checks what they do to the
 * activity's banner view and to the log. Each test starts the activity through Host. asked() runs
 * pending main-looper work, then collects and clears the lines the ad networks logged, so each
 * assertion sees only what the previous call produced. In these tests a network logs "no ad" until
 * its fillNextRequest is called, which lets the interstitial test walk the chain one network at a
 * time.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.applovin.sdk.AppLovinAdService;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Banner control, the interstitial chain, rewarded video and more apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class AdsTest
{
	/**
	 * Log tags that asked() keeps. InterstitialAd is not listed, so asked() keeps only its show
	 * lines and drops anything else that tag logs.
	 */
	static final List<String> NETWORKS = Arrays.asList("AppLovinSdk", "AppLovinInterstitialAd", "Chartboost", "StartAppAd", "AdColony");
	/**
	 * The lines each network logs when it has nothing to fill; after each one the chain moves on
	 * to the next network.
	 */
	static final String APPLOVIN = "AppLovinSdk: loadNextAd INTERSTITIAL: no ad";
	static final String CHARTBOOST = "Chartboost: showInterstitial Default: no ad";
	static final String STARTAPP = "StartAppAd: loadAd: no ad";
	static final String ADCOLONY = "AdColony: show video in zone YOUR_ADCOLONY_ZONE_ID: no video";

	/** What the ad networks were asked and showed, in order, with AdMob's shows. */
	static List<String> asked()
	{
		Host.idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			// A line is kept only if it comes from a listed network or is AdMob's show; AdView and
			// every other tag are dropped.
			if (NETWORKS.contains(item.tag) || (item.tag.equals("InterstitialAd") && item.msg.equals("show")))
			{
				lines.add(item.tag + ": " + item.msg);
			}
		}
		// Clearing makes the next call return only lines logged after this one.
		ShadowLog.clear();
		return lines;
	}

	@Test
	public void bannerControlShowsHidesAndRefreshes()
	{
		FullscreenActivity activity = Host.start().get();
		// Enable makes the banner visible and enabled; disable hides it with INVISIBLE, which
		// keeps its layout space, and disables it.
		ZallavikRenderer.adhandlerEnable();
		assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
		assertTrue(activity.mAdView.isEnabled());
		ZallavikRenderer.adhandlerDisable();
		assertEquals(View.INVISIBLE, activity.mAdView.getVisibility());
		assertFalse(activity.mAdView.isEnabled());
		ShadowLog.clear();
		// The refresh shows up as exactly one AdView log line.
		ZallavikRenderer.adhandlerRefresh();
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());

		// With no banner view, all three calls must return without throwing and must not create a
		// view.
		activity.mAdView = null;
		ZallavikRenderer.adhandlerEnable();
		ZallavikRenderer.adhandlerDisable();
		ZallavikRenderer.adhandlerRefresh();
		assertNull(activity.mAdView);
	}

	@Test
	public void interstitialChainGoesOnUntilNetworkFills() throws Exception
	{
		FullscreenActivity activity = Host.start().get();
		ZallavikRenderer.adhandlerEnable();
		asked();
		// With every network empty, one call asks all four in order, and the banner is hidden
		// during the attempt.
		ZallavikRenderer.showFullscreenBanner();
		assertEquals(View.INVISIBLE, activity.mAdView.getVisibility());
		assertEquals(Arrays.asList(APPLOVIN, CHARTBOOST, STARTAPP, ADCOLONY), asked());

		// Once AppLovin fills, the chain stops there and Chartboost and later networks are not
		// asked.
		AppLovinAdService.fillNextRequest();
		ZallavikRenderer.showFullscreenBanner();
		assertEquals(Arrays.asList("AppLovinSdk: loadNextAd INTERSTITIAL: ad received", "AppLovinInterstitialAd: showAndRender"), asked());

		// Chartboost is asked only after AppLovin misses; its shown line ends the chain before
		// StartApp.
		Chartboost.fillNextRequest();
		ZallavikRenderer.showFullscreenBanner();
		assertEquals(Arrays.asList(APPLOVIN, "Chartboost: showInterstitial Default: shown"), asked());

		// StartApp fills after two misses, and logs its load before its show.
		StartAppAd.fillNextRequest();
		ZallavikRenderer.showFullscreenBanner();
		assertEquals(Arrays.asList(APPLOVIN, CHARTBOOST, "StartAppAd: loadAd: ad received", "StartAppAd: showAd"), asked());

		// Each attempt tops AdMob up; once it is loaded, it shows.
		InterstitialAd.fillNextRequest();
		// AdColony is not asked here, so a loaded AdMob interstitial is tried after StartApp and
		// before AdColony.
		ZallavikRenderer.showFullscreenBanner();
		assertEquals(Arrays.asList(APPLOVIN, CHARTBOOST, STARTAPP, "InterstitialAd: show"), asked());

		// An unavailable video ends the chain at Chartboost.
		Field delegate = Chartboost.class.getDeclaredField("sDelegate");
		delegate.setAccessible(true);
		((ChartboostDelegate) delegate.get(null)).didFailToLoadInterstitial("Default", CBError.CBImpressionError.VIDEO_UNAVAILABLE);
		// No listed network is asked after the Chartboost failure.
		assertEquals(Arrays.asList(), asked());

		// A service without an id does nothing and hands over to none.
		FullscreenActivity.sChartboostAppId = "";
		// AppLovin is still asked first, so the empty id only cuts the chain at Chartboost.
		ZallavikRenderer.showFullscreenBanner();
		assertEquals(Arrays.asList(APPLOVIN), asked());
	}

	@Test
	public void rewardedVideoAndMoreAppsGoToChartboost()
	{
		Host.start();
		ZallavikRenderer.showRewardedVideo();
		Host.idle();
		// Without a fill no __showAdVideo value is stored; once Chartboost is filled, the stored
		// value is "2".
		assertEquals("(none)", Host.stored("__showAdVideo"));
		Chartboost.fillNextRequest();
		ZallavikRenderer.showRewardedVideo();
		Host.idle();
		assertEquals("2", Host.stored("__showAdVideo"));

		// Clearing first ensures that asked() sees only the more-apps request.
		ShadowLog.clear();
		ZallavikRenderer.adhandlerShowChartboostMoreApps();
		assertEquals(Arrays.asList("Chartboost: showMoreApps Default"), asked());
	}
}
