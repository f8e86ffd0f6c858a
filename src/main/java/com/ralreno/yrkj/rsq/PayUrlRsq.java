/*
 * Holds a list of strings under data. It does not extend BaseRsq, so it has no status or message.
 */
package com.ralreno.yrkj.rsq;

import java.util.ArrayList;
import java.util.List;

public class PayUrlRsq
{
	private List<String> data = new ArrayList<>();

	public List<String> getData()
	{
		return data;
	}

}
