/*
 * Response whose data holds a list of nearby users, each with uid, nick, headPic, distance, age,
 * height and a sayHi flag.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class CityRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		/**
		 * Starts as an empty list rather than null.
		 */
		private List<ListBean> list = new ArrayList<>();

		public List<ListBean> getList()
		{
			return list;
		}

		public static class ListBean
		{
			private int uid;
			private String nick;
			private String headPic;
			private int distance;
			private int age;
			private int height;
			private boolean sayHi;

			public int getUid()
			{
				return uid;
			}

			public String getNick()
			{
				return nick;
			}

			public String getHeadPic()
			{
				return headPic;
			}

			public int getDistance()
			{
				return distance;
			}

			public int getAge()
			{
				return age;
			}

			public int getHeight()
			{
				return height;
			}

			public boolean isSayHi()
			{
				return sayHi;
			}

			/**
			 * sayHi is the only settable field, so a list entry can be marked locally without a
			 * new response.
			 */
			public void setSayHi(boolean sayHi)
			{
				this.sayHi = sayHi;
			}

		}

	}

}
