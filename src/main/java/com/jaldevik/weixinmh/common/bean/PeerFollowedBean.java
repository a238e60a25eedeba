/*
 * Describes one account a peer follows: name, follower count, avatar URL, latest message, that
 * message's time both raw and formatted, an id and a category. Every value stays a string. Only
 * the new-message flag gets a boolean view. The raw and formatted times are set separately, so
 * nothing here keeps them in step.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

/**
 *
 * 同行已关注公众号实体类
 */
public class PeerFollowedBean {
    /**公众号名称*/
    private String name;
    /**关注人数*/
    private String followNumber;
    /**头像URL地址*/
    private String headimg;
    /**最新一条消息*/
    private String news;
    /**时间（毫秒数）*/
    private String time;
    /**时间格式化后*/
    private String timeText;
    /**FakeId*/
    private String fakeID;
    /**最新一条消息是否新添加*/
    private String isNew;
    /**分类*/
    private String trade;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getFollowNumber() {
        return followNumber;
    }
    public void setFollowNumber(String followNumber) {
        this.followNumber = followNumber;
    }
    public String getHeadimg() {
        return headimg;
    }
    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
    public String getNews() {
        return news;
    }
    public void setNews(String news) {
        this.news = news;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    /**
     * Raw flag string, kept alongside isNew() so callers can read or copy the value unchanged.
     */
    public String getIsNew() {
        return isNew;
    }
    /**
     * True only when the flag is exactly "Y"; null, as on a new bean, or any other text reads as
     * not new.
     */
    public boolean isNew(){
        return TextUtils.equals("Y", isNew);
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getTimeText() {
        return timeText;
    }
    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
    public String getTrade() {
        return trade;
    }
    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getFakeID() {
        return fakeID;
    }

    public void setFakeID(String fakeID) {
        this.fakeID = fakeID;
    }
}
