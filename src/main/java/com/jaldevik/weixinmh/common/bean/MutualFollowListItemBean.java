/*
 * Plain holder for one list entry: string identifiers, title, QR and image values, an int count, a
 * follow flag and an int position. Values are returned as set with no checks. Strings default to
 * null, the count and index to 0, and the flag to false.
 */
package com.jaldevik.weixinmh.common.bean;

public class MutualFollowListItemBean {
    private String fakeID;
    private String title;
    private String qrcode;
    private String headImage;
    private int followCount;
    private boolean isFollow;
    /**
     * Position value stored as given; nothing here ties it to the entry's place in any list.
     */
    private int index;

    public String getFakeID() {
        return fakeID;
    }

    public void setFakeID(String fakeID) {
        this.fakeID = fakeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
