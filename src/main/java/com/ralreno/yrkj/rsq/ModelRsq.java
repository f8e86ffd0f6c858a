/*
 * Response whose data holds a list of entries, each giving a coverImg and a url string.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class ModelRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		private List<ListBean> list = new ArrayList<>();

		public List<ListBean> getList()
		{
			return list;
		}

		public static class ListBean
		{
			private String coverImg;
			private String url;

			public String getCoverImg()
			{
				return coverImg;
			}

			public String getUrl()
			{
				return url;
			}

		}

	}

}
