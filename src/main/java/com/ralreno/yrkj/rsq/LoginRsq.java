/*
 * Login response. Its data holds a token string, a leftImCount and a UserBean with the profile
 * fields: uid, nick, headPic, sex, password, mobile, vip, auth, score, distance, onlineStatus,
 * height and expire. Every class exposes getters only.
 */
package com.ralreno.yrkj.rsq;

public class LoginRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		private String token;
		/**
		 * An int count returned with the token, apart from the user bean.
		 */
		private int leftImCount;
		private UserBean user;

		public String getToken()
		{
			return token;
		}

		public int getLeftImCount()
		{
			return leftImCount;
		}

		public UserBean getUser()
		{
			return user;
		}

		/**
		 * A nested profile that is read only through getUser().
		 */
		public static class UserBean
		{
			private int uid;
			private String nick;
			private String headPic;
			private String sex;
			private String password;
			private String mobile;
			private boolean vip;
			private boolean auth;
			private int score;
			private int distance;
			private int onlineStatus;
			private int height;
			/**
			 * Held as long, while the other numeric profile fields are int.
			 */
			private long expire;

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

			public String getSex()
			{
				return sex;
			}

			public String getPassword()
			{
				return password;
			}

			public String getMobile()
			{
				return mobile;
			}

			public boolean isVip()
			{
				return vip;
			}

			public boolean isAuth()
			{
				return auth;
			}

			public int getScore()
			{
				return score;
			}

			public int getDistance()
			{
				return distance;
			}

			public int getOnlineStatus()
			{
				return onlineStatus;
			}

			public int getHeight()
			{
				return height;
			}

			public long getExpire()
			{
				return expire;
			}

		}

	}

}
