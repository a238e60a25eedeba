/*
 * Describes one account a peer has not followed: name, follower count, avatar URL, id,
 * introduction and a follow flag, all kept as strings. The flag can be read raw or as a boolean.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

/**
 *
 * 同行未关注公众号实体类
 */
public class PeerNotFollowedBean {
    /**公众号名称*/
    private String name;
    /**关注人数*/
    private String followNumber;
    /**头像URL地址*/
    private String headimg;
    /**shareFakeid*/
    private String fakeID;
    /**是否关注Y or N*/
    private String isFollow;

    /**简介*/
    private String introduce;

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
    public String getIntroduce() {
        return introduce;
    }
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getFakeID() {
        return fakeID;
    }

    public void setFakeID(String fakeID) {
        this.fakeID = fakeID;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Case-sensitive check for exactly "Y"; a null flag, as on a fresh bean, gives false.
     */
    public boolean isFollow(){
        return TextUtils.equals("Y", isFollow);
    }
}
