/*
 * Stores one logged-in account: the credentials given at construction, session values such as
 * dataBizuin, dataTicket, token and ticket, profile details like nickname and the two WeChat
 * numbers, and a set of UI_ string flags. It also carries the account type and whether login went
 * through a phone. Most fields have a getter and a setter; newMessage, newPeople, totalPeople,
 * userIndustry and the UI_ fields after UI_HasBusiness only have setters here. No field is
 * transient, so serializing the bean writes every value, pwd included.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 登录用户（公众号）信息，保存在用户组中
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	/**
	 * Held exactly as given by the two-argument constructor or setPwd; nothing in this class
	 * transforms it.
	 */
	private String pwd;
	private String dataBizuin;
	private String dataTicket;
	private String fakeId;
	private String token;
	private String ticket;
	private String nickname;
	private String weixinNumber;
	private String bdWeixinNumber;
	private String slaveSid;
	private String slaveUser;
	/**
	 * A string flag with no boolean helper, unlike phoneLogin below.
	 */
	private String isWx_name;
	private String appKey;
	private String latestMsgId;
	private String UI_HasBusiness;
	private String newMessage;
	private String newPeople;
	private String totalPeople;
	private String userIndustry;
	private String UI_HasWIFI;
	private String UI_HasPay;
	private String UI_Introduce;
	private String UI_MainBody;
	private String UI_HasCerti;
	/** 0 未知，1 订阅号，2 服务号 */
	private int userType;
	/**
	 * Defaults to false, so a bean from either constructor counts as not a phone login until
	 * setPhoneLogin(true) is called.
	 */
	private boolean phoneLogin;

	/**
	 * Leaves every field null, userType 0 and phoneLogin false; callers fill it through the
	 * setters.
	 */
	public UserBean() {
	}

	/**
	 * Sets only the name and password; session values such as token and ticket stay null until
	 * set.
	 */
	public UserBean(String userName, String pwd) {
		this.userName = userName;
		this.pwd = pwd;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Writes the same field getUserName reads, although the two method names do not form a
	 * matching get/set pair.
	 */
	public void setUser_Name(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getDataBizuin() {
		return dataBizuin;
	}

	public String getDataTicket() {
		return dataTicket;
	}

	public void setDataBizuin(String dataBizuin) {
		this.dataBizuin = dataBizuin;
	}

	public void setDataTicket(String dataTicket) {
		this.dataTicket = dataTicket;
	}

	public String getFakeId() {
		return fakeId;
	}

	public void setFakeId(String fakeId) {
		this.fakeId = fakeId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getWeixinNumber() {
		return weixinNumber;
	}

	public void setWeixinNumber(String weixinNumber) {
		this.weixinNumber = weixinNumber;
	}

	public String getBdWeixinNumber() {
		return bdWeixinNumber;
	}

	public void setBdWeixinNumber(String bdWeixinNumber) {
		this.bdWeixinNumber = bdWeixinNumber;
	}

	public String getSlaveSid() {
		return slaveSid;
	}

	public void setSlaveSid(String slaveSid) {
		this.slaveSid = slaveSid;
	}

	public String getSlaveUser() {
		return slaveUser;
	}

	public void setSlaveUser(String slaveUser) {
		this.slaveUser = slaveUser;
	}

	public String getIsWx_name() {
		return isWx_name;
	}

	public void setIsWx_name(String isWx_name) {
		this.isWx_name = isWx_name;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getLatestMsgId() {
		return latestMsgId;
	}

	public void setLatestMsgId(String latestMsgId) {
		this.latestMsgId = latestMsgId;
	}

	public String getUI_HasBusiness() {
		return UI_HasBusiness;
	}

	public void setUI_HasBusiness(String UI_HasBusiness) {
		this.UI_HasBusiness = UI_HasBusiness;
	}

	public void setNewMessage(String newMessage) {
		this.newMessage = newMessage;
	}

	public void setNewPeople(String newPeople) {
		this.newPeople = newPeople;
	}

	public void setTotalPeople(String totalPeople) {
		this.totalPeople = totalPeople;
	}

	public void setUserIndustry(String userIndustry) {
		this.userIndustry = userIndustry;
	}

	public void setUI_HasWIFI(String UI_HasWIFI) {
		this.UI_HasWIFI = UI_HasWIFI;
	}

	public void setUI_HasPay(String UI_HasPay) {
		this.UI_HasPay = UI_HasPay;
	}

	public void setUI_Introduce(String UI_Introduce) {
		this.UI_Introduce = UI_Introduce;
	}

	public void setUI_MainBody(String UI_MainBody) {
		this.UI_MainBody = UI_MainBody;
	}

	public void setUI_HasCerti(String UI_HasCerti) {
		this.UI_HasCerti = UI_HasCerti;
	}

	public int getUserType() {
		return userType;
	}

	/**
	 * No range check: values other than those listed on the field are stored unchanged.
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isPhoneLogin() {
		return phoneLogin;
	}

	public void setPhoneLogin(boolean phoneLogin) {
		this.phoneLogin = phoneLogin;
	}
}
