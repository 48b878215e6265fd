/*
 * Plain holder for one points-for-goods exchange record.
 */
package com.sy.bean;

/**
 * One exchange of points for goods.
 */
public class ExChangeRecordBean {

	private String id;
	private String name;
	private String status;
	/**
	 * Score, status and time are all kept as text, so any arithmetic or date handling has to parse
	 * them first.
	 */
	private String score;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
