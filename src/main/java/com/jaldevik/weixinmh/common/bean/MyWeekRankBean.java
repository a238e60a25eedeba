/*
 * Serializable holder for one weekly ranking row. All six values are strings with non-null
 * defaults, so getters return "" rather than null until set. The rank defaults to "0" and is never
 * parsed here, so any caller that converts it to a number depends on it staying numeric.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

public class MyWeekRankBean implements Serializable {
    private String fakeID = "";
    private String name = "";
    private String info = "";
    private String weekRank = "0";
    private String rankChange = "";
    private String newOrOld = "";

    public String getFakeID() {
        return fakeID;
    }

    public void setFakeID(String fakeID) {
        this.fakeID = fakeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(String weekRank) {
        this.weekRank = weekRank;
    }

    public String getRankChange() {
        return rankChange;
    }

    public void setRankChange(String rankChange) {
        this.rankChange = rankChange;
    }

    public String getNewOrOld() {
        return newOrOld;
    }

    public void setNewOrOld(String newOrOld) {
        this.newOrOld = newOrOld;
    }
}
