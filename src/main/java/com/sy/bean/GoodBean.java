/*
 * Plain holder for one points-shop good; GoodsAdapter shows its name and score.
 */
package com.sy.bean;

/**
 * One good of the points shop.
 */
public class GoodBean {

	/**
	 * The id is the only numeric field; score, cash and num are strings, so callers parse them
	 * before comparing or adding.
	 */
	private int id;
	private String name;
	/**
	 * GoodsAdapter appends "积分" to this text when it shows the good.
	 */
	private String score;
	private String description;
	private String cash;
	private String num;
	private String imageUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
