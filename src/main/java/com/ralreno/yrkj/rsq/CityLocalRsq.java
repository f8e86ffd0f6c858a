/*
 * Location result with ret, province and city. It does not extend BaseRsq, so it has no status or
 * message.
 */
package com.ralreno.yrkj.rsq;

public class CityLocalRsq
{
	private int ret;
	private String province;
	private String city;

	public int getRet()
	{
		return ret;
	}

	public String getProvince()
	{
		return province;
	}

	public String getCity()
	{
		return city;
	}

}
