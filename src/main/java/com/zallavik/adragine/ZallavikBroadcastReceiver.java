/*
 * Broadcast receiver that, for every broadcast delivered to it, logs the call and invokes
 * ZallavikRenderer.stopAllSounds.
 */
package com.zallavik.adragine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ZallavikBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{

		Log.v("ZallavikBroadcastReceiver",
				"ZallavikBroadcastReceiver.onReceive()");

		ZallavikRenderer.stopAllSounds();

	}
}
