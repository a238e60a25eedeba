/*
 * Carries the launch-page settings: whether to show the page, its image and target address, how
 * long it stays and the hot-start interval. It is a Serializable value that SystemInfoBean holds
 * in its startPage field.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 开机启动页Bean
 */
public class StartPageBean implements Serializable {

    // 是否开启开机启动页( Y|N)
    private String showStartPage;

    // 开机启动页图片地址
    private String startPageImage;

    // 开机启动页地址
    private String startpageURL;

    // 状态栏再次开启的强弹间隔
    private int hotStartBetweenTime;

    // 开机启动页停留时间
    private int starePageTime;

    /**
     * showStartPage stays raw text, and no helper here turns it into a boolean, so callers compare
     * the string themselves.
     */
    public String getShowStartPage() {
        return showStartPage;
    }

    public void setShowStartPage(String showStartPage) {
        this.showStartPage = showStartPage;
    }

    public String getStartPageImage() {
        return startPageImage;
    }

    public void setStartPageImage(String startPageImage) {
        this.startPageImage = startPageImage;
    }

    public String getStartpageURL() {
        return startpageURL;
    }

    public void setStartpageURL(String startpageURL) {
        this.startpageURL = startpageURL;
    }

    public int getHotStartBetweenTime() {
        return hotStartBetweenTime;
    }

    public void setHotStartBetweenTime(int hotStartBetweenTime) {
        this.hotStartBetweenTime = hotStartBetweenTime;
    }

    public int getStarePageTime() {
        return starePageTime;
    }

    public void setStarePageTime(int starePageTime) {
        this.starePageTime = starePageTime;
    }
}
