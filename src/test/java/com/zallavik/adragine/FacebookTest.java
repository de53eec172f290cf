/*
 * Exercises the Facebook calls that ZallavikRenderer offers the engine; Session's signIn,
 * addFriend and signOut decide what a login finds. The requests run on the main looper, so each
 * call returns at once and its result shows only after Host.idle. setUp signs out so each test
 * begins with nobody signed in.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Facebook login, user, friends, invites and the played-round event, through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	@Before
	public void setUp()
	{
		Session.signOut();
	}

	/**
	 * Signs in a user with two friends and runs the login to completion.
	 */
	static void signInAndLogin()
	{
		Session.signIn("1001", "bugfan", "Bug Fan");
		Session.addFriend("2002", "ladybird", "Lady Bird");
		Session.addFriend("3003", "beetle", "Bee Tle");
		ZallavikRenderer.facebookLogin();
		Host.idle();
	}

	@Test
	public void loginFillsUserOnlyWhenSignedIn()
	{
		FullscreenActivity activity = Host.start().get();
		// Login returns 1 once started, even with nobody signed in; that attempt then ends not
		// logged in.
		assertEquals(1, ZallavikRenderer.facebookLogin());
		Host.idle();
		assertEquals(0, ZallavikRenderer.facebookIsLoggedIn());

		Session.signIn("1001", "bugfan", "Bug Fan");
		ZallavikRenderer.facebookLogin();
		// User data is not available until the posted login work has run.
		assertEquals(0, ZallavikRenderer.facebookIsDataAvailable());
		Host.idle();
		assertEquals(1, ZallavikRenderer.facebookIsLoggedIn());
		assertEquals(1, ZallavikRenderer.facebookIsDataAvailable());
		assertEquals(Arrays.asList("1001", "bugfan", "Bug Fan"), Arrays.asList(ZallavikRenderer.facebookGetUserID(),
				ZallavikRenderer.facebookGetUserName(), ZallavikRenderer.facebookGetRealName()));

		// The activity result is passed to the session, which logs the request code, the result
		// (-1 is RESULT_OK) and its OPENED state.
		activity.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertEquals("onActivityResult 64206 -1 in state OPENED", ShadowLog.getLogsForTag("Session").get(0).msg);

		// The kept token opens the next session at once, until logout clears it.
		ZallavikRenderer.facebookLogin();
		assertEquals(1, ZallavikRenderer.facebookIsLoggedIn());
		ZallavikRenderer.facebookLogout();
		assertEquals(0, ZallavikRenderer.facebookIsLoggedIn());
		ZallavikRenderer.facebookLogin();
		assertEquals(0, ZallavikRenderer.facebookIsLoggedIn());
		// Idling lets the last login finish, so nothing is left queued on the looper.
		Host.idle();
	}

	@Test
	public void friendsAreReadByIndexOnceRetrieved()
	{
		Host.start();
		// Without a login, retrieving friends returns 0.
		assertEquals(0, ZallavikRenderer.facebookRetrieveFriends());
		Host.idle();

		signInAndLogin();
		// The call returns 1 once the request starts; until it runs, nothing counts as retrieved
		// and reads return empty strings.
		assertEquals(1, ZallavikRenderer.facebookRetrieveFriends());
		assertEquals(0, ZallavikRenderer.facebookWereFriendsRetrieved());
		assertEquals("", ZallavikRenderer.facebookGetFriendID(0));
		Host.idle();
		assertEquals(1, ZallavikRenderer.facebookWereFriendsRetrieved());
		// Friends keep the order they were added in, so index 1 is the second, beetle.
		assertEquals(2, ZallavikRenderer.facebookCountFriends());
		assertEquals(Arrays.asList("3003", "beetle", "Bee Tle"), Arrays.asList(ZallavikRenderer.facebookGetFriendID(1),
				ZallavikRenderer.facebookGetFriendUserName(1), ZallavikRenderer.facebookGetFriendRealName(1)));
		// An index outside 0 to count-1, such as 2 or -1, gives an empty string rather than
		// throwing.
		assertEquals("", ZallavikRenderer.facebookGetFriendID(2));
		assertEquals("", ZallavikRenderer.facebookGetFriendUserName(-1));
		assertEquals("", ZallavikRenderer.facebookGetFriendRealName(2));

		// The session closes before the friends request runs, so the request fails.
		ZallavikRenderer.facebookRetrieveFriends();
		// Exactly two queued tasks run before the logout; the rest run on idle after it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		ZallavikRenderer.facebookLogout();
		Host.idle();
		assertEquals(0, ZallavikRenderer.facebookWereFriendsRetrieved());
	}

	static WebDialog invite(String id, String message)
	{
		// Clears the log so that the caller's first WebDialog line belongs to this dialog.
		ShadowLog.clear();
		ZallavikRenderer.facebookInviteFriend(id, message);
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's window must carry FLAG_FULLSCREEN.
		assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		return dialog;
	}

	@Test
	public void invitesCountWhenDialogEnds()
	{
		Host.start();
		signInAndLogin();
		WebDialog dialog = invite("2002", "Come play");
		String opened = ShadowLog.getLogsForTag("WebDialog").get(0).msg;
		// A single invite passes to=<id> and the message among the apprequests parameters.
		assertTrue(opened, opened.startsWith("apprequests") && opened.contains("to=2002") && opened.contains("message=Come play"));
		// Cancelling still counts: the single-invite counter becomes 1.
		dialog.cancel();
		Host.idle();
		assertEquals("1", Host.stored("__facebookInvitesSingle"));

		dialog = invite("0", "");
		// The id "0" with an empty message opens apprequests with no parameters and counts toward
		// __facebookInvitesMultiple, while the single counter stays at 1.
		assertEquals("apprequests Bundle[{}]", ShadowLog.getLogsForTag("WebDialog").get(0).msg);
		dialog.cancel();
		Host.idle();
		assertEquals("1", Host.stored("__facebookInvitesMultiple"));
		assertEquals("1", Host.stored("__facebookInvitesSingle"));
	}

	@Test
	public void playedRoundIsLoggedThroughResumesLogger()
	{
		Host.start();
		// The start-up resume activates the event logger; the round event is its second line,
		// fb_mobile_level_achieved with 0.01.
		assertEquals("activateApp YOUR_FACEBOOK_APP_ID", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
		ZallavikRenderer.facebookLogEventPlayedSuccessfulGameRound();
		assertEquals("YOUR_FACEBOOK_APP_ID: fb_mobile_level_achieved 0.01", ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg);
	}
}
