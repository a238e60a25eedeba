/*
 * Holds the details of one accepted order and builds itself from a server JSON reply. jsonAnalysis
 * reads the "data" object and copies its string fields through the setters. It passes the
 * "workDate" field, itself a JSON array encoded as text, to analysisDate, which turns each element
 * into a DateBean. Parse errors are caught and printed rather than thrown, so a bad reply yields a
 * partly filled bean.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单详情页的javabean
 * 
 */
public class AcceptOrderDetailsBean
{

	private String header; // 头像
	private String weiXinName; // 微信名
	private String weiXinNum; // 微信号
	private String fasNum; // 粉丝数量
	private String readNum; // 阅读量
	private String area; // 地区
	private String industry; // 行业
	private String introduce; // 介绍
	private String adverPosition; // 广告位置
	private String time;			//投放时间
	private String contacts;		//联系人
	private String phone;			//电话
	private String orderStatus;  //订单状态
	/**
	 * One DateBean per element of the workDate array, in array order; null until jsonAnalysis or
	 * the setter assigns it.
	 */
	private List<DateBean> date;
	
	/**
	 * Derived during parsing from the hasShowFans string rather than read as a JSON boolean.
	 */
	private boolean showFansNum;

	public String getHeader()
	{
		return header;
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	public String getWeiXinName()
	{
		return weiXinName;
	}

	public void setWeiXinName(String weiXinName)
	{
		this.weiXinName = weiXinName;
	}

	public String getWeiXinNum()
	{
		return weiXinNum;
	}

	public void setWeiXinNum(String weiXinNum)
	{
		this.weiXinNum = weiXinNum;
	}

	public String getFasNum()
	{
		return fasNum;
	}

	public void setFasNum(String fasNum)
	{
		this.fasNum = fasNum;
	}

	public boolean getShowFansNum() {
		return showFansNum;
	}

	public void setShowFansNum(boolean showFansNum) {
		this.showFansNum = showFansNum;
	}

	public String getReadNum()
	{
		return readNum;
	}

	public void setReadNum(String readNum)
	{
		this.readNum = readNum;
	}

	public String getArea()
	{
		return area;
	}

	public void setArea(String area)
	{
		this.area = area;
	}

	public String getIndustry()
	{
		return industry;
	}

	public void setIndustry(String industry)
	{
		this.industry = industry;
	}

	public String getIntroduce()
	{
		return introduce;
	}

	public void setIntroduce(String introduce)
	{
		this.introduce = introduce;
	}

	public String getAdverPosition()
	{
		return adverPosition;
	}

	public void setAdverPosition(String adverPosition)
	{
		this.adverPosition = adverPosition;
	}
	
	

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	 

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<DateBean> getDate() {
		return date;
	}

	public void setDate(List<DateBean> date) {
		this.date = date;
	}

	/**
	 * 解析json
	 */
	public static AcceptOrderDetailsBean jsonAnalysis(String str)
	{
		// The bean is created before parsing so that a failure can still return it, with the
		// fields set up to that point.
		AcceptOrderDetailsBean bean = new AcceptOrderDetailsBean();
		JSONObject jsonObject;
		try
		{
			// Every key below is read with getString, which throws when the key is absent, so one
			// missing key stops the copying and leaves the later fields null.
			jsonObject = new JSONObject(str).getJSONObject("data");
			bean.setHeader(jsonObject.getString("headimage"));
			bean.setWeiXinName(jsonObject.getString("wxName"));
			bean.setWeiXinNum(jsonObject.getString("wxNum"));
			bean.setFasNum(jsonObject.getString("fans"));
			// True for any value ending in Y, such as "Y"; false for "N" or an empty string.
			bean.setShowFansNum(jsonObject.getString("hasShowFans").endsWith("Y"));
			bean.setReadNum(jsonObject.getString("readNum"));
			bean.setArea(jsonObject.getString("address"));
			bean.setIndustry(jsonObject.getString("industry"));
			bean.setIntroduce(jsonObject.getString("introduce"));
			bean.setAdverPosition(jsonObject.getString("seq"));
			bean.setTime(jsonObject.getString("spreadTime"));
			bean.setContacts(jsonObject.getString("name"));
			bean.setPhone(jsonObject.getString("phone"));
			bean.setOrderStatus(jsonObject.getString("orderStatus"));
			// workDate arrives as a string and is parsed a second time as a JSONArray.
			bean.setDate(analysisDate(jsonObject.getString("workDate")));
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return bean;
	}

	private static List<DateBean> analysisDate(String str)
	{
		// The list is created first, so analysisDate returns an empty list, not null, when the
		// array text cannot be parsed.
		List<DateBean> list = new ArrayList<DateBean>();
		try
		{
			JSONArray json = new JSONArray(str);
			for (int i = 0; i < json.length(); i++)
			{
				DateBean dateBean = new DateBean();
				dateBean.setYear(json.getJSONObject(i).getString("y"));
				dateBean.setMonth(json.getJSONObject(i).getString("m"));
				dateBean.setDay(json.getJSONObject(i).getString("d"));
				dateBean.setWeek(json.getJSONObject(i).getString("week"));
				// Only the exact string "Y" counts as a working day; "y" or "N" give false.
				dateBean.setWhetherWork("Y".equals(json.getJSONObject(i).getString("whetherWork")));
				
				list.add(dateBean);
			}
		} catch (JSONException e)
		{
			// A bad element ends the loop, but the DateBeans added before it are still returned.
			e.printStackTrace();
		}
		return list;
	}
}
