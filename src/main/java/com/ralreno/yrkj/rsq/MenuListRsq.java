/*
 * Holds five independent int values, each read and written through a plain getter and setter pair
 * with no validation or derived state, so every value stays zero until its setter is called.
 */
package com.ralreno.yrkj.rsq;

public class MenuListRsq
{
	private int banner;
	private int game;
	private int rank;
	private int koreaModel;
	private int avWatch;

	public int getBanner()
	{
		return banner;
	}

	public void setBanner(int banner)
	{
		this.banner = banner;
	}

	public int getGame()
	{
		return game;
	}

	public void setGame(int game)
	{
		this.game = game;
	}

	public int getRank()
	{
		return rank;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public int getKoreaModel()
	{
		return koreaModel;
	}

	public void setKoreaModel(int koreaModel)
	{
		this.koreaModel = koreaModel;
	}

	public int getAvWatch()
	{
		return avWatch;
	}

	public void setAvWatch(int avWatch)
	{
		this.avWatch = avWatch;
	}

}
