/*
 * Bridges a native engine to Android on the GL thread: it creates and drives native rendering, and
 * exposes static entry points for sound, music, dialogs, preferences, Facebook, ads and device
 * information. Calls from the UI thread, such as pause, resize, touches, purchases, back presses
 * and dialog answers, are parked in fields and lists and only handed to native code at the start
 * of the next onDrawFrame. The static methods reach instance state through sZallavikRenderer, so
 * the renderer must be constructed before any of them runs. Interstitial ads are shown through a
 * numbered chain of services in showInterstitialSpecific, where a service that has no ad hands
 * over to the next number.
 */
package com.zallavik.adragine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer that also acts as the Java side of the native engine. Static methods reach instance
 * state through sZallavikRenderer. Input from other threads is queued in mNextFrame* fields and
 * handed to native code at the start of the next onDrawFrame on the GL thread.
 */
public class ZallavikRenderer implements GLSurfaceView.Renderer, MediaPlayer.OnCompletionListener
{
	public static final boolean useOldDeviceID = false;
	public static boolean sAdInit = false;
	
	/**
	 * Stays null unless assigned elsewhere, in which case
	 * facebookLogEventPlayedSuccessfulGameRound logs nothing.
	 */
	public static AppEventsLogger sFacebookEventsLogger = null;

