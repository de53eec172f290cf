package com.zallavik.happybugs;

import android.view.View;
import android.view.ViewGroup;

import com.zallavik.adragine.Host;
import com.zallavik.adragine.ZallavikRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: launches the game under Robolectric as the system would, plays the GL thread's part
 * for 12 frames and prints what the activity shows. The engine stand-in prints what reached it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartGame
{
	@Test
	public void start()
	{
		FullscreenActivity activity = Host.start().get();
		ZallavikRenderer renderer = ZallavikRenderer.sZallavikRenderer;
		// No GL thread runs here, so the test calls created, then changed, as the thread would.
		// 800x480 pixels match the qualifiers, because mdpi is one pixel per dp.
		renderer.onSurfaceCreated(Host.GL, null);
		renderer.onSurfaceChanged(Host.GL, 800, 480);
		Host.frames(12);
		System.out.println("The activity shows:");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	/**
	 * Prints the view tree depth first, two spaces deeper per level, with each view's size in
	 * pixels.
	 */
	static void print(View view, String indent)
	{
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (not visible)"));
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
