/*
 * Pairs a MutualFollowInfoBean with a plain string. Both are returned as set, and info stays null
 * until setInfo is called.
 */
package com.jaldevik.weixinmh.common.bean;

public class MutualFollowBean {
    private MutualFollowInfoBean info;
    private String broadcast;

    public MutualFollowInfoBean getInfo() {
        return info;
    }

    public void setInfo(MutualFollowInfoBean info) {
        this.info = info;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }
}
