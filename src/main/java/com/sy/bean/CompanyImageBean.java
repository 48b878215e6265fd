/*
 * Plain holder for one company carousel picture: the image address, the address it links to, and a
 * type string, all kept exactly as set.
 */
package com.sy.bean;

/**
 * One picture of a company's carousel.
 */
public class CompanyImageBean {

	private String imageUrl;
	private String imageToWebUrl;
	private String type;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageToWebUrl() {
		return imageToWebUrl;
	}

	public void setImageToWebUrl(String imageToWebUrl) {
		this.imageToWebUrl = imageToWebUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
