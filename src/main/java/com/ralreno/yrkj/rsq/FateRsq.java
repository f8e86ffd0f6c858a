/*
 * Response whose data is a list of entries. Each entry pairs a user (uid, nick, headPic, age,
 * auth) with a video whose only field is a click count.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class FateRsq extends BaseRsq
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
			 * user and video are separate nested beans, and either one is read through its own
			 * getter.
			 */
			private UserBean user;
			private VideoBean video;

			public UserBean getUser()
			{
				return user;
			}

			public VideoBean getVideo()
			{
				return video;
			}

			public static class UserBean
			{
				private int uid;
				private String nick;
				private String headPic;
				private int age;
				private boolean auth;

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

				public int getAge()
				{
					return age;
				}

				public boolean isAuth()
				{
					return auth;
				}

			}

			public static class VideoBean
			{
				/**
				 * The only video field this response exposes.
				 */
				private int clicks;

				public int getClicks()
				{
					return clicks;
				}

			}

		}

	}

}
