/*
 * Receives Google Cloud Messaging callbacks for the app. Errors are only logged, and only for
 * known error codes. An incoming message becomes a system notification that opens the app. A
 * successful registration is saved through ZallavikRenderer.preferencesStore under the
 * "__PUSH_DEVICETOKEN" key. The remaining overrides defer to GCMBaseIntentService.
 */
package com.zallavik.adragine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "Push Notification GCMIntentService";

	public GCMIntentService() {
		super();
	}

	@Override
	protected void onError(Context context, String error) {

		// Matching ignores case; an error code not in this chain is neither logged nor handled.
		if ("ACCOUNT_MISSING".equalsIgnoreCase(error)) {
			Log.v(TAG, "Error Account Missing");
		} else if ("AUTHENTICATION_FAILED"
				.equalsIgnoreCase(error)) {
			Log.v(TAG, "Error Authentication Failed");
		} else if ("INVALID_PARAMETERS"
				.equalsIgnoreCase(error)) {
			Log.v(TAG, "Error Invalid Parameters");
		} else if ("INVALID_SENDER".equalsIgnoreCase(error)) {
			Log.v(TAG, "Error Invalid Sender");
		} else if ("PHONE_REGISTRATION_ERROR"
				.equalsIgnoreCase(error)) {
			Log.v(TAG, "Error Phone Registration Error");
		} else if ("SERVICE_NOT_AVAILABLE"
				.equalsIgnoreCase(error)) {
			Log.v(TAG, "Error Service Not Available");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// Any failure while building the notification is logged and dropped, so a bad message
		// never escapes this callback. For example, a missing or non-numeric "badge" extra makes
		// Integer.valueOf throw NumberFormatException.
		try {
			generateNotification(context, intent);
		} catch (Exception e) {
			Log.v("GCMIntentService", "generateNotification: " + e.toString());
		}

	}

	@Override
	protected void onRegistered(Context context, String deviceToken) {

		// Registered Successfully
		Log.v(TAG, "Successfull Registration : " + deviceToken);

		// The stored value is "gcm:" followed by the registration id that GCMRegistrar reports for
		// this context, not the deviceToken parameter.
		ZallavikRenderer.preferencesStore("__PUSH_DEVICETOKEN",
				"gcm:" + GCMRegistrar.getRegistrationId(this));

	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.v(TAG, "Successfully Unregistered : " + regId);
	}

	@Override
	protected String[] getSenderIds(Context context) {

		return super.getSenderIds(context);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

		super.onDeletedMessages(context, total);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, Intent intent) {
		// Every notification is posted with the same id 0, so a new message replaces the one
		// already shown instead of stacking.
		int notificationID = 0;
		String message = intent.getStringExtra("message");
		String app = intent.getStringExtra("app");
		intent.getLongExtra("timestamp", -1);
		int badge = Integer.valueOf(intent.getStringExtra("badge"));

		// Tapping the notification starts the app's launcher activity, and auto-cancel then
		// removes the notification.
		Intent myIntent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				myIntent, 0);
		Notification myNotification = new NotificationCompat.Builder(context)
				.setContentTitle(message).setContentText(app).setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true).build();
		// A negative badge leaves the notification's count at its default; for example, "-1" shows
		// no number, while "3" sets it to 3.
		if (badge >= 0)
			myNotification.number = badge;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationID, myNotification);

	}

}
