/*
 * Holds one user's reward-related values (follow counts, avatar, auth flag, coin balances, taken
 * codes and draw details) as plain fields with getters and setters. The only logic is isAuth(),
 * which turns the text flag into a boolean. Nothing here checks that takenCodeCount matches the
 * length of takenCodeList, or that usedReward stays within totalReward.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

public class RewardInfoSubBean {

    // 关注数
    private int followCount;

    // 被关注数
    private int followedByCount;

    // 头像
    private String headImage;

    // 是否认证（Y是）
    private String isAuth;

    // 可用金币
    private int totalReward;

    // 已使用金币
    private int usedReward;

    // 已领取的码数
    private int takenCodeCount;

    // 已领取码列表
    private int[] takenCodeList;

    //花期期号
    private String curPeriod;

    //抽奖用户信息
    private String luckUser;

    //存储随机数 生成领取码的随机种子
    private String t;

    //banner图片路径
    private String banner;

    //抽取用户的领取码
    private String luckCode;

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowedByCount() {
        return followedByCount;
    }

    public void setFollowedByCount(int followedByCount) {
        this.followedByCount = followedByCount;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getIsAuth() {
        return isAuth;
    }

    /**
     * Returns true only for the exact string "Y". Null, empty, lowercase "y" or any other value
     * gives false, so callers that need the raw value use getIsAuth.
     */
    public boolean isAuth() {
        return TextUtils.equals("Y", isAuth);
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public int getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(int totalReward) {
        this.totalReward = totalReward;
    }

    public int getUsedReward() {
        return usedReward;
    }

    public void setUsedReward(int usedReward) {
        this.usedReward = usedReward;
    }

    public int getTakenCodeCount() {
        return takenCodeCount;
    }

    public void setTakenCodeCount(int takenCodeCount) {
        this.takenCodeCount = takenCodeCount;
    }

    public int[] getTakenCodeList() {
        return takenCodeList;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getTakenCodeList, which hands back the same array.
     */
    public void setTakenCodeList(int[] takenCodeList) {
        this.takenCodeList = takenCodeList;
    }

    public String getCurPeriod() {
        return curPeriod;
    }

    public void setCurPeriod(String curPeriod) {
        this.curPeriod = curPeriod;
    }

    public String getLuckUser() {
        return luckUser;
    }

    public void setLuckUser(String luckUser) {
        this.luckUser = luckUser;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getLuckCode() {
        return luckCode;
    }

    public void setLuckCode(String luckCode) {
        this.luckCode = luckCode;
    }
}
