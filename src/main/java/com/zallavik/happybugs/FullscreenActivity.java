package com.zallavik.happybugs;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Fills in the store keys and picks the content view, either GL view alone or GL view plus banner.
 */
public class FullscreenActivity extends com.zallavik.adragine.FullscreenActivity
{
	static boolean appLovinAdBannerInsteadOfAdMob = false;
	public static boolean appLovinWasInitialized = false;
	public static AppLovinAdView appLovinAdBanner = null;
	ZallavikBroadcastReceiver zallavikBR = null;

    static
    {
        // Runs once when the class loads, before onCreate, so native calls can resolve.
        System.loadLibrary("happybugs");
    }

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		if (zallavikBR != null)
		{
			unregisterReceiver(zallavikBR);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        // ---------------------------------------------------------------------------
        // Set public keys for our supported App Store versions from here:
        
        if (appStoreGoogle)
        {
            // These placeholder values must be replaced before release builds.
            sChartboostAppId = "YOUR_CHARTBOOST_APP_ID";

            sChartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

            sAdColonyAppId = "YOUR_ADCOLONY_APP_ID";
            sAdColonyZoneId = "YOUR_ADCOLONY_ZONE_ID";

            sStartAppDeveloperId = "YOUR_STARTAPP_DEVELOPER_ID";
            sStartAppAppId = "YOUR_STARTAPP_APP_ID";

			sAdMobBannerId = "YOUR_ADMOB_BANNER_ID";
			sAdMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
        }
        else if (appStoreAmazon)
        {
            // For the Amazon store the Chartboost keys are left empty; the other ad keys keep
            // whatever the base class set.
            sChartboostAppId = "";
            sChartboostAppSignature = "";
        }
        
        // Google's GCM will use this Sender Id when registering this application.
		sPushSenderId = "";
        
        sInAppPurchasesLicenseKey = "YOUR_IN_APP_PURCHASES_LICENSE_KEY";
        
        sFacebookAppId = "YOUR_FACEBOOK_APP_ID";
        
        // ---------------------------------------------------------------------------
        sProductionMode = true;
		
        // Both window features must be set before super.onCreate, because setting a feature after
        // content exists throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// Set landscape mode.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Load assets.
		assetManager = getAssets();
		// Determine device screen resolution.
		int screen_width = 0, screen_height = 0;
		Point size = new Point();
		WindowManager w = getWindowManager();
		// getSize only exists from API 13; older devices use the deprecated getWidth and
		// getHeight.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			w.getDefaultDisplay().getSize(size);
			screen_width = size.x;
			screen_height = size.y;
		}
		else
		{
			Display d = w.getDefaultDisplay();
			screen_width = d.getWidth();
			screen_height = d.getHeight();
		}
		// Swap the screen width and screen height if
		// necessary to ensure a width <= height pair.
		if(screen_width > screen_height)
		{
			// After the swap the height is the long side, so the ad math below does not depend on
			// the current rotation.
			int temp = screen_width;
			screen_width = screen_height;
			screen_height = temp;
		}

		// Define target ad space
        // based on a "virtual" portrait screen orientation.
        //
		final int minAdSpaceAdMobSmartBanner = 50;
		final int minAdSpaceAdMobBanner = 90;
		final int minAdSpaceAdMobLeaderboard = 135;
		// Ad space is one tenth of the long side, e.g. 800 * 32 / 320 = 80.
		int maxYSpaceForAd = (screen_height * 32) / 320;
		// 0 shows the AdMob banner, anything else shows only the GL view.
		int adDisplay;
		// Below 500 pixels on the long side no banner is shown at all.
		if(maxYSpaceForAd >= minAdSpaceAdMobSmartBanner)
			adDisplay = 0;
		else
			adDisplay = 2;

