/*
 * Holds a list of ListBean entries, and ListBean has no fields. It does not extend BaseRsq and
 * reads list directly rather than under data.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class VideoForbidRsq
{
	private List<ListBean> list = new ArrayList<>();

	public List<ListBean> getList()
	{
		return list;
	}

	public static class ListBean
	{
	}

}
