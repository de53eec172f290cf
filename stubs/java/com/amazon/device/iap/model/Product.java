// Stand-in for the Amazon Appstore in-app purchasing API: a product with its price.
package com.amazon.device.iap.model;

public class Product
{
	private final String mSku, mPrice, mTitle, mDescription;
	private final ProductType mProductType;

	public Product(String sku, ProductType productType, String price, String title, String description)
	{
		mSku = sku;
		mProductType = productType;
		mPrice = price;
		mTitle = title;
		mDescription = description;
	}

	public String getSku()
	{
		return mSku;
	}

	public ProductType getProductType()
	{
		return mProductType;
	}

	public String getPrice()
	{
		return mPrice;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getDescription()
	{
		return mDescription;
	}
}
