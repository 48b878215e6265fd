package com.sy.bean;

/**
 * An uploaded Word/PDF resume: the file name is the name, url its path on the server.
 */
public class WordResumeBean extends Resume {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
