package com.zallavik.adragine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.amazon.device.gamecontroller.GameController;
import com.amazon.device.iap.PurchasingService;
import com.chartboost.sdk.Chartboost;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FullscreenActivity extends Activity {

	static 
	{
		// This runs once when the class loads. It lifts StrictMode thread checks on that thread,
		// so disk and network calls made there do not raise policy violations.
		StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		
		StrictMode.setThreadPolicy(tp);
	}
	
	// Constants
	static final String PREFIX_PURCHASE = "purchase__";
	
	// Zallavik game engine
	protected ZallavikGLSurfaceView mGLView;
	public static AssetManager	assetManager;
	public static Context 		context;
	public static String 		sAdMobBannerId = "";
	public static String 		sAdMobInterstitialId = "";
	public static String		sChartboostAppId = "";
	public static String		sChartboostAppSignature = "";
	/**
	 * Unlike the other ids, this one starts null. onResume checks for both null and empty before
	 * activating Facebook events.
	 */
	public static String 		sFacebookAppId;
	public static String		sAdColonyAppId = "";
	public static String		sAdColonyZoneId = "";
	public static String		sStartAppDeveloperId = "";
	public static String		sStartAppAppId = "";
	public static boolean		sStartAppAvailable = true; 	// Flag for StartApp availability
	public static boolean		sAppLovinAvailable = true; 	// Flag for AppLovin availability
	public static boolean		sOutOfInventoryChartboost = false; // Out of inventory mode flag for Chartboost
	public static boolean 		sProductionMode = false;	// Production mode flag to disable debug logging
	public static int			highestControllerIndex = 0;
	public static boolean		gameControllersSupported = false;
	public static boolean		remoteControlButtonSelect = false;
	public static boolean		remoteControlButtonRewind = false;
	public static boolean		remoteControlButtonPlay = false;
	public static boolean		remoteControlButtonFastForward = false;
	public static boolean		remoteControlDPadUp = false;
	public static boolean		remoteControlDPadDown = false;
	public static boolean		remoteControlDPadLeft = false;
	public static boolean		remoteControlDPadRight = false;
	public static FullscreenActivity instance;
	public static boolean		appStoreAmazon = false;
	public static boolean		appStoreGoogle = true;
	public static boolean		purchaseIdIncludesPackageName = true;
	public static Context 		appContext;

	// AdMob
	public AdView				mAdView = null;					// AdMob Banner
	
	// For progress dialogs
    public ProgressBar mProgressBar;
    public ProgressDialog mProgressDialog;
    
    // In-App Purchases, Google Play
    IabHelper	mHelper;
    public static boolean iapIsSetup;
    public static boolean purchaseHandlerEnabled;
    ArrayList<String> registeredProducts;
    static public String sInAppPurchasesLicenseKey;
    static public String sPushSenderId;
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	// All three billing callbacks lock the renderer's pending-confirmation list. Their
        	// preference writes, list additions and reset flags therefore never interleave with
        	// another block that holds the same lock.
        	synchronized(ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase) 
        	{
				Log.d("IAP-GP", "Query inventory finished.");

				if (result.isFailure())
				{
					// handle error
					Log.d("IAP-GP", "Failed to query inventory: " + result);
					// A failed inventory query returns here without consuming, fetching prices or
					// requesting the state reset.
					return;
				}

				Log.d("IAP-GP", "Query inventory was successful.");

				int i;
				// This first pass consumes every registered product the inventory reports as
				// owned, whatever its type. Consumption is asynchronous. Its outcome arrives in
				// mConsumeFinishedListener, which queues the product for confirmation.
				for (i = 0; i < registeredProducts.size(); i++)
				{
					Purchase currentPurchase;
					if (purchaseIdIncludesPackageName)
					{
						currentPurchase = inventory.getPurchase(InAppPurchaseListener.getPackagePrefix() + registeredProducts.get(i));
					}
					else
					{
						currentPurchase = inventory.getPurchase(registeredProducts.get(i));
					}
					Log.d("IAP-GP",	"Checking purchase for " + registeredProducts.get(i) + ": " + currentPurchase);
					
					// Do we have such purchase?
					if (currentPurchase != null && verifyDeveloperPayload(currentPurchase))
					{
						Log.d("IAP-GP", "We have " + currentPurchase.getSku() + ". Consuming it.");
						try 
						{
							mHelper.consumeAsync(inventory.getPurchase(currentPurchase.getSku()), mConsumeFinishedListener);
						}
						catch (Exception e) {
							// Errors as well as exceptions are caught, so a failure on one product
							// does not stop the loop over the remaining products.
							Log.v("IAP-GP", e.getLocalizedMessage());
						}	
						catch (Error e) {
							Log.v("IAP-GP", e.getLocalizedMessage());
						}	
					}
				}
        		
        		/**
        		 * Get list of products from Android Market and store their details in preferences
        		 */
        		
        		// Try to query price in loop for each registeredProduct
    			try {	
    				// The second pass fetches prices with a direct getSkuDetails call on the
    				// billing service (API version 3, item type "inapp") on the current thread.
    				// With package-prefixed ids, package "com.zallavik.adragine" and product
    				// "coins" give the SKU "com.zallavik.adragine.coins".
    				ArrayList<String> skuList = new ArrayList<String>(); 
    				for (i = 0; i < instance.registeredProducts.size(); i++)
    				{
    					if (purchaseIdIncludesPackageName)
    					{
    						skuList.add(instance.getPackageName() + "." + instance.registeredProducts.get(i));
    					}
    					else
    					{
    						skuList.add(instance.registeredProducts.get(i));
    					}
    				}
    				Bundle querySkus = new Bundle();
    				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
    				if (instance.mHelper.mService == null)
    				{
        				Log.d("FullscreenActivity", "Retrieve prices failed: no service");
    				}
    				Bundle skuDetails = instance.mHelper.mService.getSkuDetails(3, instance.getPackageName(), "inapp", querySkus);
    				if (skuDetails == null)
    				{
        				Log.d("FullscreenActivity", "Retrieve prices failed: no skuDetails");    					
    				}

    				int response = skuDetails.getInt("RESPONSE_CODE");
    				Log.d("FullscreenActivity", "Retrieve prices response code: " + response);
    				
    				if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) 
    				{
    					// Iterate through exact list size
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
        				Log.d("FullscreenActivity", "Response list size: " + responseList.size());
        				for (String thisResponse : responseList) 
        				{
        					Log.d("FullscreenActivity", "Response: " + thisResponse);
        					JSONObject object = new JSONObject(thisResponse);
        					String productIdentifier = object.getString("productId"); 
        					String price = ZallavikRenderer.convertFromUTF8(object.getString("price"));
        					String priceCurrency = ZallavikRenderer.convertFromUTF8(object.getString("price_currency_code"));
        					String title = ZallavikRenderer.convertFromUTF8(object.getString("title"));
        					String description = ZallavikRenderer.convertFromUTF8(object.getString("description"));

        					// Remove currency from price
        					price = price.replaceAll("[^0-9,.]", "");
        					// Only digits, commas and dots survive the strip, and then the
        					// currency code is appended. For example, "€1,99" with "EUR" becomes
        					// "1,99 EUR". When the price has no digits but a currency code exists,
        					// the result is " EUR", which is non-empty and is still stored.
        					// Nothing is stored only when both are empty.
        					if (priceCurrency.length() > 0)
        					{
        						price += (" " + priceCurrency); 
        					}
        					
        					// Store information in preferences
        					if (price.length() > 0)
        					{
        						// Preference keys are "purchase__" plus the stripped id plus a
        						// suffix, for example "purchase__coins__price". Whatever reads
        						// these keys must build them the same way.
        						String keyPI               = PREFIX_PURCHASE + InAppPurchaseListener.afterLastDot(productIdentifier);
        						Log.v("FullscreenActivity", "Stripped Product Identifier: " + InAppPurchaseListener.afterLastDot(productIdentifier));
    							String keyPriceValue       = keyPI + "__localePriceValue";    							
    							String keyCurrencyCode     = keyPI + "__currencyCode";
    							String keyPrice            = keyPI + "__price";
    							String keyLocalizedTitle   = keyPI + "__localizedTitle";
		                        String keyLocalizedDescription = keyPI + "__localizedDescription";

    							ZallavikRenderer.preferencesStore(keyPriceValue, "");
    							ZallavikRenderer.preferencesStore(keyCurrencyCode, price);
    							ZallavikRenderer.preferencesStore(keyPrice, price);
    							ZallavikRenderer.preferencesStore(keyLocalizedTitle, title);
    							ZallavikRenderer.preferencesStore(keyLocalizedDescription, description);
        					}

        					Log.v("FullscreenActivity", "Retrieve price of " + productIdentifier + " is: " + price);
        				}
    				}

    			} catch (Exception e) {
    				// Any exception in the price block ends retrieval for all remaining entries.
    				// This includes a JSON entry lacking one of the five fields read. The state
    				// reset after this catch still runs.
    				Log.d("FullscreenActivity", "Retrieve prices failed: " + e.toString());
    			}
        		
				// Request a state reset on the next frame
				ZallavikRenderer.sZallavikRenderer.mNextFrameStateReset = true;	
        	}
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
        	synchronized(ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase) 
        	{
				Log.d("IAP-GP", "Purchase finished: " + result + ", purchase: " + purchase + ", result.getResponse(): " + result.getResponse());
	  
			// Check for failure
			if (result.isFailure()) 
			{
	          // A failed purchase ends here. Nothing is stored, consumed or reset.
	          return;
	        }
	        
			// Verify purchase
	        if (!verifyDeveloperPayload(purchase)) 
	        {
				// Verification failure
				return;
	        }
	        
	        Log.d("IAP-GP", "Purchase successful: " + purchase.getSku());
	        
	        // Send purchase info to library
			if (purchaseHandlerEnabled == true)
			{
				// The stripped SKU is written to "__purchaseNotification" only while the engine
				// has enabled the handler through iapEnablePurchaseHandler. Otherwise this
				// purchase leaves no notification.
				ZallavikRenderer.preferencesStore("__purchaseNotification", InAppPurchaseListener.afterLastDot(purchase.getSku()));
			}      
			
	        // Consume purchase immediately, if it is consumable
	        try {
				// The native side decides consumability from the stripped id, and any non-zero
				// result means consumable. Non-consumables are not consumed here. However, the
				// next inventory query consumes every owned registered product.
				if (ZallavikRenderer.nativeProductIdentifierIsRegisteredConsumable(InAppPurchaseListener.afterLastDot(purchase.getSku())) != 0)
				{
					Log.v("IAP-GP", "Consume: " + purchase.getSku());
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
	        	
	        } catch (Exception e) {
	        	Log.d("IAP-GP", e.getLocalizedMessage());
			}
	        catch (Error e) 
			{
				Log.d("IAP-GP", e.getLocalizedMessage());
			}
			
			// Request a state reset on the next frame
			ZallavikRenderer.sZallavikRenderer.mNextFrameStateReset = true;
        	}
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
        	synchronized(ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase) 
        	{
				Log.d("IAP-GP", "Consumption finished. Purchase: " + purchase + ", result: " + result);
	
				// If consumption succeeded, confirm the product
				if (result.isSuccess()) 
				{
					// Only a successful consumption queues the stripped SKU for confirmation on
					// the next frame. A failure still requests the state reset.
					Log.d("IAP-GP", "Consume Sku: " + purchase.getSku());
					Log.d("IAP-GP", "Consume Order ID: " + purchase.getOrderId());
					Log.d("IAP-GP", "Consume Item Type: " + purchase.getItemType());
	
					// Add transaction 
					ZallavikRenderer.sZallavikRenderer.mNextFrameConfirmPurchase.add(InAppPurchaseListener.afterLastDot(purchase.getSku()));
				}
				else
				{
					Log.d("IAP-GP", "No success");			
				}
				ZallavikRenderer.sZallavikRenderer.mNextFrameStateReset = true;
        	}
        }
    };    
    
    // Checking
    boolean verifyDeveloperPayload(Purchase p) 
    {
        p.getDeveloperPayload();
        
        /*
         * TODO: verify that the developer payload of the purchase is correct. 
         * 		 It will be the same one that you sent when initiating the purchase.
         *
         * WARNING: Locally generating a random string when starting a purchase 
         * 			and verifying it here might seem like a good approach, but this 
         * 			will fail in the case where the user purchases an item on one device 
         * 			and then uses your app on a different device, because on the other 
         * 			device you will not have access to the random string you originally 
         * 			generated.
         *
         * So a good developer payload has these characteristics:
         * 1. If two different users purchase an item, the payload is different between them, 
         *    so that one user's purchase can't be replayed to another user.
         * 2. The payload must be such that you can verify it even when the app wasn't the 
         *    one who initiated the purchase flow (so that items purchased by the user on one 
         *    device work on other devices owned by the user).
         *
         * Using your own server to store and verify developer payloads accross app installations is recommended.
         */
        
        return true;
    }    
        
    // Dispatch incoming result to the correct fragment.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        Log.d("IAP-GP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        
        // The billing helper gets the first claim on results, such as the RC_REQUEST purchase
        // flow. Unclaimed results, or all results when no helper exists, go to the default
        // handling.
        if (mHelper != null)
        {
        	// Pass on the activity result to the helper for handling
        	if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
        	{
        		// not handled, so handle it ourselves (here's where you'd
        		// perform any handling of activity results not related to in-app
        		// billing...
        		super.onActivityResult(requestCode, resultCode, data);
        	}
            else {
        		Log.d("IAP-GP", "onActivityResult handled by IABUtil.");
        	}            		
        }
        else
        {
    		// not handled, so handle it ourselves (here's where you'd
    		// perform any handling of activity results not related to in-app
    		// billing...
    		super.onActivityResult(requestCode, resultCode, data);
        }
        
        // Facebook login
        if (Session.getActiveSession() != null)
        {
        	// The active Facebook session receives every result, including ones the billing helper
        	// already handled.
        	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// In App Purchases
    	instance = this;
    	// Billing state is reset on every creation. registeredProducts starts empty, so products
    	// must be registered again before iapSetup will start setup.
    	instance.mHelper = null;
    	iapIsSetup = false;
    	purchaseHandlerEnabled = false;
    	registeredProducts = new ArrayList<String>();
    	
        // game engine code
        super.onCreate(savedInstanceState);
		assetManager = getAssets();
		context = this;

        // Remote controller / Bluetooth controller support
		try
		{
			// A missing game controller library throws NoClassDefFoundError.
			// gameControllersSupported then stays false, which disables every controller path.
			GameController.init(this);
			gameControllersSupported = true;
		}
		catch(NoClassDefFoundError e)
		{
		}

		// Amazon in-app purchases
		try
		{
			if (appStoreAmazon)
			{
				PurchasingService.registerListener(context, new InAppPurchaseListener());
			    Log.i("InAppPurchaseListener",
			            "onCreate: sandbox mode is: " + PurchasingService.IS_SANDBOX_MODE);
			}
		}
		catch (Exception e) 
		{
			// If the Amazon purchasing library fails to register, the app falls back to Google
			// Play billing.
			appStoreAmazon = false;
			appStoreGoogle = true;
		}
		catch (Error e) 
		{
			appStoreAmazon = false;
			appStoreGoogle = true;
		}
		
        mGLView = new ZallavikGLSurfaceView(this);

        Log.v("FullscreenActivity", "Package Name: " + getPackageName());
		
		createProgressDialog();
    }
    
    public void registerGCM(String appId)
    {
	     try 
	     {
	    	 GCMRegistrar.checkDevice(this);
	    	 GCMRegistrar.checkManifest(this);
	    	 String regId = GCMRegistrar.getRegistrationId(this);
	 		// An empty registration id means the device is not registered yet. register completes
	 		// asynchronously, so only an already existing id is stored here, prefixed with "gcm:".
	 		if (regId.equals("")) 
	 		{
	 			// Not registered yet, register now
	 			GCMRegistrar.register(this, appId);
	 			
	 		} else 
	 		{
	 			// Device is already registered on GCM, store the token
	 			Log.v("FullscreenActivity", "Exitsting GCM registration : " + regId);
	 			ZallavikRenderer.preferencesStore("__PUSH_DEVICETOKEN", "gcm:" + GCMRegistrar.getRegistrationId(this));
	 		}
	    	 
	     }
	     catch (Exception e)
	     {
        	Log.v("FullscreenActivity", "GCM problem: " + e.toString());
	     }		
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();

        mGLView.onPause();

        try
        {
            Chartboost.onPause(this);
            AdColony.pause();
            if (ZallavikRenderer.startAppAd != null) ZallavikRenderer.startAppAd.onPause();
        }
        catch (Exception e){}
        catch (Error e){}   	        

        try
		{
			// The billing helper is disposed on every pause and rebuilt through iapSetup in
			// onResume. The field is cleared even when dispose throws.
			iapDispose();
		}
		catch (Exception e){}
		catch (Error e){}   	        
		instance.mHelper = null;
    }

    @Override
    protected void onResume() 
    {    	
        super.onResume();
        mGLView.onResume();

        Chartboost.onResume(this);
		AdColony.resume(this);
		
        if (ZallavikRenderer.startAppAd != null) ZallavikRenderer.startAppAd.onResume();

		if (ZallavikRenderer.sZallavikRenderer != null)
		{
			ZallavikRenderer.sZallavikRenderer.mClearAllBuffers = 10;
		}
			
		// Each resume replaces the progress dialog with a new one bound to this activity.
		createProgressDialog();
		
		// For Amazon in-app purchases
		if (appStoreAmazon)
		{
			InAppPurchaseListener.onResume();
		}

		// Facebook login
		if (sFacebookAppId != null && sFacebookAppId.length() > 0)
		{
			AppEventsLogger.activateApp(context, sFacebookAppId);
			ZallavikRenderer.sFacebookEventsLogger = AppEventsLogger.newLogger(context, sFacebookAppId);
		}
		
		// After inApp Purchases may lose connection with Android Marketplace on resume, this has to be re established again and products have to be asked again
		iapSetup();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean ret = false;
        try
        {
	        // Forward key events to the game controller library
			if (gameControllersSupported == true)
			{
		        if (GameController.onKeyDown(keyCode, event))
		        {
		        	ret = true;
		        }
			}
		}
		catch (Exception e)
		{
		}
		
        // D-pad keys are recorded as remote control state even when the controller library already
        // handled the event. They are always reported as handled, so the default handling never
        // receives them.
        switch (keyCode)
        {
           case KeyEvent.KEYCODE_DPAD_CENTER:
               //Enter key pressed.
        		remoteControlButtonSelect = true;
               ret = true;
               break;

           case KeyEvent.KEYCODE_DPAD_UP:
               //Up key pressed
        		remoteControlDPadUp = true;
               ret = true;
               break;

           case KeyEvent.KEYCODE_DPAD_DOWN:
               //Down key pressed.
        		remoteControlDPadDown = true;
               ret = true;
               break;    

           case KeyEvent.KEYCODE_DPAD_LEFT:
               // left arrow key pressed.
        		remoteControlDPadLeft = true;
               ret = true;
               break;

           case KeyEvent.KEYCODE_DPAD_RIGHT:
               // Right key pressed.
        		remoteControlDPadRight = true;
               ret = true;
               break;    
        }
        
        if(ret || super.onKeyDown(keyCode, event))
            return true;
        
        return false;        
    }    
        
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        boolean ret = false;

        try 
        {
	        // Forward key events to the game controller library
			if (gameControllersSupported == true)
			{
		        if (GameController.onKeyUp(keyCode, event))
		        {
		        	ret = true;
		        }
			}
        }
        catch (Exception e)
		{
		}	    	

        // Releasing a D-pad key clears the flag set in onKeyDown, so the remote reads as held only
        // between press and release.
        switch (keyCode)
        {
           case KeyEvent.KEYCODE_DPAD_CENTER:
               //Enter key released.
        	   remoteControlButtonSelect = false;
               ret = true;
               break;

           case KeyEvent.KEYCODE_DPAD_UP:
               //Up key released
        	   remoteControlDPadUp = false;
               ret = true;
               break;

           case KeyEvent.KEYCODE_DPAD_DOWN:
               //Down key released.
        	   remoteControlDPadDown = false;
               ret = true;
               break;    

           case KeyEvent.KEYCODE_DPAD_LEFT:
               // left arrow key released.
           	   remoteControlDPadLeft = false;
               ret = true;
               break;

           case KeyEvent.KEYCODE_DPAD_RIGHT:
               // Right key released.
           	   remoteControlDPadRight = false;
               ret = true;
               break;    
        }
        
        if(ret || super.onKeyUp(keyCode, event))
            return true;
        
        return false;        
    }
    
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) 
    {
        boolean ret = false;

        try
        {
        	if (gameControllersSupported == true)
        	{
        		if (GameController.onGenericMotionEvent(event)) 
        		{
        			ret = true;
        		}
        	}
        }
		catch (Exception e)
		{
		}
		
        if(ret || super.onGenericMotionEvent(event))
        {
            return true;
        }
        return false;                	
    }
    
    public void createProgressDialog()
    {
    	mProgressDialog = new ProgressDialog(this);
    }
    
	 @Override
	 public void onDestroy() 
	 {
		 try
		 {
			 super.onDestroy();
		 }
		 catch (Exception e)
		 {
			 Log.v("FullscreenActivity", "onDestroy(): " + e.toString());
		 }
			
		Log.d("IAP", "Destroying helper.");
		try
		{
			if (mHelper != null) 
			{
			    mHelper.dispose();
			}
			mHelper = null;
		}
		catch (Exception e)
		{
			 Log.v("FullscreenActivity", "onDestroy(): " + e.toString());
		}
		Chartboost.onDestroy(this);
		
		 try
		 {
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		 }
		 catch (Exception e)
		 {
			 Log.v("FullscreenActivity", "onDestroy(): " + e.toString());
		 }
	 }
	 
	 @Override
	 protected void onStart() 
	 {
		 super.onStart();
		 Chartboost.onStart(this);
	 }
	 
	 @Override
	 protected void onStop() 
	 {
		 super.onStop();
		 Chartboost.onStop(this);
	 }
	 
	 @Override
	 public void onBackPressed() 
	 {    
		 // If an interstitial is on screen, close it. Otherwise continue as normal.
		 if (Chartboost.onBackPressed())
		 {
			 // Chartboost gets the first chance to close an on-screen interstitial, and that
			 // consumes the press.
			 return;
		 }

		// Without a renderer, quit stays 1 and the default handling closes the activity. A zero
		// from the native side keeps the activity open and asks the renderer to handle back on its
		// next frame.
		int quit = 1;
		if (ZallavikRenderer.sZallavikRenderer != null)
		{
			quit = ZallavikRenderer.nativeAppWillExitOnHardwareBackPressed();
			if (quit == 0)
			{
				ZallavikRenderer.sZallavikRenderer.mCallHardwareBackPressed = true;
			}
		}
		
		// Let the default handling close the activity
		if (quit != 0)
		{
			super.onBackPressed();  
		}
	 }	 	
	 
	 public static void controllerRenewControllers()
	 {
		 int i;
		 // This probes players 1 to 4. highestControllerIndex ends at the highest player whose
		 // lookup did not throw, and it is never lowered here.
		 for (i = 0; i < 4; i++)
		 {
			 try 
			 {
					if (gameControllersSupported == true)
					{
				    	 GameController.getControllerByPlayer(i + 1);
						 highestControllerIndex = i + 1;
					}
			 }
			 catch (Exception e)
			 {				 
			 }			 
		 }		 
	 }
 
	 public static int controllerCountAttachedControllers()
	 {
		 return 5;
	 }

	 public static int controllerCountTotalControllers()
	 {
		 return 4;
	 }

	 public static int controllerCountTotalAxes()
	 {
		 return 2;
	 }

	 public static int controllerCountBalls()
	 {
		 return 0;
	 }

	 public static int controllerCountHats()
	 {
		 return 0;
	 }
	 
	 public static int controllerCountButtons()
	 {
		 return 4;
	 }    
	 
	 /**
	  * An index above 0 is a 1-based player number for GameController. Index 0 maps the remote
	  * D-pad to -1, 0 or +1, with left and up giving -1. Left wins over right, and up over down,
	  * when both are held. Both paths require gameControllersSupported, and any exception yields
	  * 0.
	  */
	 public static float controllerGetAxis(int index, int axis)
	 {
		 float returnValue = 0.0f;

		 // Bluetooth controller
		 try {
			 if (gameControllersSupported == true)
			 {
				 if (index > 0)
				 {
					 GameController controller = GameController.getControllerByPlayer(index);
					 if (axis == 0)
					 {
						 returnValue = controller.getAxisValue(0);
					 }
					 else if (axis == 1)
					 {
						 returnValue = controller.getAxisValue(1);
					 }
					 else
					 {
						 returnValue = controller.getAxisValue(axis);
					 }
				 }
				 else
				 {
					 // Retrieve first controller
					 if (axis == 0)
					 {
						 // X axis
						 if (remoteControlDPadLeft == true)
						 {
							 returnValue += -1.0f;
						 }
						 else if (remoteControlDPadRight == true)
						 {
							 returnValue += 1.0f;
						 }
					 }
					 else if (axis == 1)
					 {
						 // Y axis
						 if (remoteControlDPadUp == true)
						 {
							 returnValue += -1.0f;
						 }
						 else if (remoteControlDPadDown == true)
						 {
							 returnValue += 1.0f;
						 }
					 }
				 }
			 }			 
		 }
		 catch (Exception e)
		 {				 
		 }
		 
		 return returnValue;
	 }    
	 
	 public static float controllerGetBall(int index, int ball)
	 {
		 return 0.0f;
	 }    

	 public static float controllerGetHat(int index, int hat)
	 {
		 return 0.0f;
	 }    

	 /**
	  * On a player controller, buttons 0 to 3 map to B, A, X and Y, and other numbers give 0. For
	  * index 0, only button 1 (the remote's select) is reported. Without controller support, every
	  * button reads 0.
	  */
	 public static int controllerGetButton(int index, int button)
	 {
		 int returnValue = 0; 

		 if (gameControllersSupported == true)
		 {
    		 try {
    			 if (index > 0)
    			 {
    				 GameController controller = GameController.getControllerByPlayer(index);
    				 boolean actionPressed = false;
    				 switch (button)
    				 {
    				 
    				 case 0:
    					 actionPressed = controller.isButtonPressed(KeyEvent.KEYCODE_BUTTON_B);
    					 if (actionPressed)
    					 {
	    					 returnValue = 1;
    					 }
    					 else
    					 {
	    					 returnValue = 0;
    					 }
    					 break;

    				 case 1:
    					 actionPressed = controller.isButtonPressed(KeyEvent.KEYCODE_BUTTON_A);
    					 if (actionPressed)
    					 {
	    					 returnValue = 1;
    					 }
    					 else
    					 {
	    					 returnValue = 0;
    					 }
    					 break;

    				 case 2:
    					 actionPressed = controller.isButtonPressed(KeyEvent.KEYCODE_BUTTON_X);
    					 if (actionPressed)
    					 {
	    					 returnValue = 1;
    					 }
    					 else
    					 {
	    					 returnValue = 0;
    					 }
    					 break;

    				 case 3:
    					 actionPressed = controller.isButtonPressed(KeyEvent.KEYCODE_BUTTON_Y);
    					 if (actionPressed)
    					 {
	    					 returnValue = 1;
    					 }
    					 else
    					 {
	    					 returnValue = 0;
    					 }
    					 break;
    				 }
    			 }
    			 else
    			 {
    				 // We are retrieving the first controller
    				 switch (button)
    				 {

    				 case 1:
    					 if (remoteControlButtonSelect == true)
    					 {
	    					 returnValue = 1;
    					 }
    					 else
    					 {
	    					 returnValue = 0;
    					 }
    					 break;

    				 }
    			 }
    		 }
    		 catch (Exception e)
    		 {				 
    		 }
		 }	 
		 
		 return returnValue;
	 }    
	 
    public static int isTouchDevice()
    {
        boolean amazonFireTV = false;

        boolean touchScreen = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        
        // Detect AFT from Amazon Fire TV / AFT*, e.g. Build.MANUFACTURER: Amazon, Build.MODEL: AFTB
        String manufacturer = Build.MANUFACTURER;
        // Lowercasing with Locale.ENGLISH keeps the match independent of the device locale. Fire
        // TV devices report no touch screen even if the feature is declared. These are devices
        // whose manufacturer contains "amazon" and whose model starts with "aft".
        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("amazon") == true)
        {
            String device = Build.MODEL;
            if (device.toLowerCase(Locale.ENGLISH).startsWith("aft") == true)
            {
            	amazonFireTV = true;  
            }
            
            if (amazonFireTV)
            {
                touchScreen = false;
            }
        }
        
        return touchScreen ? 1 : 0;
    }    
    
    
	 // Game controller update function - must be called once per frame
	 public static void doUpdate()
	 {
		 // Without the controller library this does nothing.
		 if (gameControllersSupported)
		 {
			 GameController.startFrame();
		 }
	 }

	 // Shows an alert with ok button
	static void alert(String message) {
		// The dialog is attached to the current instance. Showing it requires the UI thread.
		AlertDialog.Builder bld = new AlertDialog.Builder(instance);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d("Alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
		
	public static void iapSetup()
	{
			// On Resume: Is Amazon store used?
			if (appStoreGoogle == true)
			{
				try {
					// Take care of wake up here, if application was killed and woke up and then onResume is called
					// TODO: Try to clean up variables for iapWakeup() checks and manage it central for Android best practices
					iapWakeup();
						
					Log.d("IAP-GP", "Starting setup.");
					// Full setup runs only when products are registered and no setup is active for
					// the current helper. iapIsSetup is set before the asynchronous startSetup, so
					// repeated calls do not start a second setup. It is cleared again if setup or
					// the first query fails.
					if (iapIsSetup == false && instance.registeredProducts != null && instance.registeredProducts.size() > 0)
					{			
						iapIsSetup = true;
						
						// Execute setup
				        instance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
						{
				            public void onIabSetupFinished(IabResult result) 
				            {
								{
									Log.d("IAP-GP", "Setup finished.");
		
					             	if (!result.isSuccess()) 
					             	{
					                   // Oh noes, there was a problem.
					                   Log.d("IAP-GP", "Problem setting up in-app billing: " + result);
					                   iapIsSetup = false;
					                   return;
					             	}
								
					                   // IAB is fully set up. Now, let's get an inventory of stuff we own.
					                   Log.d("IAP-GP", "Setup successful. Querying inventory.");
					                   try {
					                	   instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
					                   }
									   catch (Exception e)
									   {
										   Log.d("IAP-GP", e.getLocalizedMessage());
										   iapIsSetup = false;
									   }							
									   catch (Error e)
									   {
										   Log.d("IAP-GP", e.getLocalizedMessage());
										   iapIsSetup = false;
									   }							
				            	}
				            }
				        });
			        }
					else if (iapIsSetup == true)
					{
						// Processing query again
						try 
						{
							// Once setup is done, each later call only repeats the inventory
							// query. That query again consumes owned products and refreshes stored
							// prices.
							Log.d("IAP-GP", "Trying queryInventoryAsync again");
		                	instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
		                	Log.d("IAP-GP", "queryInventoryAsync processing");
						}
						catch (Exception e)
						{
							Log.d("IAP-GP", e.getLocalizedMessage());
						}	
						catch (Error e)
						{
							Log.d("IAP-GP", e.getLocalizedMessage());
						}	
					}
					
					
				} catch (Exception e) {
					// Exceptions from iapWakeup are logged here and skip setup. These include its
					// key and package name checks and a null license key.
					Log.w("FullscreenActivity", e.toString());
				}
			}
			else if (appStoreAmazon == true)
			{
				// On Resume
				InAppPurchaseListener.onResume();				
			}
	}

	public static void iapWakeup()
	{
		if (appStoreGoogle == true)
		{
	        // Launch new helper if it is not existing already
			if (instance.mHelper == null)
			{				
		        // compute your public key and store it in base64EncodedPublicKey
		        String base64EncodedPublicKey = FullscreenActivity.sInAppPurchasesLicenseKey;
	
		        // Some sanity checks to see if the developer (that's you!) really followed the
		        // instructions to run this sample (don't put these checks on your app!)
				if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
				    throw new RuntimeException("Please put your app's public key in FullscreenActivity.java.");
				}
				if (instance.getPackageName().startsWith("com.example")) {
				    throw new RuntimeException("Please change the sample's package name!");
				}
		
				// Launch helper
				if (instance.mHelper == null)
				{			
					Log.d("IAP-GP", "Creating IAB helper.");
					instance.mHelper = new IabHelper(instance, base64EncodedPublicKey);
		        	// The helper logs debug output unless production mode is set.
		        	instance.mHelper.enableDebugLogging(!FullscreenActivity.sProductionMode);
				}		        		
			}
		}
		else if (appStoreAmazon == true)
		{
			InAppPurchaseListener.onResume();
		}
	}
	
    public static void iapDispose()
    {
		if (appStoreGoogle == true)
		{
			if (instance.mHelper != null)
			{
			    Log.d("IAP-GP", "Destroying helper.");
			    instance.mHelper.dispose();
			    instance.mHelper = null;
			    // Clearing iapIsSetup makes the next iapSetup run a full startSetup on the new
			    // helper.
			    iapIsSetup = false;
			}
		}
    }
    
	// Starts the purchase flow for a product
	public static void iapPurchaseProduct(String productIdentifier) 
	{
		if (appStoreGoogle == true)
		{
			Log.d("IAP-GP", "iapPurchaseProduct() entered");
	
			// Take care of wake up here, if application was killed and woke up and then onResume is called
			// TODO: Try to clean up variables for iapWakeup() checks and manage it central for Android best practices
			iapWakeup();
				
			Log.d("IAP-GP", "purchaseProduct: " + productIdentifier);
		    /* TODO: for security, generate your payload here for verification. See the comments on
		     *		 verifyDeveloperPayload() for more info. */
		    String payload = "";
	
			try
			{
			    // flagEndAsync clears the helper's in-progress marker, so an unfinished
			    // asynchronous operation does not block the new purchase flow.
			    if (instance.mHelper != null) instance.mHelper.flagEndAsync();
			}
			catch (Exception e)
			{
				Log.d("IAP-GP", e.getLocalizedMessage());
			}
			
			try
			{
				// The store SKU gets the package prefix when purchaseIdIncludesPackageName is set.
				// This matches how the inventory and price queries build their ids.
				if (purchaseIdIncludesPackageName)
				{
				    instance.mHelper.launchPurchaseFlow(instance, 
		    				InAppPurchaseListener.getPackagePrefix() + productIdentifier, RC_REQUEST, 
		    				instance.mPurchaseFinishedListener, payload);
				}
				else
				{
				    instance.mHelper.launchPurchaseFlow(instance, 
		    				productIdentifier, RC_REQUEST, 
		    				instance.mPurchaseFinishedListener, payload);					
				}
			}
			catch (Exception e)
			{
				Log.d("IAP-GP", e.getLocalizedMessage());
			}
			catch (Error e)
			{
				Log.d("IAP-GP", e.getLocalizedMessage());
			}
		}
		else if (appStoreAmazon == true)
		{			
			Log.d("IAP-AM", "iapPurchaseProduct() entered");
			try
			{
				InAppPurchaseListener.initiatePurchase(productIdentifier);
			}
			catch (Exception e)
			{
				Log.d("IAP-AM", e.getLocalizedMessage());
			}
			catch (Error e)
			{
				Log.d("IAP-AM", e.getLocalizedMessage());
			}
		}
	}
    
	public static void iapRegisterProduct(String productIdentifier) 
	{
		if ((appStoreGoogle == true) || (appStoreAmazon == true))
		{
			Log.d("IAP", "register product: " + productIdentifier);
			int i;
			// Duplicates are ignored, so registering the same id twice keeps one entry.
			// Registration is dropped when neither store is active.
			for (i = 0; i < instance.registeredProducts.size(); i++)
			{
				if (instance.registeredProducts.get(i).equals(productIdentifier))
				{
					return;
				}
			}
			
			// Store in the array
			instance.registeredProducts.add(productIdentifier);		
		}		
	}
    
	public static synchronized void iapEnablePurchaseHandler(int handlerEnable) 
	{
		if ((appStoreGoogle == true) || (appStoreAmazon == true))
		{
			// Any non-zero value enables purchase notifications in onIabPurchaseFinished, and zero
			// disables them.
			purchaseHandlerEnabled = (handlerEnable != 0);
		}
	}
}
