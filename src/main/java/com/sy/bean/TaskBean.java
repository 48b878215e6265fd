/*
 * Plain holder for one points task and its progress.
 */
package com.sy.bean;

/**
 * One score task with its progress.
 */
public class TaskBean {

	/**
	 * An int, unlike the other six fields, which are all strings.
	 */
	private int image;
	private String name;
	private String score;
	private String states;
	/**
	 * count and mcount are kept as text, so comparing progress means parsing both first.
	 */
	private String count;
	private String mcount;
	private String taskId;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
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

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMcount() {
		return mcount;
	}

	public void setMcount(String mcount) {
		this.mcount = mcount;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
