/*
 * Response whose data holds a page of comments and a separate totalCount. Each comment has its
 * author's uid, nick and headPic, the content, and a long posttime.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class CommentListRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		/**
		 * Given by the server, apart from the list, so it can differ from the size of the list
		 * that is loaded.
		 */
		private int totalCount;
		private List<ListBean> list = new ArrayList<>();

		public int getTotalCount()
		{
			return totalCount;
		}

		public List<ListBean> getList()
		{
			return list;
		}

		public static class ListBean
		{
			/**
			 * The author is a nested bean, so reading it means getUser() and then its getters.
			 */
			private UserBean user;
			private String content;
			private long posttime;

			public UserBean getUser()
			{
				return user;
			}

			public String getContent()
			{
				return content;
			}

			public long getPosttime()
			{
				return posttime;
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
