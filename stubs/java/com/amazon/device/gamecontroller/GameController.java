// Stand-in for the Amazon game controller API (a device): takes key and motion events from a gamepad
// or joystick and remembers button and axis state for player 1, the only controller there is.
package com.amazon.device.gamecontroller;

import android.content.Context;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

public class GameController
{
	private static final GameController sPlayer1 = new GameController();
	private final float[] mAxes = new float[MotionEvent.AXIS_GENERIC_16 + 1];
	private final Set<Integer> mPressed = new HashSet<Integer>();

	/**
	 * Empty body: the stub keeps its state in a static player-1 instance and needs no setup,
	 * whereas the Amazon library's init prepares controller tracking.
	 */
	public static void init(Context context)
	{
	}

	public static void startFrame()
	{
	}

	private static boolean fromController(InputEvent event)
	{
		int source = event.getSource();
		return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (!fromController(event))
		{
			return false;
		}
		sPlayer1.mPressed.add(keyCode);
		return true;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (!fromController(event))
		{
			return false;
		}
		sPlayer1.mPressed.remove(keyCode);
		return true;
	}

	public static boolean onGenericMotionEvent(MotionEvent event)
	{
		if (!fromController(event))
		{
			return false;
		}
		for (int axis = 0; axis < sPlayer1.mAxes.length; axis++)
		{
			sPlayer1.mAxes[axis] = event.getAxisValue(axis);
		}
		return true;
	}

	public static GameController getControllerByPlayer(int player)
	{
		if (player != 1)
		{
			throw new IllegalArgumentException("No controller for player " + player);
		}
		return sPlayer1;
	}

	public float getAxisValue(int axis)
	{
		return mAxes[axis];
	}

	public boolean isButtonPressed(int keyCode)
	{
		return mPressed.contains(keyCode);
	}
}
