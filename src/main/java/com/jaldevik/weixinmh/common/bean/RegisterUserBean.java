/*
 * Gathers registration details, and its full constructor also builds a JSON body from them. Name
 * and phone are kept both as fields and inside that JSON, and the setters later change only the
 * fields.
 */
package com.jaldevik.weixinmh.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserBean {
	private String phone;
	private String userName;
	private String phoneType;
	private JSONObject contentObject;
	
	public RegisterUserBean(){}
	
	/**
	 * Writes the keys os, telephone, type, qq and name; the qq value exists only inside the JSON.
	 * A failed put is printed and skipped, keeping the keys added before it.
	 */
	public RegisterUserBean(String userName, String phone, String os, String qq,
			String type) {
		this.userName = userName;
		this.phone = phone;
		contentObject = new JSONObject();
		try {
			contentObject.put("os", os);
			contentObject.put("telephone", phone);
			contentObject.put("type", type);
			contentObject.put("qq", qq);
			contentObject.put("name", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	public String getUserType() {
		return phoneType;
	}

	public void setUserType(String phoneType) {
		this.phoneType = phoneType;
	}
	
	/**
	 * The no-argument constructor leaves contentObject null, so this returns a new empty object on
	 * each call and edits to it are not kept.
	 */
	public JSONObject getContentObject() {
		if (contentObject == null)
			return new JSONObject();
		return contentObject;
	}

	public String getPhone() {
		return phone;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	


}
