/*
 * Holds one position group: its id and name, plus the list of IndustryItemBean positions that
 * belong to it.
 */
package com.sy.bean;

import java.util.List;

/**
 * A position group with its positions.
 */
public class IndustryBean {

	private String id;
	private String name;
	private List<IndustryItemBean> industryItem;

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

	public List<IndustryItemBean> getIndustryItem() {
		return industryItem;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through this bean.
	 */
	public void setIndustryItem(List<IndustryItemBean> industryItem) {
		this.industryItem = industryItem;
	}
}
