// Stand-in for the GCM client library. The push server is not rebuilt: the checks pass, register
// sends nothing, and the registration id is the one stored for the app ("" before any).
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

public final class GCMRegistrar
{
	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context)
	{
	}

	public static void checkManifest(Context context)
	{
	}

	public static void register(Context context, String... senderIds)
	{
		// Sends nothing, so no REGISTRATION intent comes back, unlike GCM.
		Log.i("GCMRegistrar", "register " + Arrays.toString(senderIds));
	}

	public static String getRegistrationId(Context context)
	{
		return preferences(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId)
	{
		preferences(context).edit().putString("regId", regId).commit();
	}
}
