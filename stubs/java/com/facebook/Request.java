// Stand-in for the Facebook SDK 3: graph requests answered on the main looper with the user or the
// friends that a test signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request
{
	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session mSession;
	private final GraphUserCallback mUserCallback;
	private final GraphUserListCallback mListCallback;

	private Request(Session session, GraphUserCallback userCallback, GraphUserListCallback listCallback)
	{
		mSession = session;
		mUserCallback = userCallback;
		mListCallback = listCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback)
	{
		return new Request(session, callback, null);
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback)
	{
		return new Request(session, null, callback);
	}

	/**
	 * The parameters are ignored, so requested fields never change the answer, unlike the Facebook
	 * SDK, which sends them with the request.
	 */
	public void setParameters(Bundle parameters)
	{
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				boolean open = mSession != null && mSession.isOpened();
				if (mUserCallback != null)
				{
					mUserCallback.onCompleted(open ? Session.sUser : null, new Response());
				}
				else
				{
					mListCallback.onCompleted(open ? new ArrayList<GraphUser>(Session.sFriends) : null, new Response());
				}
			}
		});
	}
}
