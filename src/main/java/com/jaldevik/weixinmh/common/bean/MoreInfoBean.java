/*
 * Plain holder for three string values kept exactly as set. Unlike MoreSettingBean it offers no
 * boolean helpers, so callers read the raw strings, and each getter returns null until its setter
 * runs.
 */
package com.jaldevik.weixinmh.common.bean;

public class MoreInfoBean {
    private String newMsgRemind;
    private String isAuthorizer;
    private String userValue;

    public String getNewMsgRemind() {
        return newMsgRemind;
    }

    public void setNewMsgRemind(String newMsgRemind) {
        this.newMsgRemind = newMsgRemind;
    }

    public String getIsAuthorizer() {
        return isAuthorizer;
    }

    public void setIsAuthorizer(String isAuthorizer) {
        this.isAuthorizer = isAuthorizer;
    }

    public String getUserValue() {
        return userValue;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }
}
