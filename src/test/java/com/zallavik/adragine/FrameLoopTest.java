/*
 * Checks how ZallavikRenderer turns queued activity and input state into engine calls on the GL
 * thread. Host calls onDrawFrame directly, and engine() reads back the calls logged under the
 * engine tag. After the surface is set up, resized or resumed, ten frames pass with no engine
 * call. The eleventh delivers the queued work in a fixed order and then runs the four FRAME calls,
 * which each later frame runs alone.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Frames, touch, the back button, pause and resume, and the waiting indicator reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest
{
	/**
	 * The four calls an ordinary frame makes, in this order.
	 */
	static final List<String> FRAME = Arrays.asList("nativeBeginFrame()", "nativeRender()", "nativeUpdate()", "nativeFinishFrame()");

	/**
	 * Expected lines for one frame: the given queued calls first, then FRAME.
	 */
	static List<String> frame(String... before)
	{
		List<String> lines = new java.util.ArrayList<String>(Arrays.asList(before));
		lines.addAll(FRAME);
		return lines;
	}

	@Test
	public void frameHandsQueuedEventsToEngineInOrderAfterClearingFrames()
	{
		FullscreenActivity activity = Host.start().get();
		ZallavikRenderer renderer = ZallavikRenderer.sZallavikRenderer;
		// Creating the surface creates and initialises the engine at once, outside any frame.
		renderer.onSurfaceCreated(Host.GL, null);
		assertEquals(Arrays.asList("nativeCreate(assets)", "nativeInit()"), Host.engine());

		renderer.onSurfaceChanged(Host.GL, 800, 480);
		activity.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// Queues one piece of each kind of pending work, to check the order in which the eleventh
		// frame delivers them.
		renderer.mNextFrameConfirmPurchase.add("com.zallavik.happybugs.coins");
		renderer.mNextFrameStateReset = true;
		ZallavikRenderer.tiaIdentifier = "name";
		ZallavikRenderer.tiaAnswer = "Bug";
		ZallavikRenderer.tiaWasAnswered = true;
		ZallavikRenderer.tiaTransmit = true;
		renderer.mCallHardwareBackPressed = true;

		// The first ten frames make no engine calls and leave the touch queued.
		Host.frames(10);
		assertEquals(Arrays.asList(), Host.engine());
		assertEquals(1, renderer.mNextFrameMotionEvent.size());

		Host.frames(1);
		// Order of delivery: resize, resume, purchase confirmation with the package prefix
		// stripped ("com.zallavik.happybugs.coins" becomes "coins"), touch, state reset, text
		// answer, back press, and then the frame.
		assertEquals(frame("nativeResize(800, 480, 1)", "nativeResume()", "nativeConfirmPurchase(coins)",
				"nativeMotionEvent(10, 20, 1, 0, 0, 0, 0)", "nativeResetState()",
				"nativeTextInputAlertCallback(name, 1, Bug, 0)", "nativeOnHardwareBackPressed()"), Host.engine());
		Host.frames(1);
		// Delivered work is not repeated: the next frame makes only the frame calls.
		assertEquals(FRAME, Host.engine());

		// A resize starts the clearing frames again; its pairs reach the engine in order.
		renderer.onSurfaceChanged(Host.GL, 480, 320);
		renderer.onSurfaceChanged(Host.GL, 640, 400);
		// Both resizes are kept as separate calls rather than merged into the last one.
		Host.frames(10);
		assertEquals(Arrays.asList(), Host.engine());
		Host.frames(1);
		assertEquals(frame("nativeResize(480, 320, 1)", "nativeResize(640, 400, 1)"), Host.engine());
	}

	static MotionEvent event(int action, float... xy)
	{
		// Builds one pointer per x,y pair, with pointer ids 0, 1, … in order; an odd trailing
		// value is ignored.
		int n = xy.length / 2;
		PointerProperties[] properties = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchQueuesActingPointerOrEveryPointerOfDrag()
	{
		FullscreenActivity activity = Host.startWithSurface();
		Host.engine();
		ZallavikGLSurfaceView view = activity.mGLView;

		// A second pointer going down queues only that pointer: (3, 4) with action 1 and index 1.
		view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 2, 3, 4));
		MotionEvent move = event(MotionEvent.ACTION_MOVE, 1, 2, 3, 4);
		PointerCoords a = new PointerCoords(), b = new PointerCoords();
		a.x = 5; a.y = 6; b.x = 7; b.y = 8;
		// After addBatch the current positions are (5, 6) and (7, 8), and (1, 2) and (3, 4) become
		// history, so the move queues each pointer with action 2, a 1, its earlier position and
		// its index.
		move.addBatch(1, new PointerCoords[] { a, b }, 0);
		view.onTouchEvent(move);
		// ACTION_OUTSIDE is queued as action 2 with zeros where a move has its history.
		view.onTouchEvent(event(MotionEvent.ACTION_OUTSIDE, 9, 9));
		// Pointer up queues only pointer 1 with action 3, the last up is action 3 for pointer 0,
		// and cancel is action 4; lines keep their arrival order.
		view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, 6, 7, 8));
		view.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 6));
		view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 5, 6));

		Host.frames(1);
		assertEquals(frame("nativeMotionEvent(3, 4, 1, 0, 0, 0, 1)",
				"nativeMotionEvent(5, 6, 2, 1, 1, 2, 0)", "nativeMotionEvent(7, 8, 2, 1, 3, 4, 1)",
				"nativeMotionEvent(9, 9, 2, 0, 0, 0, 0)",
				"nativeMotionEvent(7, 8, 3, 0, 0, 0, 1)",
				"nativeMotionEvent(5, 6, 3, 0, 0, 0, 0)",
				"nativeMotionEvent(5, 6, 4, 0, 0, 0, 0)"), Host.engine());
	}

	@Test
	public void backPressGoesToEngineOnNextFrameAndActivityStays()
	{
		FullscreenActivity activity = Host.startWithSurface();
		Host.engine();
		// The back press calls nativeAppWillExitOnHardwareBackPressed at once, leaves the activity
		// running, and queues nativeOnHardwareBackPressed for the next frame.
		activity.onBackPressed();
		assertEquals(Arrays.asList("nativeAppWillExitOnHardwareBackPressed()"), Host.engine());
		assertFalse(activity.isFinishing());
		Host.frames(1);
		assertEquals(frame("nativeOnHardwareBackPressed()"), Host.engine());
	}

	@Test
	public void pausePausesEngineAndResumeReachesItAfterClearingFrames()
	{
		ActivityController<com.zallavik.happybugs.FullscreenActivity> controller = Host.start();
		// Without onSurfaceChanged, eleven frames still get past the clearing frames; engine()
		// then drops the lines logged so far.
		ZallavikRenderer.sZallavikRenderer.onSurfaceCreated(Host.GL, null);
		Host.frames(11);
		Host.engine();

		// Pause reaches the engine at once, while resume waits through ten clearing frames like a
		// new surface.
		controller.pause();
		assertEquals(Arrays.asList("nativePause()"), Host.engine());
		controller.resume();
		Host.frames(10);
		assertEquals(Arrays.asList(), Host.engine());
		Host.frames(1);
		assertEquals(frame("nativeResume()"), Host.engine());
	}

	@Test
	public void waitingIndicatorShowsAndHidesProgressDialogOnNextFrame()
	{
		FullscreenActivity activity = Host.startWithSurface();
		// Show and hide requests change the progress dialog on the next frame, not during the
		// call.
		ZallavikRenderer.androidShowWaitingIndicator(1);
		assertFalse(activity.mProgressDialog.isShowing());
		Host.frames(1);
		assertTrue(activity.mProgressDialog.isShowing());
		ZallavikRenderer.androidShowWaitingIndicator(0);
		Host.frames(1);
		assertFalse(activity.mProgressDialog.isShowing());
	}
}
