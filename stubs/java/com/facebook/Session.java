// Stand-in for the Facebook SDK 3 (sign-in service). Nobody is signed in, so a login ends in a
// closed session with a failed login, told to the callback on the main looper. Only a test's own
// call may sign a user in, with friends; then a session opens, at once while the token of an earlier
// login is still kept.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	static GraphUser sUser = null;
	static final List<GraphUser> sFriends = new ArrayList<GraphUser>();
	private static String sToken = null;
	private static Session sActiveSession = null;
	private SessionState mState = SessionState.OPENING;

	/** A test's own call: this user signs in. */
	public static void signIn(String id, String username, String name)
	{
		sUser = user(id, username, name);
	}

	/** A test's own call: the signed-in user has this friend. */
	public static void addFriend(String id, String username, String name)
	{
		sFriends.add(user(id, username, name));
	}

	/** A test's own call: nobody is signed in, and no token is kept. */
	public static void signOut()
	{
		sUser = null;
		sFriends.clear();
		sToken = null;
	}

	private static GraphUser user(final String id, final String username, final String name)
	{
		return new GraphUser()
		{
			public String getId()
			{
				return id;
			}

			public String getUsername()
			{
				return username;
			}

			public String getName()
			{
				return name;
			}
		};
	}

	public static Session getActiveSession()
	{
		return sActiveSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback)
	{
		// allowLoginUI is ignored; Facebook's SDK returns null when it is false and no token is
		// cached.
		final Session session = new Session();
		sActiveSession = session;
		if (sToken != null)
		{
			session.mState = SessionState.OPENED;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (session.mState == SessionState.OPENING)
				{
					if (sUser != null)
					{
						sToken = "token-" + sUser.getId();
						session.mState = SessionState.OPENED;
					}
					else
					{
						session.mState = SessionState.CLOSED_LOGIN_FAILED;
					}
				}
				callback.call(session, session.mState,
						session.isOpened() ? null : new FacebookException("Log in attempt failed."));
			}
		});
		return session;
	}

	public boolean isOpened()
	{
		return mState.isOpened();
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.i("Session", "onActivityResult " + requestCode + " " + resultCode + " in state " + mState);
		// Always false; Facebook's SDK takes the login screen's result and returns true.
		return false;
	}

	public void closeAndClearTokenInformation()
	{
		sToken = null;
		close();
	}

	public void close()
	{
		mState = SessionState.CLOSED;
	}
}
