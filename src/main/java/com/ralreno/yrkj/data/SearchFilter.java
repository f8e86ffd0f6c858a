/*
 * Holds the criteria for a user search: sex, age and height ranges, and text choices for
 * education, salary, emotion, orientation and love. Being Serializable, a whole instance can be
 * put into an Intent or Bundle. All fields are strings and ints, which serialize without extra
 * work.
 */
package com.ralreno.yrkj.data;

import java.io.Serializable;

/**
 * 用户搜索条件
 *
 */
public class SearchFilter implements Serializable{
	
	/**
	 * Strings start empty and numbers at zero, so a fresh instance returns no null from its
	 * getters unless a setter is given null.
	 */
	private String sex="";
	/**
	 * startAge and endAge form a pair with no check between them, so a start above the end is kept
	 * as given. Zero is simply the initial value.
	 */
	private int startAge=0;
	private int endAge=0;
	/**
	 * startHeight and endHeight follow the same unchecked pair rule as the ages.
	 */
	private int startHeight=0;
	private int endHeight=0;
	/**
	 * These string fields hold whatever text the caller sets, such as an option name picked in
	 * OptionDialog. An empty string is the unset value.
	 */
	private String eduLevel="";
	private String salary="";
	private String emot="";
	private String sexOppion="";
	private String love="";
	private String lovePart="";


	/**
	 * Setters store values as given with no checks, so startAge, endAge, startHeight or
	 * endHeight may be negative.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getStartAge() {
		return startAge;
	}

	public void setStartAge(int startAge) {
		this.startAge = startAge;
	}

	public int getEndAge() {
		return endAge;
	}

	public void setEndAge(int endAge) {
		this.endAge = endAge;
	}

	public int getStartHeight() {
		return startHeight;
	}

	public void setStartHeight(int startHeight) {
		this.startHeight = startHeight;
	}

	public int getEndHeight() {
		return endHeight;
	}

	public void setEndHeight(int endHeight) {
		this.endHeight = endHeight;
	}

	public String getEduLevel() {
		return eduLevel;
	}

	public void setEduLevel(String eduLevel) {
		this.eduLevel = eduLevel;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getEmot() {
		return emot;
	}

	public void setEmot(String emot) {
		this.emot = emot;
	}

	public String getSexOppion() {
		return sexOppion;
	}

	public void setSexOppion(String sexOppion) {
		this.sexOppion = sexOppion;
	}

	public String getLove() {
		return love;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public String getLovePart() {
		return lovePart;
	}

	public void setLovePart(String lovePart) {
		this.lovePart = lovePart;
	}
}
