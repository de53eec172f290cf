// Stand-in for the Amazon Appstore in-app purchasing API: the id of one request.
package com.amazon.device.iap.model;

public class RequestId
{
	private static int sNext = 1;
	private final int mId = sNext++;

	@Override
	public String toString()
	{
		return "request-" + mId;
	}
}
