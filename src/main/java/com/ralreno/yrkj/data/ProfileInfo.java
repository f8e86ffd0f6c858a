package com.ralreno.yrkj.data;

import java.io.Serializable;

/**
 * 个人信息
 *
 */
public class ProfileInfo implements Serializable{
	
	/**
	 * Strings start empty and numbers at zero, so a fresh instance returns no null from its
	 * getters unless a setter is given null.
	 */
	private String name="";
	private int level=0;
	private int score=0;
	private int rank=0;
	private int coins=0;
	private String avatarUrl="";
	private String phone="";
	private String email="";
	private String address="";
	private String nickname="";
	private String remark="";


	/**
	 * Setters store values as given with no checks, so level, score, rank or coins may be
	 * negative.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
