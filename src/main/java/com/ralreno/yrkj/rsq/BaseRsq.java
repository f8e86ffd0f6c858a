/*
 * Shared status and message fields that the other response classes inherit. Serializable,
 * read-only getters.
 */
package com.ralreno.yrkj.rsq;

import java.io.Serializable;

public class BaseRsq implements Serializable
{
	private String status;
	private String message;

	public String getStatus()
	{
		return status;
	}

	public String getMessage()
	{
		return message;
	}

}
