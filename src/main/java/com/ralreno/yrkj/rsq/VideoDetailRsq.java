/*
 * Response whose data holds a user with only a nick, and a boolean view flag.
 */
package com.ralreno.yrkj.rsq;

public class VideoDetailRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		private UserBean user;
		private boolean view;

		public UserBean getUser()
		{
			return user;
		}

		public boolean isView()
		{
			return view;
		}

		public static class UserBean
		{
			private String nick;

			public String getNick()
			{
				return nick;
			}

		}

	}

}
