/*
 * Response whose data wraps giftList. Each gift has giftId, name, icon, price and a select flag.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class GifRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		private List<GiftListBean> giftList = new ArrayList<>();

		public List<GiftListBean> getGiftList()
		{
			return giftList;
		}

		public static class GiftListBean
		{
			private int giftId;
			private String name;
			private String icon;
			private int price;
			/**
			 * select is the only field with a setter, so the choice can be tracked on the entries
			 * themselves.
			 */
			private boolean select;

			public int getGiftId()
			{
				return giftId;
			}

			public String getName()
			{
				return name;
			}

			public String getIcon()
			{
				return icon;
			}

			public int getPrice()
			{
				return price;
			}

			public boolean isSelect()
			{
				return select;
			}

			public void setSelect(boolean select)
			{
				this.select = select;
			}

		}

	}

}
