/*
 * Response whose data is a top-level list of entries, each with a depict text and a picUrl.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class StartLogoRsq extends BaseRsq
{
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData()
	{
		return data;
	}

	public static class DataBean
	{
		private String depict;
		private String picUrl;

		public String getDepict()
		{
			return depict;
		}

		public String getPicUrl()
		{
			return picUrl;
		}

	}

}
