// Stand-in for the Amazon Appstore in-app purchasing API: the signed-in user and their marketplace.
package com.amazon.device.iap.model;

public class UserData
{
	private final String mUserId, mMarketplace;

	public UserData(String userId, String marketplace)
	{
		mUserId = userId;
		mMarketplace = marketplace;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public String getMarketplace()
	{
		return mMarketplace;
	}
}
