// Stand-in for the Amazon Appstore in-app purchasing API: the kinds of product.
package com.amazon.device.iap.model;

public enum ProductType
{
	/**
	 * Lacks the Amazon SDK's SUBSCRIPTION type.
	 */
	CONSUMABLE, ENTITLED
}
