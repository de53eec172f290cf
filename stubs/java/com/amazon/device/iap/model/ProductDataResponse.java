// Stand-in for the Amazon Appstore in-app purchasing API: the answer to getProductData.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public class ProductDataResponse
{
	/**
	 * Only two statuses here; the Amazon API's enum also has NOT_SUPPORTED.
	 */
	public enum RequestStatus
	{
		SUCCESSFUL, FAILED
	}

	private final RequestStatus mStatus;
	private final Set<String> mUnavailableSkus;
	private final Map<String, Product> mProductData;

	public ProductDataResponse(RequestStatus status, Set<String> unavailableSkus, Map<String, Product> productData)
	{
		mStatus = status;
		mUnavailableSkus = unavailableSkus;
		mProductData = productData;
	}

	public RequestStatus getRequestStatus()
	{
		return mStatus;
	}

	public Set<String> getUnavailableSkus()
	{
		return mUnavailableSkus;
	}

	public Map<String, Product> getProductData()
	{
		return mProductData;
	}
}
