/*
 * Holds one followed account's string fields and parses a JSON "data" array into such beans.
 * JsonToFollowedBean appends to the list the caller passes in and does not clear it first.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowedBean {
	private String fakeID;
	//二维码地址
	private String qrCode;
	//用户名称
	private String name;
	//用户头像
	private String headImage;
	//关注时间
	private String date;
	//是否已经关注
	private String isFollow;
	public String getFakeID() {
		return fakeID;
	}
	public void setFakeID(String fakeID) {
		this.fakeID = fakeID;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}
	
	/**
	 * json 转换成bean
	 * @param json
	 * @param list
	 */
	public static void JsonToFollowedBean(String json,List<FollowedBean> list){
		//用来接收JSONObject里面的JSONArray
		JSONArray array = null;
		try {
			JSONObject object = new JSONObject(json);
			array = object.getJSONArray("data");
			// Each element must have fakeID, qrcode, title, headImage and date; title fills name
			// and qrcode fills qrCode. A missing key throws JSONException, which ends the loop, so
			// the list keeps the beans added before the bad element and gets none after it.
			for (int i = 0; i < array.length(); i++) {
				// isFollow is never set here and stays null.
				FollowedBean bean = new FollowedBean();
				bean.setFakeID(array.getJSONObject(i).getString("fakeID"));
				bean.setQrCode(array.getJSONObject(i).getString("qrcode"));
				bean.setName(array.getJSONObject(i).getString("title"));
				bean.setHeadImage(array.getJSONObject(i).getString("headImage"));
				bean.setDate(array.getJSONObject(i).getString("date"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
