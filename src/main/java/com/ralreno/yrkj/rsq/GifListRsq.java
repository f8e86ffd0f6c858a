/*
 * Response whose data is a top-level list of gift entries, each with name, icon and count.
 */
package com.ralreno.yrkj.rsq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GifListRsq extends BaseRsq
{
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData()
	{
		return data;
	}

	/**
	 * DataBean implements Serializable itself, so one entry can be serialized on its own.
	 */
	public static class DataBean implements Serializable
	{
		private String name;
		private String icon;
		private int count;

		public String getName()
		{
			return name;
		}

		public String getIcon()
		{
			return icon;
		}

		public int getCount()
		{
			return count;
		}

	}

}