		// ---------------------------------------------------------------------------------
		// Show the AppLovin banner on top of the GL view.
		if(appLovinAdBannerInsteadOfAdMob == true)
		{
        	// The SDK is set up once per process, because the flag is static.
        	if (!appLovinWasInitialized)
        	{
        	    AppLovinSdk.initializeSdk(FullscreenActivity.context);
        	    appLovinWasInitialized = true;
        	}

			// Create our parent RelativeLayout.
			RelativeLayout layout = new RelativeLayout(FullscreenActivity.instance);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			// Both branches use BANNER, so the size check has no effect.
			if (screen_width >= 640 && screen_height >= 640)
			{
				appLovinAdBanner = new AppLovinAdView( AppLovinAdSize.BANNER, FullscreenActivity.instance );
			}
			else
			{
				appLovinAdBanner = new AppLovinAdView( AppLovinAdSize.BANNER, FullscreenActivity.instance );
			}
			
			appLovinAdBanner.loadNextAd();
			
			// The GL view is added first, so the banner added after it sits on top.
			layout.addView(mGLView);
			// On screens under 320 on either side the ad loads but is never attached.
			if (screen_width >= 320 && screen_height >= 320)
			{
				layout.addView(appLovinAdBanner, params);
			}
			
			FullscreenActivity.instance.setContentView(layout);
		}

		// -------------------------------------------------------------------------------------------
		// Check if we should show the Google AdMob banner.
		if(appLovinAdBannerInsteadOfAdMob == false)
		{
			// ------------------------------------------------------------------------------------------------------------------------
			// Only show a (Google AdMob) ad banner if we were supplied with a banner id.
			if((sAdMobBannerId != null) && (sAdMobBannerId.length() > 0))
			{
				// adDisplay is only ever 0 or 2 here, so the branch for 1 never runs.
				if(adDisplay == 0)
				{
					// Create our parent RelativeLayout.
					RelativeLayout layout = new RelativeLayout(FullscreenActivity.instance);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);

					// ----------------------------------------------
					// Choose BANNER or LEADERBOARD based on the available ad space.
					AdSize adSize = AdSize.BANNER;
					// With 80 pixels BANNER stays; 135 or more pixels picks LEADERBOARD.
					if(maxYSpaceForAd >= minAdSpaceAdMobBanner)
						adSize = AdSize.BANNER;
					if(maxYSpaceForAd >= minAdSpaceAdMobLeaderboard)
						adSize = AdSize.LEADERBOARD;

					// Create a AdMob AdView and put it at the bottom of the RelativeLayout.
					FullscreenActivity.instance.mAdView = new AdView(this);
					// Software layering is set before the view is attached or loaded.
					FullscreenActivity.instance.mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					FullscreenActivity.instance.mAdView.setAdUnitId(sAdMobBannerId);
					FullscreenActivity.instance.mAdView.setAdSize(adSize);
					layout.addView(mGLView);
					layout.addView(FullscreenActivity.instance.mAdView, params);
					// Stays hidden until shown elsewhere, while the request loads.
					FullscreenActivity.instance.mAdView.setVisibility(View.INVISIBLE);
					FullscreenActivity.instance.mAdView.loadAd(new AdRequest.Builder().build());

					FullscreenActivity.instance.setContentView(layout);
				}
				else if(adDisplay == 1)
				{
					// AdMob turned off; show only the GL view.
					FullscreenActivity.instance.mAdView = null;
					FullscreenActivity.instance.setContentView(mGLView);
				}
				else
				{
					// Not enough space for a banner; show only the GL view.
					FullscreenActivity.instance.mAdView = null;
					FullscreenActivity.instance.setContentView(mGLView);
				}
			}
			else
			{
				// No banner id given; show only the GL view.
				FullscreenActivity.instance.mAdView = null;
				// mAdView is null on every path with no banner, so later code must check for null.
				FullscreenActivity.instance.setContentView(mGLView);
			}
		}

		// Register this application with GCM services.
                try
                {
		    // A registration failure is only logged and never stops startup.
		    FullscreenActivity.instance.registerGCM(sPushSenderId);
                }
                catch (Exception e)
                {
                Log.v("FullscreenActivity", "registerGCM: " + e.toString());
                }

		// Listen for the dream (screensaver) start broadcast.
		try
		{
			// The receiver is registered on the context, not in the manifest, and is
			// unregistered in onDestroy.
			IntentFilter intentFilter = new IntentFilter("android.intent.action.DREAMING_STARTED");
        	zallavikBR = new ZallavikBroadcastReceiver();
        	FullscreenActivity.context.registerReceiver(zallavikBR, intentFilter);
        }
		catch (Exception e)
		{
			Log.v("FullscreenActivity", e.toString());
		}

	}
}
