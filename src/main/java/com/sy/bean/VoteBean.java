/*
 * Plain holder for one vote option of an activity.
 */
package com.sy.bean;

/**
 * One vote item of an activity.
 */
public class VoteBean {

	private String voteId;
	private String name;
	/**
	 * voteNum and totalNum are strings, so both must be parsed before any arithmetic on them.
	 */
	private String voteNum;
	private String totalNum;
	private String imageUrl;

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(String voteNum) {
		this.voteNum = voteNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
