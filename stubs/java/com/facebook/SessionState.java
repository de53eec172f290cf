// Stand-in for the Facebook SDK 3 (sign-in service): the states of a session.
package com.facebook;

public enum SessionState
{
	OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened()
	{
		return this == OPENED;
	}
}
