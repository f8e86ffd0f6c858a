/*
 * Response whose data is a single int, alongside the inherited status and message.
 */
package com.ralreno.yrkj.rsq;

public class VisitCountRsq extends BaseRsq
{
	private int data;

	public int getData()
	{
		return data;
	}

}
