/*
 * Response whose data is a top-level list of users, each holding only a uid and a headPic.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class RadarRsq extends BaseRsq
{
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData()
	{
		return data;
	}

	/**
	 * Both fields have setters, so entries can be built locally.
	 */
	public static class DataBean
	{
		private int uid;
		private String headPic;

		public int getUid()
		{
			return uid;
		}

		public void setUid(int uid)
		{
			this.uid = uid;
		}

		public String getHeadPic()
		{
			return headPic;
		}

		public void setHeadPic(String headPic)
		{
			this.headPic = headPic;
		}

	}

}
