package com.zallavik.adragine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part for the tests and the start example: starts the launcher activity as the
 * system does and, as the GL thread would, calls the renderer.
 */
public class Host
{
	/**
	 * Every GL10 call returns null and does nothing. A GL method with a primitive return would
	 * throw on unboxing.
	 */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> null);

	public static ActivityController<com.zallavik.happybugs.FullscreenActivity> start()
	{
		// A fresh process: no text question open or answered.
		ZallavikRenderer.tiaReset();
		ZallavikRenderer.tiaTransmit = false;
		// Clears the log, so engine() and the ads test's reader start with this activity's lines.
		ShadowLog.clear();
		// Runs the full lifecycle to visible, as the system does for a launch.
		return Robolectric.buildActivity(com.zallavik.happybugs.FullscreenActivity.class).create().start().resume().visible();
	}

	/** Starts the launcher activity and brings the GL surface up, past the clearing frames. */
	public static FullscreenActivity startWithSurface()
	{
		FullscreenActivity activity = start().get();
		ZallavikRenderer renderer = ZallavikRenderer.sZallavikRenderer;
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 800, 480);
		// 11 frames: the 10 clearing frames and one that delivers the resize and resume. Their
		// engine lines are left for the caller to drain.
		frames(11);
		return activity;
	}

	public static void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			ZallavikRenderer.sZallavikRenderer.onDrawFrame(GL);
		}
	}

	/** Runs what waits on the main looper: the stand-ins' answers and posted UI work. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A preference as the engine reads it once what was stored is committed; "(none)" when missing. */
	public static String stored(String key)
	{
		// Commits first, because restore sees only committed values.
		ZallavikRenderer.preferencesCommit();
		return ZallavikRenderer.preferencesRestore(key, "(none)");
	}

	/** The lines the engine stand-in logged, in order, taken from the log. */
	public static List<String> engine()
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
		{
			lines.add(item.msg);
		}
		// Clears the whole log, so the next call sees only newer lines.
		ShadowLog.clear();
		return lines;
	}
}
