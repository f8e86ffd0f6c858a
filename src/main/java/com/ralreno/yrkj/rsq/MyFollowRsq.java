/*
 * Response whose data holds a list of entries. Each entry wraps only a user with uid, nick and
 * headPic.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class MyFollowRsq extends BaseRsq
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
			/**
			 * Each list entry has no fields of its own beyond this nested user.
			 */
			private UserBean user;

			public UserBean getUser()
			{
				return user;
			}

			public static class UserBean
			{
				private int uid;
				private String nick;
				private String headPic;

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

			}

		}

	}

}
