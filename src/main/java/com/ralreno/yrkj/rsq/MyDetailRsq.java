/*
 * Response whose data is one profile: nick, the int fields age, height and weight, and the string
 * fields eduLevel, work, salary, emot, sexOppion, love and lovePart.
 */
package com.ralreno.yrkj.rsq;

public class MyDetailRsq extends BaseRsq
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		private String nick;
		/**
		 * age, height and weight come as ints, and the remaining profile fields come as strings.
		 */
		private int age;
		private int height;
		private int weight;
		private String eduLevel;
		private String work;
		private String salary;
		private String emot;
		private String sexOppion;
		private String love;
		private String lovePart;

		public String getNick()
		{
			return nick;
		}

		public int getAge()
		{
			return age;
		}

		public int getHeight()
		{
			return height;
		}

		public int getWeight()
		{
			return weight;
		}

		public String getEduLevel()
		{
			return eduLevel;
		}

		public String getWork()
		{
			return work;
		}

		public String getSalary()
		{
			return salary;
		}

		public String getEmot()
		{
			return emot;
		}

		public String getSexOppion()
		{
			return sexOppion;
		}

		public String getLove()
		{
			return love;
		}

		public String getLovePart()
		{
			return lovePart;
		}

	}

}
