// Stand-in for the Amazon Appstore in-app purchasing API: the receipt of one purchase.
package com.amazon.device.iap.model;

public class Receipt
{
	private static int sNext = 1;
	private final String mReceiptId = "receipt-" + sNext++;
	private final String mSku;
	private final ProductType mProductType;

	public Receipt(String sku, ProductType productType)
	{
		mSku = sku;
		mProductType = productType;
	}

	public String getReceiptId()
	{
		return mReceiptId;
	}

	public String getSku()
	{
		return mSku;
	}

	public ProductType getProductType()
	{
		return mProductType;
	}
}
