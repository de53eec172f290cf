// Stand-in for the GCM client library: dispatches the c2dm intents to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService()
	{
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected String[] getSenderIds(Context context)
	{
		return new String[0];
	}

	protected void onDeletedMessages(Context context, int total)
	{
		Log.i("GCMBaseIntentService", "deleted messages: " + total);
	}

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	/**
	 * Unlike the GCM library, this holds no wake lock and never retries: onRecoverableError is
	 * never called, so every registration error goes straight to onError.
	 */
	@Override
	public final void onHandleIntent(Intent intent)
	{
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
		{
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if (regId != null)
			{
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			}
			else if (unregistered != null)
			{
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, unregistered);
			}
			else if (error != null)
			{
				onError(this, error);
			}
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
		{
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
			{
				String total = intent.getStringExtra("total_deleted");
				onDeletedMessages(this, total == null ? 0 : Integer.parseInt(total));
			}
			else
			{
				onMessage(this, intent);
			}
		}
	}
}
