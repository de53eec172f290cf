// Stand-in for the GCM client library: hands each c2dm intent it gets to the service
// <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Starts the service without a wake lock, unlike GCM's receiver.
		context.startService(intent);
	}
}
