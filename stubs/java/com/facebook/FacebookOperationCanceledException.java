// Stand-in for the Facebook SDK 3: the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException()
	{
		super("User canceled operation.");
	}
}
