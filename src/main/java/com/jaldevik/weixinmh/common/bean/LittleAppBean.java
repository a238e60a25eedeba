/*
 * Serializable holder for three values, an int display flag, a text and a URL string, which are
 * set and read through plain accessors without checks.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

public class LittleAppBean implements Serializable {
    /**
     * Defaults to 0 and is returned unchanged; nothing in this class maps it to a boolean.
     */
    private int showLittleAPP;
    private String littleAppText;
    private String littleAPPURL;

    public int getShowLittleAPP() {
        return showLittleAPP;
    }

    public void setShowLittleAPP(int showLittleAPP) {
        this.showLittleAPP = showLittleAPP;
    }

    public String getLittleAppText() {
        return littleAppText;
    }

    public void setLittleAppText(String littleAppText) {
        this.littleAppText = littleAppText;
    }

    public String getLittleAPPURL() {
        return littleAPPURL;
    }

    public void setLittleAPPURL(String littleAPPURL) {
        this.littleAPPURL = littleAPPURL;
    }
}
