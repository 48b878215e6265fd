package com.sy.bean;

import java.io.Serializable;

/**
 * Base of the resume beans: the id and name every resume has.
 */
public class Resume implements Serializable {

	private String id;
	private String name;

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
}
