/*
 * Settings holder that stores every value as a string and adds two boolean readers, which treat
 * exactly "Y" as true. The raw getters stay available beside them, so the same field can be read
 * either way.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

public class MoreSettingBean {
    private String isAuthorizer;
    private String isRemind;
    /**
     * Frequency and the quiet-period bounds stay raw strings; nothing here parses them or checks
     * that the start comes before the end.
     */
    private String frequency;
    private String notDisturbEnd;
    private String notDisturbStart;

    public String getIsAuthorizer() {
        return isAuthorizer;
    }

    public void setIsAuthorizer(String isAuthorizer) {
        this.isAuthorizer = isAuthorizer;
    }

    /**
     * TextUtils.equals accepts null, so null, "N" or "y" all give false here and in isRemind.
     */
    public boolean isAuthorizer() {
        return TextUtils.equals("Y",isAuthorizer);
    }

    public boolean isRemind() {
        return TextUtils.equals("Y",isRemind);
    }

    public String getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(String isRemind) {
        this.isRemind = isRemind;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getNotDisturbEnd() {
        return notDisturbEnd;
    }

    public void setNotDisturbEnd(String notDisturbEnd) {
        this.notDisturbEnd = notDisturbEnd;
    }

    public String getNotDisturbStart() {
        return notDisturbStart;
    }

    public void setNotDisturbStart(String notDisturbStart) {
        this.notDisturbStart = notDisturbStart;
    }
}
