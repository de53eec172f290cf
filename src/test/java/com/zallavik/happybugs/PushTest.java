/*
 * Runs push registration and push messages through the app. The push helper sends a c2dm broadcast
 * with the app's category, lets the manifest's receiver start GCMIntentService, and then calls
 * onHandleIntent with the intent that was started. One test follows the stored device token across
 * two starts and checks how a registration error is logged. The other checks the notification that
 * a message posts, its badge number, and that tapping it opens FullscreenActivity even when no
 * instance is running.
 */
package com.zallavik.happybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zallavik.adragine.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push registration and messages; the test sends what the push server would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	final Application app = RuntimeEnvironment.getApplication();

	/** Sends a c2dm broadcast to the manifest's receiver and runs the service it hands the intent to. */
	void push(String action, String... extras)
	{
		Intent intent = new Intent(action).addCategory("com.zallavik.happybugs");
		// Extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < extras.length; i += 2)
		{
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		// Running the queued broadcast first means the receiver has already started the service
		// when it is looked up.
		Host.idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, GCMIntentService.class), started.getComponent());
		// onHandleIntent runs on the test thread, so its effects are in place when push returns.
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	@Test
	public void registrationStoresDeviceToken()
	{
		Host.start();
		// The first start logs a register call with "[]" and stores "(none)" until a token
		// arrives.
		assertEquals("register []", ShadowLog.getLogsForTag("GCMRegistrar").get(0).msg);
		assertEquals("(none)", Host.stored("__PUSH_DEVICETOKEN"));

		push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "bug-42");
		// The stored token is the registration id with "gcm:" in front.
		assertEquals("gcm:bug-42", Host.stored("__PUSH_DEVICETOKEN"));

		// Registered already: the next start stores the token and registers no more.
		Host.start();
		// This passes only if the first start's register log is gone after the second start and
		// the second start logged none.
		assertTrue(ShadowLog.getLogsForTag("GCMRegistrar").isEmpty());
		assertEquals("gcm:bug-42", Host.stored("__PUSH_DEVICETOKEN"));

		push("com.google.android.c2dm.intent.REGISTRATION", "error", "INVALID_SENDER");
		// A registration error is not stored; it is logged under the service's tag as a readable
		// message.
		assertEquals("Error Invalid Sender", ShadowLog.getLogsForTag("Push Notification GCMIntentService").get(0).msg);
	}

	@Test
	public void messagePostsNotificationOpeningTheGame()
	{
		Host.start();
		// message becomes the title and ticker, app becomes the text, and badge "3" becomes number
		// 3.
		push("com.google.android.c2dm.intent.RECEIVE", "message", "Your bugs miss you", "app", "Happy Bugs", "badge", "3");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Your bugs miss you", shadowOf(n).getContentTitle().toString());
		assertEquals("Happy Bugs", shadowOf(n).getContentText().toString());
		assertEquals("Your bugs miss you", n.tickerText.toString());
		assertEquals(3, n.number);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(new ComponentName(app, FullscreenActivity.class), shadowOf(n.contentIntent).getSavedIntent().getComponent());

		// Cancelling first empties slot 0, so the next null check shows that nothing new was
		// posted.
		nm.cancelAll();
		push("com.google.android.c2dm.intent.RECEIVE", "message", "No badge", "app", "Happy Bugs");
		assertNull(shadowOf(nm).getNotification(0));
		// With no badge extra, parsing the number fails, the notification is not posted, and the
		// NumberFormatException is logged.
		assertTrue(ShadowLog.getLogsForTag("GCMIntentService").get(0).msg.startsWith("generateNotification: java.lang.NumberFormatException"));

		// The game is not running: the notification still opens it.
		FullscreenActivity.instance = null;
		push("com.google.android.c2dm.intent.RECEIVE", "message", "Come back", "app", "Happy Bugs", "badge", "0");
		// With the instance cleared, the content intent still targets FullscreenActivity.
		assertEquals(new ComponentName(app, FullscreenActivity.class), shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getComponent());
	}
}
