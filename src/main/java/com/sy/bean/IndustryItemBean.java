package com.sy.bean;

/**
 * One position of a group; the first of a group carries the group title.
 */
public class IndustryItemBean {

	private int id;
	private String name;
	private String title;
	private boolean sortTitle;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSortTitle() {
		return sortTitle;
	}

	public void setSortTitle(boolean sortTitle) {
		this.sortTitle = sortTitle;
	}
}
