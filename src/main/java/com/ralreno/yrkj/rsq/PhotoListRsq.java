/*
 * Response whose data holds a list of photos. Each has photoId, smallPic and imgUrl, plus the two
 * flags addBtn and showDeleteBtn.
 */
package com.ralreno.yrkj.rsq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoListRsq extends BaseRsq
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

		/**
		 * Entries implement Serializable, so a single photo can be serialized on its own.
		 */
		public static class ListBean implements Serializable
		{
			private int photoId;
			private String smallPic;
			private String imgUrl;
			/**
			 * addBtn and showDeleteBtn are the only settable fields, so an entry can be flagged
			 * locally without a new response.
			 */
			private boolean addBtn;
			private boolean showDeleteBtn;

			public int getPhotoId()
			{
				return photoId;
			}

			public String getSmallPic()
			{
				return smallPic;
			}

			public String getImgUrl()
			{
				return imgUrl;
			}

			public boolean isAddBtn()
			{
				return addBtn;
			}

			public void setAddBtn(boolean addBtn)
			{
				this.addBtn = addBtn;
			}

			public boolean isShowDeleteBtn()
			{
				return showDeleteBtn;
			}

			public void setShowDeleteBtn(boolean showDeleteBtn)
			{
				this.showDeleteBtn = showDeleteBtn;
			}

		}

	}

}