	/**
	 * The static bridge methods dereference this without a null check, so calling one before the
	 * constructor has run throws NullPointerException.
	 */
	public static ZallavikRenderer sZallavikRenderer;
	/**
	 * Publishes this instance as sZallavikRenderer, so the static bridge methods depend on the
	 * renderer being built first. Each ad SDK is set up in its own try block so one failing SDK
	 * does not keep the rest from initializing.
	 */
	public ZallavikRenderer(ZallavikGLSurfaceView gls)
	{
		mGLSurfaceView = gls;
		
		mNextFramePause = false;
		mNextFrameResume = false;
		mNextFrameStateReset = false;
		mNextFrameConfirmPurchase = new ArrayList<String>();
		mNextFrameSurfaceChanged = new ArrayList<Integer>();
		
		sZallavikRenderer = this;
		mMediaPlayer = null;
		mMediaPlayers = new ArrayList<MediaPlayer>();
		mMediaPlayersFilenames = new ArrayList<String>();
		mNextFrameMotionEvent = new ArrayList<MotionEvent>();
		
		mCallHardwareBackPressed = false;
		
		// Up to 8 SoundPool streams play at once on the music stream; androidSoundLoad and
		// androidSoundPlay use this pool.
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		
		tiaIdentifier = "";
		tiaYesNoQuestion = false;
		tiaWasAnswered = false;
		tiaAnswer = "";
		tiaAsking = false;
		tiaTransmit = false;
		
		try
		{
			Chartboost.startWithAppId(FullscreenActivity.instance, FullscreenActivity.sChartboostAppId, FullscreenActivity.sChartboostAppSignature);
			Chartboost.setDelegate(new ChartboostDelegate() {
				@Override
				public void didCompleteRewardedVideo(String location, int reward) {
					Log.i("ZallavikRenderer", String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location == null? "null" : location, reward));
					preferencesStore("__showAdVideo", "2");
				}

				@Override
				public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
					FullscreenActivity.sOutOfInventoryChartboost = true;
					if (error != CBError.CBImpressionError.VIDEO_UNAVAILABLE)
					{
						showInterstitialSpecific(2);
					}
					super.didFailToLoadInterstitial(location, error);
				}
			});
			Chartboost.onCreate(FullscreenActivity.instance);
		}
		catch(Exception ex)
		{
			Log.w("ZallavikRenderer", ex.toString());
		}
		
		try
		{
			// The store suffix is appended after a trailing comma: a Google build sends
			// "version:1.0.0,store:google", and a build with neither store flag sends
			// "version:1.0.0," as it stands.
			String client_options = "version:1.0.0,";
			if (FullscreenActivity.appStoreGoogle)
			{
				client_options += "store:google";
			}
			else if (FullscreenActivity.appStoreAmazon)
			{
				client_options += "store:amazon";
			}
			AdColony.configure(FullscreenActivity.instance, client_options, FullscreenActivity.sAdColonyAppId, FullscreenActivity.sAdColonyZoneId);
			AdColonyBundleBuilder.setZoneId(FullscreenActivity.sAdColonyZoneId);
		}
		catch(Exception ex)
		{
			Log.w("ZallavikRenderer", ex.toString());
		}
		
		try
		{
			// The flag sits on a static field of another class, so AppLovin is initialized at most
			// once per process even when a renderer is built again.
			if (!com.zallavik.happybugs.FullscreenActivity.appLovinWasInitialized)
			{
				AppLovinSdk.initializeSdk(FullscreenActivity.context);
				com.zallavik.happybugs.FullscreenActivity.appLovinWasInitialized = true;
			}
		}
		catch(Exception ex)
		{
			Log.w("ZallavikRenderer", ex.toString());
		}
		
		// An empty AdMob id leaves sAdMobInterstitial unset; otherwise the first interstitial
		// starts loading here, so it may be ready by the time showInterstitialSpecific reaches
		// service 3.
		if (FullscreenActivity.sAdMobInterstitialId.length() > 0)
		{
			try
			{
				sAdMobInterstitial = new InterstitialAd(FullscreenActivity.context);
				sAdMobInterstitial.setAdUnitId(FullscreenActivity.sAdMobInterstitialId);
				
				sAdMobInterstitial.loadAd(buildAdRequest());
			}
			catch(Exception ex)
			{
				Log.w("ZallavikRenderer", ex.toString());
			}
		}
		
		// Active false against Shown true makes them differ, so the first onDrawFrame posts a hide
		// of the progress dialog.
		mWaitingIndicatorActive = false;
		mWaitingIndicatorShown = true;

		if (FullscreenActivity.sStartAppAppId.length() > 0)
		{
			try
			{
				StartAppSDK.init(FullscreenActivity.instance, FullscreenActivity.sStartAppDeveloperId, FullscreenActivity.sStartAppAppId, false);
				startAppAd = new StartAppAd(FullscreenActivity.instance);
			}
			catch(Exception ex)
			{
				Log.w("ZallavikRenderer", ex.toString());
			}
		}
	}
	  
	public static InterstitialAd sAdMobInterstitial;
	public static StartAppAd startAppAd;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Runs each time the GL surface is created: native code gets the asset manager before
		// nativeInit, and the next 10 frames only paint black.
		nativeCreate(FullscreenActivity.assetManager);
		nativeInit();
		mDrawsInProgress = 0;
		mClearAllBuffers = 10;
	}
    
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		// The size is queued, not applied here; onDrawFrame delivers it, but only after the 10
		// black frames that the reset of mClearAllBuffers schedules.
		synchronized(mNextFrameSurfaceChanged)
		{
			mNextFrameSurfaceChanged.add(w);
			mNextFrameSurfaceChanged.add(h);
			
			mClearAllBuffers = 10;
		}
    }

	public static AdRequest buildAdRequest()
	{
		return new AdRequest.Builder().build();
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		showWaitingIndicator();
		
		// Worked case: after onSurfaceChanged sets 10, frames 1 to 10 each draw a black quad and
		// return before any native call, and frame 11 is the first to deliver the queued resize.
		if (mClearAllBuffers > 0)
		{
			mClearAllBuffers--;

			gl.glDisable(GL10.GL_SCISSOR_TEST);
			gl.glDisable(GL10.GL_STENCIL_TEST);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			gl.glLoadIdentity();
			
			// With the identity matrix these four corners span the whole clip space, so the
			// 4-vertex triangle strip covers the full viewport in opaque black.
			float[] coords = new float[] { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
			
			ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			
			FloatBuffer vb = vbb.asFloatBuffer();
			vb.put(coords);
			vb.position(0);
			
			gl.glColor4f(0, 0, 0, 1);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vb);
			
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
			gl.glFlush();
			
			return;
		}

		// A frame already in progress makes this call return without touching the queues; the
		// counter goes back down only after nativeFinishFrame.
		if (mDrawsInProgress > 0)
		{
			return;
		}
		mDrawsInProgress++;
		
		// Queued work is delivered in a fixed order: pause, resizes, resume, purchases, touches,
		// state reset, dialog answer and back press, then the native frame itself.
		if (mNextFramePause)
		{
			nativePause();
			mNextFramePause = false;
		}
		
		synchronized(mNextFrameSurfaceChanged)
		{
			if (mNextFrameSurfaceChanged.size() > 0)
			{
				// The list holds flat width,height pairs: two queued resizes [800,480,480,800]
				// produce nativeResize(800,480) and then nativeResize(480,800), each with the
				// current display density.
				for(int i = 0; i + 1 < mNextFrameSurfaceChanged.size(); i += 2)
				{
					nativeResize(mNextFrameSurfaceChanged.get(i), mNextFrameSurfaceChanged.get(i + 1), mGLSurfaceView.getResources().getDisplayMetrics().density);
				}
				mNextFrameSurfaceChanged.clear();
			}
		}
		
		if (mNextFrameResume)
		{
			nativeResume();
			mNextFrameResume = false;
		}
		
		// Every queued purchase id is passed through InAppPurchaseListener.afterLastDot before it
		// reaches native code, and the list is cleared under the same lock that producers add
		// under.
		synchronized(mNextFrameConfirmPurchase)
		{
			if (mNextFrameConfirmPurchase.size() > 0)
			{
				for(int i = 0; i < mNextFrameConfirmPurchase.size(); ++i)
				{
					nativeConfirmPurchase(InAppPurchaseListener.afterLastDot(mNextFrameConfirmPurchase.get(i)));
				}
				mNextFrameConfirmPurchase.clear();
			}
		}
		
		// Each queued touch goes to native code in arrival order with its fields in declaration
		// order, the i field as the last argument.
		synchronized(mNextFrameMotionEvent)
		{
			if (mNextFrameMotionEvent.size() > 0)
			{
				for(int i = 0; i < mNextFrameMotionEvent.size(); ++i)
				{
					nativeMotionEvent(mNextFrameMotionEvent.get(i).x, mNextFrameMotionEvent.get(i).y, mNextFrameMotionEvent.get(i).type, mNextFrameMotionEvent.get(i).hset, mNextFrameMotionEvent.get(i).hx, mNextFrameMotionEvent.get(i).hy, mNextFrameMotionEvent.get(i).i);
				}
				mNextFrameMotionEvent.clear();
			}
		}
		
		if (mNextFrameStateReset)
		{
			nativeResetState();
			mNextFrameStateReset = false;
		}
		
		// The flag is cleared before the callback, and the answer state read here is whatever the
		// dialog handler last wrote.
		if (tiaTransmit)
		{
			tiaTransmit = false;
			nativeTextInputAlertCallback(tiaIdentifier, tiaWasAnswered? 1 : 0, tiaAnswer, tiaAsking? 1 : 0);
		}
		
		if (mCallHardwareBackPressed)
		{
			mCallHardwareBackPressed = false;
			nativeOnHardwareBackPressed();
		}

		// FullscreenActivity.doUpdate runs once per drawn frame, before the buffers are cleared
		// and the native begin, render, update and finish calls.
		FullscreenActivity.doUpdate();
		
		gl.glDisable(GL10.GL_STENCIL_TEST);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
		
		nativeBeginFrame();
		nativeRender();
		nativeUpdate();
		nativeFinishFrame();
		
		mDrawsInProgress--;
	}
	
	/**
	 * Called at the start of every frame; while the wanted and shown states differ, each frame
	 * posts one more UI-thread task, until a task runs and records the new state in
	 * mWaitingIndicatorShown.
	 */
	public void showWaitingIndicator()
	{
		if (mWaitingIndicatorActive != mWaitingIndicatorShown)
		{
			FullscreenActivity.instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Without a progress dialog neither state changes, so the states keep
					// differing and frames keep posting until the dialog exists.
					if (FullscreenActivity.instance.mProgressDialog != null)
					{
						if (mWaitingIndicatorActive)
						{
							FullscreenActivity.instance.mProgressDialog.show();
							mWaitingIndicatorShown = true;
						}
						else
						{
							FullscreenActivity.instance.mProgressDialog.hide();
							mWaitingIndicatorShown = false;
						}
					}
				}
			});
		}
	}
	
	/**
	 * Only records the wish; the progress dialog changes on a later frame through
	 * showWaitingIndicator.
	 */
	public static void androidShowWaitingIndicator(int waitingIndicatorActive)
	{
		sZallavikRenderer.mWaitingIndicatorActive = (waitingIndicatorActive != 0);
	}
	
	public static void testMethod()
	{
		Log.v("testMethod", "Hello Java!");
	}
	
	/**
	 * Returns the SoundPool id from load, or -1 when the pool is missing, the asset cannot be
	 * opened, or an Error is thrown.
	 */
	public static int androidSoundLoad(String filename)
	{
		int sound = -1;
		if (sZallavikRenderer.mSoundPool != null)
		{
			try
			{
				AssetFileDescriptor afd = FullscreenActivity.assetManager.openFd(filename);
				sound = sZallavikRenderer.mSoundPool.load(afd, 1);
				afd.close();
			}
			catch(IOException ex)
			{
				Log.w("SoundPool", ex.getLocalizedMessage());
				sound = -1;
			}
			catch(Error err)
			{
				Log.w("SoundPool", err.getLocalizedMessage());
				sound = -1;
			}
		}
		else
		{
			Log.w("SoundPool", "No sound pool exists");
		}
		return sound;
	}
	
	/**
	 * The looping argument is ignored: every sound plays once at priority 1. The result is 1
	 * whenever play did not throw. It is not the stream id, which is kept for androidSoundStop.
	 */
	public static int androidSoundPlay(int sound, int looping, float leftVolume, float rightVolume)
	{
		int success = 0;
		try
		{
			sZallavikRenderer.mSoundStreams.put(sound, sZallavikRenderer.mSoundPool.play(sound, leftVolume, rightVolume, 1, 0, 0));
			success = 1;
		}
		catch(Exception ex) {}
		catch(Error err) {}
		return success;
	}
	
	public static int androidSoundIsPlaying(int sound)
	{
		return 0;
	}
	
	/**
	 * SparseIntArray.get yields 0 for a sound never played, and that 0 is what stop receives; the
	 * result is 1 in every case that does not throw.
	 */
	public static int androidSoundStop(int sound)
	{
		sZallavikRenderer.mSoundPool.stop(sZallavikRenderer.mSoundStreams.get(sound));
		return 1;
	}
	
	/**
	 * Players are found by filename under the mMediaPlayers lock, so each filename maps to at most
	 * one player, created on first use and reused afterwards.
	 */
	public static int androidMusicPlay(String filename, int looping, float leftVolume, float rightVolume)
	{
		synchronized (sZallavikRenderer.mMediaPlayers)
		{
			MediaPlayer mp = null;

			boolean mediaAlreadyExists = false;
			try
			{
				for(int i = 0; i < sZallavikRenderer.mMediaPlayersFilenames.size(); i++)
				{
					if (sZallavikRenderer.mMediaPlayersFilenames.get(i).equals(filename))
					{
						mp = sZallavikRenderer.mMediaPlayers.get(i);
						mediaAlreadyExists = true;
						// A player already playing is left alone and reported as success, so a
						// second call with other volume or looping settings changes nothing.
						if (mp.isPlaying())
						{
							return 1;
						}
					}
				}
				if (!mediaAlreadyExists)
				{
					mp = new MediaPlayer();
				}
				else
				{
					// A stopped or finished player is reset and loaded again from the asset,
					// keeping its place in the lists.
					mp.reset();
				}
				
				mp.setOnCompletionListener(null);
				
		        AssetFileDescriptor afd = FullscreenActivity.assetManager.openFd(filename);
		        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		        afd.close();
		        if (looping != 0)
		        {
					mp.setLooping(true);
		        }
				mp.setVolume(leftVolume, rightVolume);
				
				mp.prepare();
				mp.start();
				
				if (!mediaAlreadyExists)
				{
					// The player is added only after a successful start, which keeps mMediaPlayers
					// and mMediaPlayersFilenames aligned. A failed new player is released, not recorded.
					sZallavikRenderer.mMediaPlayers.add(mp);
				    sZallavikRenderer.mMediaPlayersFilenames.add(filename);
				}
				
				return 1;
			}
			catch(IOException ex)
			{
				// On failure a new player is released, while an existing one stays listed in
				// whatever state the failed step left it.
				Log.w("MediaPlayer", ex.getLocalizedMessage());
				if (!mediaAlreadyExists && mp != null)
				{
					mp.release();
				}
				return 0;
			}
			catch(Error err)
			{
				Log.w("MediaPlayer", err.getLocalizedMessage());
				if (!mediaAlreadyExists && mp != null)
				{
					mp.release();
				}
				return 0;
			}
		}
	}
	
	/**
	 * Returns 0 both for a filename never played and for a known player that is not currently
	 * playing.
	 */
	public static int androidMusicIsPlaying(String filename)
	{
		synchronized (sZallavikRenderer.mMediaPlayers)
		{
			for(int i = 0; i < sZallavikRenderer.mMediaPlayersFilenames.size(); i++)
			{
				if (sZallavikRenderer.mMediaPlayersFilenames.get(i).equals(filename))
				{
					boolean isPlaying = sZallavikRenderer.mMediaPlayers.get(i).isPlaying();
					return isPlaying ? 1 : 0;
				}
			}
		}
		return 0;
	}
	
	/**
	 * The player is stopped but stays in the lists, so a later androidMusicPlay for the same file
	 * resets and restarts it.
	 */
	public static int androidMusicStop(String filename)
	{
		synchronized (sZallavikRenderer.mMediaPlayers)
		{
			for(int i = 0; i < sZallavikRenderer.mMediaPlayersFilenames.size(); i++)
			{
				if (sZallavikRenderer.mMediaPlayersFilenames.get(i).equals(filename))
				{
					sZallavikRenderer.mMediaPlayers.get(i).stop();
					return 1;
				}
			}
		}
		return 0;
	}
	

	@Override
	public void onCompletion(MediaPlayer mp)
	{
	}
	
	/**
	 * Stops every music player, each in its own try so one failure does not skip the rest;
	 * SoundPool streams are left playing.
	 */
	public static void stopAllSounds()
	{
		try
		{
			synchronized (sZallavikRenderer.mMediaPlayers)
			{
				for(int i = 0; i < sZallavikRenderer.mMediaPlayersFilenames.size(); i++)
				{
					try
					{
						sZallavikRenderer.mMediaPlayers.get(i).stop();
					}
					catch(Exception ex)
					{
						Log.w("ZallavikRenderer", ex.toString());
					}
					catch(Error err)
					{
						Log.w("ZallavikRenderer", err.toString());
					}
				}
			}
		}
		catch(Exception ex)
		{
			Log.w("ZallavikRenderer", ex.toString());
		}
		catch(Error err)
		{
			Log.w("ZallavikRenderer", err.toString());
		}
	}
	
	/**
	 * Returns the asset length cast to int, or 0 when it cannot be opened, so a missing file and
	 * an empty file both read as 0.
	 */
	public static int androidExistsSound(String filename)
	{
		int size = 0;
        try
        {
        	AssetFileDescriptor afd = FullscreenActivity.assetManager.openFd(filename);
        	size = (int)afd.getLength();
        	afd.close();
        }
        catch(IOException ex)
        {
        	size = 0;
        }
        catch(Error err)
        {
        	size = 0;
        }
        return size;
	}
	
	/**
	 * Native entry points; those called from onDrawFrame and onSurfaceCreated run on the GL
	 * thread.
	 */
	protected static native void nativeCreate(AssetManager assetManager);
	protected static native void nativeUpdateAndRender();
	protected static native void nativeInit();
	protected static native void nativeDone();
	protected static native void nativeResize(int width, int height, float density);
	protected static native void nativeUpdate();
	protected static native void nativeRender();
	protected static native void nativeBeginFrame();
	protected static native void nativeFinishFrame();
	protected static native void nativeMotionEvent(float x, float y, int type, int hset, float hx, float hy, int index);
	protected static native void nativePause();
	protected static native void nativeResume();
	protected static native void nativeConfirmPurchase(String purchase);
	protected static native void nativeOnHardwareBackPressed();
	protected static native void nativeTextInputAlertCallback(String identifier, int wasAnswered, String answer, int asking);
	protected static native int nativeAppWillExitOnHardwareBackPressed();
	protected static native int nativeProductIdentifierIsRegisteredConsumable(String productIdentifier);
	protected static native void nativeResetState();
	protected static native void nativeClearFrame();
	protected static native void nativeTest();
	protected static native void nativeCheckForGLError();
	
	/**
	 * One queued touch, copied to nativeMotionEvent at the next frame.
	 */
	protected static class MotionEvent
	{
		float x, y;
		int type;
		int hset;
		float hx, hy;
		int i;
	}
	public ZallavikGLSurfaceView mGLSurfaceView;
	public int mClearAllBuffers;
	public int mDrawsInProgress;
	public boolean mNextFramePause;
	public boolean mNextFrameResume;
	public boolean mNextFrameStateReset;
	/**
	 * Purchase ids waiting for the next frame; the list also serves as its own lock.
	 */
	public ArrayList<String> mNextFrameConfirmPurchase;
	/**
	 * Flat list of width,height pairs, also the lock shared with mClearAllBuffers updates in
	 * onSurfaceChanged.
	 */
	public ArrayList<Integer> mNextFrameSurfaceChanged;
	
	public boolean mWaitingIndicatorActive;
	public boolean mWaitingIndicatorShown;
	public ArrayList<MotionEvent> mNextFrameMotionEvent;
	public boolean mCallHardwareBackPressed;
	
	public SoundPool mSoundPool;
	/**
	 * Maps a SoundPool sound id to the stream id of its latest play; a new play of the same sound
	 * overwrites the entry.
	 */
	public SparseIntArray mSoundStreams = new SparseIntArray();
	public MediaPlayer mMediaPlayer;
	/**
	 * Parallel to mMediaPlayersFilenames: index i of one list belongs to index i of the other, and
	 * both are guarded by locking mMediaPlayers.
	 */
	public ArrayList<MediaPlayer> mMediaPlayers;
	public ArrayList<String> mMediaPlayersFilenames;

	/**
	 * State of the one text or yes/no dialog that may be open at a time; UI-thread handlers write
	 * it and onDrawFrame sends it to native code once tiaTransmit is set.
	 */
	static String tiaIdentifier;
	static boolean tiaYesNoQuestion;
	static boolean tiaWasAnswered;
	static String tiaAnswer;
	static boolean tiaAsking;
	static boolean tiaTransmit;
	
	// Facebook stuff:
	
	static ArrayList<String> sFacebookFriendsID;
	static ArrayList<String> sFacebookFriendsUserName;
	static ArrayList<String> sFacebookFriendsRealName;
	/**
	 * True from the moment a profile request starts until its callback brings a user, which keeps
	 * facebookIsDataAvailable at 0 meanwhile.
	 */
	static boolean sFacebookTransmitting = false;
	static String sFacebookUserID = "";
	static String sFacebookUserName = "";
	static String sFacebookRealName = "";
	static boolean sFacebookRetrieveFriends = false;
	static boolean sFacebookFriendsWereRetrieved = false;
	static int sLastAdService = 0;
	
	/**
	 * Opens the active session with the login UI allowed and returns 1 at once; user id and names
	 * fill in later on the asynchronous profile callback.
	 */
	static int facebookLogin()
	{
		try
		{
			Session.openActiveSession(FullscreenActivity.instance, true, new Session.StatusCallback()
			{
				@Override
				public void call(Session session, SessionState state, Exception exception)
				{
					if (session.isOpened())
					{
						sFacebookTransmitting = true;
						Request.newMeRequest(session, new Request.GraphUserCallback()
						{
							@Override
							public void onCompleted(GraphUser user, Response response)
							{
								if (user != null)
								{
									sFacebookUserID = user.getId();
									sFacebookUserName = user.getUsername();
									sFacebookRealName = user.getName();
									
									sFacebookTransmitting = false;
								}
							}
						}).executeAsync();
					}
				}
			});
		}
		catch(Exception ex)
		{
			// A failure while opening the session closes and clears any active session.
			facebookLogout();
		}
		return 1;
	}
	static void facebookLogout()
	{
		Session session = Session.getActiveSession();
		
		if (session != null)
		{
			session.closeAndClearTokenInformation();
			session.close();
		}
	}
	static int facebookIsLoggedIn()
	{
		Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			return 1;
		}
		return 0;
	}
	/**
	 * Returns 1 only when a session is open and no profile request is pending.
	 */
	static int facebookIsDataAvailable()
	{
		if (facebookIsLoggedIn() > 0 && !sFacebookTransmitting)
		{
			return 1;
		}
		return 0;
	}
	static void facebookDebugOutputUserData()
	{
	}
	static String facebookGetUserID()
	{
		return sFacebookUserID;
	}
	static String facebookGetUserName()
	{
		return sFacebookUserName;
	}
	static String facebookGetRealName()
	{
		return sFacebookRealName;
	}
	/**
	 * Opening a session is asynchronous, so right after the first login this check can still read
	 * 0 and return 0 without requesting friends; a later call then proceeds.
	 */
	static int facebookRetrieveFriends()
	{
		facebookLogin();

		if (facebookIsLoggedIn() == 0)
		{
			return 0;
		}
		sFacebookRetrieveFriends = true;
		sFacebookFriendsWereRetrieved = false;
		
		// Fresh lists are created on every call, so friends from an earlier request are dropped
		// before the new callback appends.
		sFacebookFriendsID = new ArrayList<String>();
		sFacebookFriendsUserName = new ArrayList<String>();
		sFacebookFriendsRealName = new ArrayList<String>();
		
		try
		{
			Session.openActiveSession(FullscreenActivity.instance, true, new Session.StatusCallback()
			{
				@Override
				public void call(Session session, SessionState state, Exception exception)
				{
					if (session.isOpened())
					{
						Request friendRequest = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback()
						{
							@Override
							public void onCompleted(List<GraphUser> users, Response response)
							{
								if (users == null)
								{
									return;
								}
								Iterator<GraphUser> iter = users.iterator();
								while (iter.hasNext())
								{
									GraphUser gu = iter.next();
									sFacebookFriendsID.add(gu.getId());
									sFacebookFriendsUserName.add(gu.getUsername());
									sFacebookFriendsRealName.add(gu.getName());
								}
								// Set only after all users are appended, so facebookCountFriends
								// returns 0 until the whole list is present.
								sFacebookFriendsWereRetrieved = true;
							}
						});
						Bundle params = new Bundle();
						params.putString("fields", "id, name, username");
						friendRequest.setParameters(params);
						friendRequest.executeAsync();
					}
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.v("FacebookIntegration", ex.toString());
		}
		return 1;
	}
	static int facebookWereFriendsRetrieved()
	{
		return sFacebookFriendsWereRetrieved ? 1 : 0;
	}
	static int facebookCountFriends()
	{
		if (!sFacebookFriendsWereRetrieved)
		{
			return 0;
		}
		return sFacebookFriendsID.size();
	}
	/**
	 * Indexes outside 0 to count minus 1, or any index before friends arrive, give an empty
	 * string.
	 */
	static String facebookGetFriendID(int index)
	{
		if (index >= 0 && index < facebookCountFriends())
		{
			return sFacebookFriendsID.get(index);
		}
		return "";
	}
	static String facebookGetFriendUserName(int index)
	{
		if (index >= 0 && index < facebookCountFriends())
		{
			return sFacebookFriendsUserName.get(index);
		}
		return "";
	}
	static String facebookGetFriendRealName(int index)
	{
		if (index >= 0 && index < facebookCountFriends())
		{
			return sFacebookFriendsRealName.get(index);
		}
		return "";
	}
	
	static void facebookInviteFriend(String friendID, String message)
	{
		// A non-numeric friendID throws NumberFormatException here before any dialog; an id of 0
		// or less omits "to" and sends the request without a recipient.
		final long id = Long.valueOf(friendID);
		final Bundle params = new Bundle();
		if (id > 0)
		{
			params.putString("to", String.valueOf(id));
		}
		if (message.length() > 0)
		{
			params.putString("message", message);
		}
		
		FullscreenActivity.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final WebDialog dialog = new WebDialog.Builder(FullscreenActivity.instance, Session.getActiveSession(), "apprequests", params).setOnCompleteListener(new WebDialog.OnCompleteListener()
				{
					@Override
					public void onComplete(Bundle values, FacebookException error)
					{
						// A completed dialog or a user cancel both increment the counter,
						// single-recipient or multiple, through the preference helpers, which
						// write nothing to storage until preferencesCommit.
						if (error == null || error instanceof FacebookOperationCanceledException)
						{
							if (id > 0)
							{
								preferencesStore("__facebookInvitesSingle", String.valueOf(Integer.parseInt(preferencesRestore("__facebookInvitesSingle", "0")) + 1));
							}
							else
							{
								preferencesStore("__facebookInvitesMultiple", String.valueOf(Integer.parseInt(preferencesRestore("__facebookInvitesMultiple", "0")) + 1));
							}
						}
					}
				}).build();
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
			}
		});
	}
	
	/**
	 * Logs the standard level-achieved app event with value 0.01; any failure is only logged.
	 */
	static void facebookLogEventPlayedSuccessfulGameRound()
	{
		if (sFacebookEventsLogger != null)
		{
			try
			{
				sFacebookEventsLogger.logEvent("fb_mobile_level_achieved", 0.01);
			}
			catch(Exception ex)
			{
				Log.w("ZallavikRenderer", ex.toString());
			}
			catch(Error err)
			{
				Log.w("ZallavikRenderer", err.toString());
			}
		}
	}
	
	/**
	 * Clears the answer state but not tiaTransmit, so an answer already flagged is still sent on
	 * the next frame.
	 */
	static void tiaReset()
	{
		tiaIdentifier = "";
		tiaYesNoQuestion = false;
		tiaWasAnswered = false;
		tiaAnswer = "";
		tiaAsking = false;
	}
	
	static String tiaGetIdentifier()
	{
		return tiaIdentifier;
	}
	
	static String tiaGetAnswer()
	{
		return tiaAnswer;
	}
	
	public static int tiaWasAnswered()
	{
		return tiaWasAnswered ? 1 : 0;
	}
	
	/**
	 * Encodes as ISO-8859-1 and decodes with the platform default charset. Text whose characters
	 * stand for raw UTF-8 bytes thus becomes proper text. If the charset is missing, the input
	 * comes back unchanged.
	 */
	public static String convertFromUTF8(String s)
	{
		try
		{
			s = new String(s.getBytes("ISO-8859-1"));
		}
		catch(UnsupportedEncodingException e)
		{
		}
		return s;
	}
	
	/**
	 * Returns 0 while another dialog is asking; otherwise it sets the state, schedules the dialog
	 * on the UI thread and returns 1 before the user answers.
	 */
	public static int tiaAsk(final String identifier, final String text, final String subtitle, final String placeholderText, final String okText, final int alertViewStyle, final int keyboardStyle)
	{
		if (!tiaAsking)
		{
			tiaIdentifier = identifier;
			tiaYesNoQuestion = false;
			tiaWasAnswered = false;
			tiaAnswer = "";
			tiaAsking = true;
			
			final String text2 = convertFromUTF8(text);
			final String subtitle2 = convertFromUTF8(subtitle);
			final String placeholderText2 = convertFromUTF8(placeholderText);
			final String okText2 = convertFromUTF8(okText);
			FullscreenActivity.instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						final EditText input = new EditText(FullscreenActivity.instance);
						// alertViewStyle 1 masks input as a password; keyboardStyle 7 then
						// replaces the input type with email text, so with both set the input type
						// is email while the transformation still masks.
						if (alertViewStyle == 1)
						{
							input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
							input.setTransformationMethod(new PasswordTransformationMethod());
						}
						
						if (keyboardStyle == 7)
						{
							input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
						}
						
						if (input != null && FullscreenActivity.context != null)
						{
							// The negative button, labelled with placeholderText, and a cancel
							// both report an unanswered empty result for this identifier.
							final DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									tiaIdentifier = identifier;
									tiaWasAnswered = false;
									tiaAnswer = "";
									tiaAsking = false;
									tiaTransmit = true;
								}
							};
							new AlertDialog.Builder(FullscreenActivity.context)
							.setTitle(text2)
							.setMessage(subtitle2)
							.setView(input)
							.setPositiveButton(okText2, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									tiaIdentifier = identifier;
									tiaWasAnswered = true;
									tiaAnswer = input.getText().toString();
									tiaAsking = false;
									tiaTransmit = true;
								}
							}).setNegativeButton(placeholderText2, negative).setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								// Back or touch outside ends in the same result as the negative
								// button, so tiaAsking is always released.
								public void onCancel(DialogInterface dialog)
								{
									negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							}).show();
						}
					}
					catch(Exception ex)
					{
						Log.w("ZallavikRenderer", ex.toString());
						ex.printStackTrace();
					}
				}
			});
			return 1;
		}
		return 0;
	}
	/**
	 * Answers arrive as the strings "1" for OK and "0" for cancel, both with tiaWasAnswered true;
	 * the cancel path also empties tiaIdentifier.
	 */
	public static int tiaAskWithoutTextInput(final String identifier, final String text, final String subtitle, final String cancelText, final String okText)
	{
		if (!tiaAsking)
		{
			tiaIdentifier = identifier;
			tiaYesNoQuestion = true;
			tiaWasAnswered = false;
			tiaAnswer = "";
			tiaAsking = true;
			
			final String text2 = convertFromUTF8(text);
			final String subtitle2 = convertFromUTF8(subtitle);
			final String okText2 = convertFromUTF8(okText);
			final String cancelText2 = convertFromUTF8(cancelText);
			FullscreenActivity.instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							tiaIdentifier = "";
							tiaWasAnswered = true;
							tiaAnswer = "0";
							tiaAsking = false;
							tiaTransmit = true;
						}
					};
					new AlertDialog.Builder(FullscreenActivity.context)
					.setTitle(text2)
					.setMessage(subtitle2)
					.setPositiveButton(okText2, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							tiaIdentifier = identifier;
							tiaWasAnswered = true;
							tiaAnswer = "1";
							tiaAsking = false;
							tiaTransmit = true;
						}
					}).setNegativeButton(cancelText2, negative).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
							negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}).show();
				}
			});
			return 1;
		}
		return 0;
	}
	/**
	 * Only shows a message; it does not touch tia state, so it can appear while a question is
	 * open.
	 */
	public static void tiaAlert(String text, String subtitle, String okText)
	{
		final String text2 = convertFromUTF8(text);
		final String subtitle2 = convertFromUTF8(subtitle);
		final String okText2 = convertFromUTF8(okText);
		FullscreenActivity.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(FullscreenActivity.context)
				.setTitle(text2)
				.setMessage(subtitle2)
				.setPositiveButton(okText2, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) {}
				}).show();
			}
		});
	}

	/**
	 * Each adhandler method does nothing when no banner view exists and runs its change on the UI
	 * thread with exceptions swallowed.
	 */
	static void adhandlerEnable()
	{
		if (FullscreenActivity.instance.mAdView != null)
		{
			FullscreenActivity.instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if (!sAdInit)
						{
							sAdInit = true;
						}
						FullscreenActivity.instance.mAdView.setVisibility(View.VISIBLE);
						FullscreenActivity.instance.mAdView.setEnabled(true);
					}
					catch(Exception ex)
					{
					}
				}
			});
		}
	}
	
	static void adhandlerDisable()
	{
		if (FullscreenActivity.instance.mAdView != null)
		{
			FullscreenActivity.instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						FullscreenActivity.instance.mAdView.setVisibility(View.INVISIBLE);
						FullscreenActivity.instance.mAdView.setEnabled(false);
					}
					catch(Exception ex)
					{
					}
				}
			});
		}
	}
	
	/**
	 * Starts a new banner load with a fresh request from buildAdRequest.
	 */
	static void adhandlerRefresh()
	{
		if (FullscreenActivity.instance.mAdView != null)
		{
			FullscreenActivity.instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						FullscreenActivity.instance.mAdView.loadAd(buildAdRequest());
					}
					catch(Exception ex)
					{
					}
				}
			});
		}
	}
	
	static void adhandlerShowChartboostMoreApps()
	{
		Chartboost.showMoreApps("Default");
	}
	
	/**
	 * Returns the identifier built by getOldDeviceID.
	 */
	public static String getDeviceID()
	{
		return getOldDeviceID();
	}
	
	public static String getOldDeviceID()
	{
		TelephonyManager tm = (TelephonyManager) FullscreenActivity.context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(FullscreenActivity.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// Mixes three hash codes into a UUID: the Android ID hash fills the high 64 bits, and the
		// device id hash shifted left by 32 is ORed with the SIM serial hash in the low 64; a null
		// value becomes the string "null" before hashing.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
	/**
	 * Example: manufacturer "Maker", model "Z", product "z" gives "Maker Z (z)", while model
	 * "Maker Z" already starts with the manufacturer and gives the same result.
	 */
	public static String getDeviceModel()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String output = "";
		if (model.startsWith(manufacturer))
		{
			output = model;
		}
		else
		{
			output += manufacturer + " " + model;
		}
		if (Build.PRODUCT.length() > 0)
		{
			output += " (" + Build.PRODUCT + ")";
		}
		return output;
	}
    /**
     * Example: SDK level 19 returns "android-19".
     */
    public static String getOSVersion()
    {
       return "android-" + Build.VERSION.SDK_INT;
    }
    public static String getLanguageCode()
    {
       return FullscreenActivity.context.getResources().getConfiguration().locale.getLanguage();
    }
    public static String getCountryCode()
    {
       return FullscreenActivity.context.getResources().getConfiguration().locale.getCountry();
    }
    public static String getPackageName()
    {
       return FullscreenActivity.context.getPackageName();
    }
    /**
     * Returns "unknown" when the package lookup throws.
     */
    public static String getAppVersion()
    {
    	String version = "unknown";
    	try
    	{
			PackageInfo pInfo = FullscreenActivity.context.getPackageManager().getPackageInfo(FullscreenActivity.context.getPackageName(), 0);
			version = pInfo.versionName;
		}
    	catch(Exception ex)
    	{
    		version = "unknown";
    	}
    	return version;
    }
    
    /**
     * Non-null only between the first preferencesStore and the next preferencesCommit; a single
     * editor collects every store in between.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    
    /**
     * Values only go into the pending editor; preferencesRestore reads the stored preferences, so
     * it does not see them until preferencesCommit runs.
     */
    public static void preferencesStore(String key, String value)
    {
    	try
    	{
    		if (sZallavikRenderer.preferences == null)
    		{
	    	   sZallavikRenderer.preferences = PreferenceManager.getDefaultSharedPreferences(FullscreenActivity.context);
	    	   sZallavikRenderer.editor = sZallavikRenderer.preferences.edit();
    		}
    		
    		sZallavikRenderer.editor.putString(new String(key), new String(value));
    	}
    	catch(Exception ex) {}
    	catch(Error err) {}
    }
    
    /**
     * Returns the stored string or defaultValue, and an empty string if the lookup throws.
     */
    public static String preferencesRestore(String key, String defaultValue)
    {
    	String value = "";
    	try
    	{
    	   SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FullscreenActivity.context);
    	   value = preferences.getString(new String(key), new String(defaultValue));
    	}
    	catch(Exception ex) {}
    	catch(Error err) {}
    	return value;
    }
    
    /**
     * Writes every pending store at once and drops the editor; it returns 0 when nothing was
     * stored since the last commit.
     */
    public static int preferencesCommit()
    {
    	int success = 0;
    	try
    	{
    		if (sZallavikRenderer.preferences != null)
    		{
    			sZallavikRenderer.editor.commit();
    			sZallavikRenderer.preferences = null;
    			sZallavikRenderer.editor = null;
    			success = 1;
    		}
    	}
    	catch(Exception ex) {}
    	catch(Error err) {}
    	return success;
    }
    
    /**
     * Hides the banner on the UI thread, then starts the interstitial chain at service 0.
     */
    static public void showFullscreenBanner()
    {
    	Log.v("ZallavikRenderer", "showFullscreenBanner()");
    	
    	try
    	{
			if (FullscreenActivity.instance.mAdView != null)
			{
		        FullscreenActivity.instance.runOnUiThread(new Runnable()
		        {
		            @Override
		            public void run()
		            {
		            	try
		            	{
		            		FullscreenActivity.instance.mAdView.setVisibility(View.INVISIBLE);
		            	}
		                catch(Exception ex) {}
		            }
		        });
			}
		}
    	catch(Exception ex) {}
    	catch(Error err) {}
    	
    	showInterstitialSpecific(0);
    }
    // Services are tried in order; a service without an ad hands over to the next one.
    static public void showInterstitialSpecific(final int service)
    {
    	// While sLastAdService keeps its initial 0 every service number passes; numbers from 0 to
    	// 4 select a service, and a number outside that range only reaches the AdMob reload below.
    	if (service <= 0 || service > sLastAdService)
    	{
			FullscreenActivity.instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Service 0 is AppLovin: a load failure moves on to 1, and a received ad
						// is shown at once.
						if (service == 0)
						{
							AppLovinSdk.getInstance(FullscreenActivity.instance).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
							{
								@Override
								public void failedToReceiveAd(int errorCode)
								{
									showInterstitialSpecific(service + 1);
								}
								
								@Override
								public void adReceived(AppLovinAd appLovinAd)
								{
									AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(FullscreenActivity.instance), FullscreenActivity.instance);
									interstitialAd.showAndRender(appLovinAd);
								}
							});
						}
						// Service 1 is Chartboost; a failed load reaches the delegate set up in
						// the constructor, which continues at 2 unless the error is
						// VIDEO_UNAVAILABLE. An empty id for any service ends the chain at that
						// point.
						if (service == 1 && FullscreenActivity.sChartboostAppId.length() > 0)
						{
							Chartboost.showInterstitial("Default");
						}
						// Service 2 is StartApp, which moves on to 3 when it gets no ad.
						if (service == 2 && FullscreenActivity.sStartAppAppId.length() > 0)
						{
							startAppAd.loadAd(new AdEventListener()
							{
								@Override
								public void onReceiveAd(Ad currentAd)
								{
									startAppAd.showAd();
								}
								
								@Override
								public void onFailedToReceiveAd(Ad currentAd)
								{
									showInterstitialSpecific(service + 1);
								}
							});
						}
						
						// Service 3 is AdMob, whose listener is replaced on each call: a no-fill
						// error moves on to 4, and a closed ad starts the next load.
						if (service == 3 && FullscreenActivity.sAdMobInterstitialId.length() > 0)
						{
							sAdMobInterstitial.setAdListener(new AdListener()
							{
								@Override
								public void onAdFailedToLoad(int errorCode)
								{
									if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
									{
										showInterstitialSpecific(service + 1);
									}
									super.onAdFailedToLoad(errorCode);
								}
								@Override
								public void onAdClosed()
								{
									sAdMobInterstitial.loadAd(buildAdRequest());
									super.onAdClosed();
								}
							});
							
							if (sAdMobInterstitial.isLoaded())
							{
								sAdMobInterstitial.show();
							}
							else
							{
								// A not-yet-loaded ad starts loading and hands over to 4 at once
								// instead of waiting.
								sAdMobInterstitial.loadAd(buildAdRequest());
							
								showInterstitialSpecific(service + 1);
							}
						}
						// Service 4 is AdColony, the last number any service hands over to.
						if (service == 4 && FullscreenActivity.sAdColonyAppId.length() > 0)
						{
							AdColonyVideoAd adcVideo = new AdColonyVideoAd();
							adcVideo.show();
						}
					}
					catch(Exception ex)
					{
						Log.w("ZallavikRenderer", "showFullscreenBanner: " + ex.toString());
					}
					catch(Error err)
					{
						Log.w("ZallavikRenderer", "showFullscreenBanner: " + err.toString());
					}
					
					// After any service, an unloaded AdMob interstitial is asked to load, so a
					// later call at service 3 may find an ad ready.
					try
					{
						if (!sAdMobInterstitial.isLoaded())
						{
							sAdMobInterstitial.loadAd(buildAdRequest());
						}
					}
					catch(Exception ex)
					{
						Log.w("ZallavikRenderer", "showFullscreenBanner: " + ex.toString());
					}
					catch(Error err)
					{
						Log.w("ZallavikRenderer", "showFullscreenBanner: " + err.toString());
					}
				}
			});
    	}
    }
    /**
     * A completed video reaches didCompleteRewardedVideo, which stores "__showAdVideo" as "2"
     * without committing it.
     */
    static public void showRewardedVideo()
    {
    	Log.v("ZallavikRenderer", "showRewardedVideo()");
    	Chartboost.showRewardedVideo("Default");
    }
    
    /**
     * Opens the URL with ACTION_VIEW; a bad URL or no handling activity is swallowed silently.
     */
    static public void openURL(String url)
    {
    	try
    	{
	    	Intent i = new Intent(Intent.ACTION_VIEW);
	    	i.setData(Uri.parse(url));
	    	FullscreenActivity.instance.startActivity(i);
    	}
    	catch(Exception ex) {}
    	catch(Error err) {}
    }
    
    /**
     * The checks short-circuit, so the process-spawning check 3 runs only when the cheaper checks
     * 1 and 2 find nothing.
     */
    public static boolean isDeviceRooted()
    {
    	return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }
    
    /**
     * Maps the root result to 42 when any check hits and 0 otherwise.
     */
    public static int getLAD()
    {
    	return isDeviceRooted() ? 42 : 0;
    }
    
    public static boolean checkRootMethod1()
    {
        String buildTags = android.os.Build.TAGS;
        // True only when the build tags contain "test-keys"; null tags count as false.
        return buildTags != null && buildTags.contains("test-keys");
    }
    
    public static boolean checkRootMethod2()
    {
        try
        {
            File file = new File("/system/app/Superuser.apk");
            return file.exists();
        }
        catch(Exception e) {}
        return false;
    }

    public static boolean checkRootMethod3()
    {
        // Any output line from the command counts as found; a failed exec returns null and counts
        // as not found.
        ArrayList<String> response = executeCommand(SHELL_CMD.check_su_binary);
        return response != null && !response.isEmpty();
    }

    /**
     * Each constant holds an argument array passed straight to Runtime.exec, so no shell parses
     * it.
     */
    public enum SHELL_CMD
    {	
    	check_su_binary(new String[] { "/system/xbin/which", "su" });
    	
        String[] command;
        
        SHELL_CMD(String[] command)
        {
            this.command = command;
        }
    }
    
    /**
     * Collects standard output line by line; it returns null only when exec fails, and the lines
     * read so far when reading fails.
     */
    public static ArrayList<String> executeCommand(SHELL_CMD shellCmd)
    {
        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;
         
        try
        {
        	localProcess = Runtime.getRuntime().exec(shellCmd.command);
        }
        catch (Exception e)
        {
        	return null;
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

        try
        {
        	while(true)
        	{
        		line = in.readLine();
                if (line == null)
                {
                	return fullResponse;
                }
                fullResponse.add(line);
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	// Runs on every path after exec, including the early return at end of stream.
        	localProcess.destroy();
        }
        return fullResponse;
    }
}
