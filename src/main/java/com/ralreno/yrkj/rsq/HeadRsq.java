/*
 * Response whose data is a single string, alongside the inherited status and message.
 */
package com.ralreno.yrkj.rsq;

public class HeadRsq extends BaseRsq
{
	private String data;

	public String getData()
	{
		return data;
	}

}
