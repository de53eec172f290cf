/*
 * Sends key and motion events through FullscreenActivity's dispatch methods and reads back the
 * per-controller state the engine polls with controllerGetAxis and controllerGetButton. In these
 * tests, remote control keys (DPAD source) drive controller 0, and gamepad and joystick input
 * drive controller 1. isTouchDevice combines the touchscreen feature with a manufacturer and model
 * check.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The remote control, game controllers and the touch-device check. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest
{
	/**
	 * Builds a key event with the given action, code and source; the result is whether the
	 * activity consumed it.
	 */
	static boolean key(FullscreenActivity activity, int action, int keyCode, int source)
	{
		return activity.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, 0, 0, 0, 0, source));
	}

	/** Presses and holds a remote control key, checks what the engine reads, and releases it. */
	static void hold(FullscreenActivity activity, int keyCode, int index, float x, float y, int select)
	{
		// While the key is held, the axes read x and y and button 1 reads select.
		assertTrue(key(activity, KeyEvent.ACTION_DOWN, keyCode, InputDevice.SOURCE_DPAD));
		assertEquals(x, FullscreenActivity.controllerGetAxis(0, 0), 0f);
		assertEquals(y, FullscreenActivity.controllerGetAxis(0, 1), 0f);
		assertEquals(select, FullscreenActivity.controllerGetButton(0, 1));
		assertTrue(key(activity, KeyEvent.ACTION_UP, keyCode, InputDevice.SOURCE_DPAD));
		// Release returns to 0 the axis that key drove (index) and the select button.
		assertEquals(0f, FullscreenActivity.controllerGetAxis(0, index), 0f);
		assertEquals(0, FullscreenActivity.controllerGetButton(0, 1));
	}

	@Test
	public void remoteControlKeysSetAxesAndSelect()
	{
		FullscreenActivity activity = Host.start().get();
		assertTrue(FullscreenActivity.gameControllersSupported);
		// Left and right set axis 0 to -1 and +1, up and down set axis 1 to -1 and +1 (up is
		// negative), and center presses button 1 with both axes at 0.
		hold(activity, KeyEvent.KEYCODE_DPAD_LEFT, 0, -1f, 0f, 0);
		hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 1f, 0f, 0);
		hold(activity, KeyEvent.KEYCODE_DPAD_UP, 1, 0f, -1f, 0);
		hold(activity, KeyEvent.KEYCODE_DPAD_DOWN, 1, 0f, 1f, 0);
		hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 0, 0f, 0f, 1);
		// A keyboard key is not consumed, so the system can still handle it.
		assertFalse(key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, InputDevice.SOURCE_KEYBOARD));
	}

	@Test
	public void gamepadButtonsAndAxesReachPlayerOne()
	{
		FullscreenActivity activity = Host.start().get();
		// B, A, X and Y map in that order to buttons 0 to 3 of controller 1; each press sets its
		// own button while the next one stays 0.
		int[] buttons = { KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y };
		for (int b = 0; b < 4; b++)
		{
			assertTrue(key(activity, KeyEvent.ACTION_DOWN, buttons[b], InputDevice.SOURCE_GAMEPAD));
			assertEquals(1, FullscreenActivity.controllerGetButton(1, b));
			assertEquals(0, FullscreenActivity.controllerGetButton(1, (b + 1) % 4));
			assertTrue(key(activity, KeyEvent.ACTION_UP, buttons[b], InputDevice.SOURCE_GAMEPAD));
			assertEquals(0, FullscreenActivity.controllerGetButton(1, b));
		}

		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
		coords[0].setAxisValue(MotionEvent.AXIS_Y, -0.75f);
		// A joystick move copies AXIS_X and AXIS_Y unchanged into axes 0 and 1 of controller 1,
		// here 0.5 and -0.75, and leaves controller 2 at 0.
		assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0)));
		assertEquals(0.5f, FullscreenActivity.controllerGetAxis(1, 0), 0f);
		assertEquals(-0.75f, FullscreenActivity.controllerGetAxis(1, 1), 0f);
		assertEquals(0f, FullscreenActivity.controllerGetAxis(2, 0), 0f);

		// After being forced to 0, highestControllerIndex is set back to 1 by the renew call.
		FullscreenActivity.highestControllerIndex = 0;
		FullscreenActivity.controllerRenewControllers();
		assertEquals(1, FullscreenActivity.highestControllerIndex);
	}

	@Test
	public void touchDeviceUnlessFireTvOrNoTouchscreen()
	{
		Host.start();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// With a touchscreen, an Amazon device with model AFTB counts as not touch and model KFTT
		// as touch; without the touchscreen feature even KFTT gives 0.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
		assertEquals(1, FullscreenActivity.isTouchDevice());
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("AFTB");
		assertEquals(0, FullscreenActivity.isTouchDevice());
		ShadowBuild.setModel("KFTT");
		assertEquals(1, FullscreenActivity.isTouchDevice());
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
		assertEquals(0, FullscreenActivity.isTouchDevice());
	}
}
