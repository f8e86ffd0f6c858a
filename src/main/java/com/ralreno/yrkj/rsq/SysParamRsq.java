/*
 * Response whose data is a list of categories. Each holds its own list of params, and each param
 * holds only a name.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class SysParamRsq extends BaseRsq
{
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData()
	{
		return data;
	}

	public static class DataBean
	{
		private String category;
		/**
		 * Starts as an empty list rather than null.
		 */
		private List<ParamsBean> params = new ArrayList<>();

		public String getCategory()
		{
			return category;
		}

		public List<ParamsBean> getParams()
		{
			return params;
		}

		public static class ParamsBean
		{
			private String name;

			public String getName()
			{
				return name;
			}

		}

	}

}
