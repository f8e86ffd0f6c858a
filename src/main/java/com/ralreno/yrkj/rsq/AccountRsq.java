/*
 * Response with an inherited status and message, plus an account block under data: charms, richs,
 * diamonds, worths, a vip flag, mobile and a long expire. It has getters only, so callers cannot
 * change these values.
 */
package com.ralreno.yrkj.rsq;

public class AccountRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		private int charms;
		private int richs;
		private int diamonds;
		private int worths;
		private boolean vip;
		private String mobile;
		private long expire;

		public int getCharms()
		{
			return charms;
		}

		public int getRichs()
		{
			return richs;
		}

		public int getDiamonds()
		{
			return diamonds;
		}

		public int getWorths()
		{
			return worths;
		}

		public boolean isVip()
		{
			return vip;
		}

		public String getMobile()
		{
			return mobile;
		}

		public long getExpire()
		{
			return expire;
		}

	}

}
