// Stand-in for the Amazon Appstore in-app purchasing API: the answer to getUserData.
package com.amazon.device.iap.model;

public class UserDataResponse
{
	public enum RequestStatus
	{
		SUCCESSFUL, FAILED
	}

	private final RequestStatus mStatus;
	private final UserData mUserData;

	public UserDataResponse(RequestStatus status, UserData userData)
	{
		mStatus = status;
		mUserData = userData;
	}

	public RequestStatus getRequestStatus()
	{
		return mStatus;
	}

	public UserData getUserData()
	{
		return mUserData;
	}
}
