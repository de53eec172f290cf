// Stand-in for the AdColony video ad SDK: keeps the zone that videos come from.
package com.jirbo.adcolony;

public class AdColonyBundleBuilder
{
	static String sZoneId = "";

	public static void setZoneId(String zoneId)
	{
		sZoneId = zoneId;
	}
}
