/*
 * Response whose data is a top-level list of name/value string pairs.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class OnlineParamRsq extends BaseRsq
{
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData()
	{
		return data;
	}

	public static class DataBean
	{
		private String name;
		private String value;

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}

	}

}
