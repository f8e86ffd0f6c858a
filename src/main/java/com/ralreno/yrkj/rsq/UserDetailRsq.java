/*
 * Response whose data describes one user. It holds a UserBean (uid, nick, headPic, sayHi), a
 * followFlag, a photo list of imgUrl entries, and a video list whose entries carry videoId, uid,
 * url, coverImg and content.
 */
package com.ralreno.yrkj.rsq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetailRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	/**
	 * DataBean and every nested bean implement Serializable, so the whole detail can be serialized
	 * as one object.
	 */
	public static class DataBean implements Serializable
	{
		private UserBean user;
		private boolean followFlag;
		/**
		 * Both lists start empty rather than null.
		 */
		private List<PhotoListBean> photoList = new ArrayList<>();
		private List<VideoListBean> videoList = new ArrayList<>();

		public UserBean getUser()
		{
			return user;
		}

		public boolean isFollowFlag()
		{
			return followFlag;
		}

		public List<PhotoListBean> getPhotoList()
		{
			return photoList;
		}

		public List<VideoListBean> getVideoList()
		{
			return videoList;
		}

		public static class UserBean implements Serializable
		{
			private int uid;
			private String nick;
			private String headPic;
			/**
			 * Read-only here, unlike the sayHi flag in CityRsq's list entries.
			 */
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

			public boolean isSayHi()
			{
				return sayHi;
			}

		}

		public static class PhotoListBean implements Serializable
		{
			private String imgUrl;

			public String getImgUrl()
			{
				return imgUrl;
			}

		}

		public static class VideoListBean implements Serializable
		{
			private int videoId;
			/**
			 * Each video carries its own uid, apart from the user bean.
			 */
			private int uid;
			private String url;
			private String coverImg;
			private String content;

			public int getVideoId()
			{
				return videoId;
			}

			public int getUid()
			{
				return uid;
			}

			public String getUrl()
			{
				return url;
			}

			public String getCoverImg()
			{
				return coverImg;
			}

			public String getContent()
			{
				return content;
			}

		}

	}

}
