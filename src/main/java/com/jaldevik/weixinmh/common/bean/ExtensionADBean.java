/*
 * Holds a photo string and a content URL string for one ad entry, behind plain getters and
 * setters.
 */
package com.jaldevik.weixinmh.common.bean;

public class ExtensionADBean {

	private String photo;
	private String contentURL;
	
	public String getContentURL() {
		return contentURL;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

}
