/*
 * Launches FullscreenActivity through Host.start under different screen qualifiers and checks what
 * it sets up. Under test are the fullscreen landscape window, the renderer, and the dreaming
 * receiver. In the content view, the GL view stands alone or sits in a RelativeLayout with a
 * banner under or over it. Screen width decides whether there is room and which AdMob size is
 * used, and the store flags, the banner id and the AppLovin flag decide which banner appears.
 * tearDown restores the static store and AppLovin flags, since a later test would otherwise see
 * them.
 */
package com.zallavik.happybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zallavik.adragine.Host;
import com.zallavik.adragine.ZallavikGLSurfaceView;
import com.zallavik.adragine.ZallavikRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** The launcher activity's start and its banner layout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@After
	public void tearDown()
	{
		FullscreenActivity.appLovinAdBannerInsteadOfAdMob = false;
		FullscreenActivity.appStoreAmazon = false;
		FullscreenActivity.appStoreGoogle = true;
	}

	/**
	 * Returns the android.R.id.content container, whose first child is the view the activity set
	 * as its content.
	 */
	static ViewGroup content(FullscreenActivity activity)
	{
		return activity.findViewById(android.R.id.content);
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-mdpi")
	public void startsFullscreenInLandscapeWithGlViewAndBanner()
	{
		FullscreenActivity activity = Host.start().get();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotNull(ZallavikRenderer.sZallavikRenderer);

		// 800 * 32 / 320 = 80 pixels of ad space: the GL view with a BANNER below it.
		RelativeLayout layout = (RelativeLayout) content(activity).getChildAt(0);
		// The GL view is child 0 and the banner is child 1, so the banner is drawn over the bottom
		// of the GL view.
		assertTrue(layout.getChildAt(0) instanceof ZallavikGLSurfaceView);
		AdView banner = (AdView) layout.getChildAt(1);
		assertSame(activity.mAdView, banner);
		// With the default store flags the banner takes the configured AdMob id.
		assertEquals("YOUR_ADMOB_BANNER_ID", banner.getAdUnitId());
		assertSame(AdSize.BANNER, banner.getAdSize());
		// The banner uses a software layer and starts INVISIBLE.
		assertEquals(View.LAYER_TYPE_SOFTWARE, banner.getLayerType());
		assertEquals(View.INVISIBLE, banner.getVisibility());
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());

		// Scans every registered receiver for a ZallavikBroadcastReceiver whose filter has the
		// dreaming action; the |= keeps the flag true once a match is found.
		boolean dreamReceiver = false;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
		{
			dreamReceiver |= w.broadcastReceiver instanceof ZallavikBroadcastReceiver
					&& w.intentFilter.hasAction("android.intent.action.DREAMING_STARTED");
		}
		assertTrue(dreamReceiver);
	}

	@Test
	@Config(qualifiers = "w1400dp-h800dp-mdpi")
	public void largeScreenGetsLeaderboard()
	{
		FullscreenActivity activity = Host.start().get();
		// At 1400 dp wide the size goes from BANNER to LEADERBOARD.
		assertSame(AdSize.LEADERBOARD, activity.mAdView.getAdSize());
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-mdpi")
	public void glViewAloneWithoutRoomOrWithoutBannerId()
	{
		// 480 * 32 / 320 = 48 pixels: no room for a banner.
		FullscreenActivity activity = Host.start().get();
		// With no room, mAdView stays null and the GL view goes straight into the content view,
		// with no RelativeLayout around it.
		assertNull(activity.mAdView);
		assertTrue(content(activity).getChildAt(0) instanceof ZallavikGLSurfaceView);

		// The Amazon store sets no banner id.
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-mdpi");
		// The new qualifiers apply to the next start; the 800 dp screen had room before, so only
		// the empty id and store flags remove the banner.
		FullscreenActivity.sAdMobBannerId = "";
		FullscreenActivity.appStoreAmazon = true;
		FullscreenActivity.appStoreGoogle = false;
		activity = Host.start().get();
		assertNull(activity.mAdView);
		assertTrue(content(activity).getChildAt(0) instanceof ZallavikGLSurfaceView);
		// The Chartboost app id is also empty in this setup.
		assertEquals("", FullscreenActivity.sChartboostAppId);
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-mdpi")
	public void appLovinBannerSitsOverGlViewWhenBothSidesHaveRoom()
	{
		FullscreenActivity.appLovinAdBannerInsteadOfAdMob = true;
		// Clearing this flag makes this start initialize the SDK again, which the single
		// AppLovinSdk log entry then counts.
		FullscreenActivity.appLovinWasInitialized = false;
		FullscreenActivity activity = Host.start().get();
		RelativeLayout layout = (RelativeLayout) content(activity).getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof ZallavikGLSurfaceView);
		// The AppLovin banner is kept in a static field, not in mAdView.
		assertSame(FullscreenActivity.appLovinAdBanner, layout.getChildAt(1));
		assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());
		assertEquals(1, ShadowLog.getLogsForTag("AppLovinAdView").size());

		RuntimeEnvironment.setQualifiers("w480dp-h300dp-mdpi");
		activity = Host.start().get();
		layout = (RelativeLayout) content(activity).getChildAt(0);
		// At 480x300 only the GL view is left in the layout, while the static banner from the
		// first start still holds an AppLovinAdView.
		assertEquals(1, layout.getChildCount());
		assertTrue(FullscreenActivity.appLovinAdBanner instanceof AppLovinAdView);
	}
}
