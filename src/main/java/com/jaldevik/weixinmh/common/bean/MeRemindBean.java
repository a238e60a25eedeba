/*
 * Plain holder for two reminder values kept as strings exactly as set. Neither has a default, so
 * each getter returns null until its setter is called.
 */
package com.jaldevik.weixinmh.common.bean;

public class MeRemindBean {
    private String newNewsRemind;
    private String changeValueRemind;


    public String getNewNewsRemind() {
        return newNewsRemind;
    }

    public void setNewNewsRemind(String newNewsRemind) {
        this.newNewsRemind = newNewsRemind;
    }

    public String getChangeValueRemind() {
        return changeValueRemind;
    }

    public void setChangeValueRemind(String changeValueRemind) {
        this.changeValueRemind = changeValueRemind;
    }
}
