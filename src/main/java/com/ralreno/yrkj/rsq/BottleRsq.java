/*
 * Response whose data is one bottle record: the sender's uid, nick, sex and headPic, plus the
 * driftContent text.
 */
package com.ralreno.yrkj.rsq;

public class BottleRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	/**
	 * Unlike most beans here, DataBean has setters for every field, so a record can be built or
	 * changed locally.
	 */
	public static class DataBean
	{
		private int uid;
		private String nick;
		private String sex;
		private String headPic;
		private String driftContent;

		public int getUid()
		{
			return uid;
		}

		public void setUid(int uid)
		{
			this.uid = uid;
		}

		public String getNick()
		{
			return nick;
		}

		public void setNick(String nick)
		{
			this.nick = nick;
		}

		public String getSex()
		{
			return sex;
		}

		public void setSex(String sex)
		{
			this.sex = sex;
		}

		public String getHeadPic()
		{
			return headPic;
		}

		public void setHeadPic(String headPic)
		{
			this.headPic = headPic;
		}

		public String getDriftContent()
		{
			return driftContent;
		}

		public void setDriftContent(String driftContent)
		{
			this.driftContent = driftContent;
		}

	}

}
