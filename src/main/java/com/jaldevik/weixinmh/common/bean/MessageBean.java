/*
 * Mutable model of one message in which every field but one is a string with a non-null default,
 * so most getters return empty text rather than null. getType and getDateTime parse their strings
 * to int on each call, and getIsStarredMsg turns a stored flag into a boolean; the other getters
 * return what was set. The isLocal flag is the only non-string field, and nothing here ties it to
 * the message data.
 */
package com.jaldevik.weixinmh.common.bean;

public class MessageBean {
   
    /**
     * Type codes in the same int space that getType() returns.
     */
    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_IMG = 2;
    public static final int MESSAGE_TYPE_VOICE = 3;
    public static final int MESSAGE_TYPE_NEWFANS = 4;
    public static final int MESSAGE_TYPE_GRAPHIC = 6;
    
    private String M_MID="";
    private String M_FakeID="";
    private String M_NickName="";
    /**
     * Defaults to "-1", so getType() returns -1 when no type was set instead of failing to parse.
     */
    private String M_Type="-1";
    private String M_FID="";
    private String M_ToFID="";
    private String M_DateTime="";
    private String M_Content="";
    private String M_Source="";
    private String M_MsgStatus="";
    private String M_HasReply="";
    private String M_RefuseReason="";
    private String M_Title="";
    private String M_Desc="";
    private String M_AppName="";
    private String M_ContentUrl="";
    /**
     * Lengths are numeric strings that start at "0" and are returned as text without parsing.
     */
    private String M_PlayLength="0";
    private String M_Length="0";
    /**
     * Only "1" means starred: getIsStarredMsg compares against "1", so "0", "" or "true" all read
     * as not starred, and storing null here makes that call throw NullPointerException.
     */
    private String M_IsStarredMsg="0";
    private String M_multi_item="";
    
    
    /**
     * Defaults to false and changes only through setLocal.
     */
    private boolean isLocal;

    public String getTitle(){
    	return M_Title;
    }
    
    public void setTitle(String title){
    	M_Title=title;
    }
    
    public String getDesc(){
    	return M_Desc;
    }
    
    public void setDesc(String desc){
    	M_Desc=desc;
    }
    
    public String getAppName(){
    	return M_AppName;
    }
    
    public void setAppName(String appName){
    	M_AppName=appName;
    }
    
    public String getContentUrl(){
    	return M_ContentUrl;
    }
    
    public void setContentUrl(String contentUrl){
    	M_ContentUrl=contentUrl;
    }
    
    public String getNickName(){
    	return M_NickName;
    }
    
    public void setNickName(String nickName){
    	M_NickName=nickName;
    }
    
	public String getMID() {
		return M_MID;
	}
	
	public void setMID(String mid) {
		M_MID = mid;
	}
	
	public String getFakeID() {
		return M_FakeID;
	}
	
	public void setFakeID(String fakeId) {
		M_FakeID = fakeId;
	}
	
	/**
	 * Parses the stored string on every call through the Integer constructor and auto-unboxing.
	 * "3" gives 3 and the default gives -1, while a non-numeric or null value throws
	 * NumberFormatException.
	 */
	public int getType() {
		return new Integer(M_Type);
	}
	
	public void setType(String type) {
		M_Type = type;
	}
	
	public String getFID() {
		return M_FID;
	}
	
	public void setFID(String fid) {
		M_FID = fid;
	}
	
	public String getToFID() {
		return M_ToFID;
	}
	
	public void setToFID(String toFid) {
		M_ToFID = toFid;
	}
	
	/**
	 * Parses the same way as getType. With the empty default this throws NumberFormatException, so
	 * a numeric string such as "1500000000" must be set first; values outside the int range also
	 * throw.
	 */
	public int getDateTime() {
		return new Integer(M_DateTime);
	}
	
	public void setDateTime(String dateTime) {
		M_DateTime = dateTime;
	}
	
	public String getContent() {
		return M_Content;
	}
	
	public void setContent(String content) {
		M_Content = content;
	}
	
	public String getSource() {
		return M_Source;
	}
	
	public void setSource(String source) {
		M_Source = source;
	}
	
	public String getPlayLength() {
		return M_PlayLength;
	}
	
	public void setPlayLength(String playLength) {
		M_PlayLength = playLength;
	}
	
	public String getLength() {
		return M_Length;
	}
	
	public void setLength(String length) {
		M_Length = length;
	}
	
	public String getMsgStatus() {
		return M_MsgStatus;
	}
	
	public void setMsgStatus(String msgStatus) {
		M_MsgStatus = msgStatus;
	}
	
	public String getHasReply() {
		return M_HasReply;
	}
	
	public void setHasReply(String hasReply) {
		M_HasReply = hasReply;
	}
	
	public String getRefuseReason() {
		return M_RefuseReason;
	}
	
	public void setRefuseReason(String refuseReason) {
		M_RefuseReason = refuseReason;
	}
	
	public boolean getIsStarredMsg() {
		return M_IsStarredMsg.equals("1");
	}
	
	public void setIsStarredMsg(String isStarredMsg) {
		M_IsStarredMsg = isStarredMsg;
	}

	public String getM_multi_item() {
		return M_multi_item;
	}

	public void setM_multi_item(String m_multi_item) {
		M_multi_item = m_multi_item;
	}
	
	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	

}
