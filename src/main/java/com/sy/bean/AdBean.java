/*
 * Plain holder for one slider advert, filled field by field by AdJsonUtil from the advert reply.
 */
package com.sy.bean;

/**
 * One advert of the home slider.
 */
public class AdBean {

	/**
	 * Set from the reply's "imageUrl" exactly as given, with no host added here.
	 */
	private String imageUrl;
	/**
	 * Raw "type" text from the reply; this class gives it no meaning.
	 */
	private String type;
	private String url;
	private String eId;
	private String headQuarters;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String geteId() {
		return eId;
	}

	public void seteId(String eId) {
		this.eId = eId;
	}

	public String getHeadQuarters() {
		return headQuarters;
	}

	public void setHeadQuarters(String headQuarters) {
		this.headQuarters = headQuarters;
	}
}
