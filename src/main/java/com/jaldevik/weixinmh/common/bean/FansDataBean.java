/*
 * Holds account display values as strings behind plain accessors: nick name, head image, QR code
 * URL, fans count, alias, verify and service type info, and an unread message total.
 */
package com.jaldevik.weixinmh.common.bean;

public class FansDataBean {
	private String nick_name;
	private String head_img;
	private String qrcode_url;
	/**
	 * fansNum and unreadMessageTotal are stored as text and never parsed here, so numeric use
	 * needs the caller to convert them and handle bad input.
	 */
	private String fansNum;
	private String alias;
	private String verify_type_info;
	private String service_type_info;
	private String unreadMessageTotal;

	public String getUnreadMessageTotal() {
		return unreadMessageTotal;
	}

	public void setUnreadMessageTotal(String unreadMessageTotal) {
		this.unreadMessageTotal = unreadMessageTotal;
	}

	/**
	 * Accessor names keep the underscores of their fields, as getNick_name does for nick_name.
	 */
	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getVerify_type_info() {
		return verify_type_info;
	}

	public void setVerify_type_info(String verify_type_info) {
		this.verify_type_info = verify_type_info;
	}

	public String getService_type_info() {
		return service_type_info;
	}

	public void setService_type_info(String service_type_info) {
		this.service_type_info = service_type_info;
	}

}
