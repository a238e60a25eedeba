/*
 * Holds profile and share-page settings, keeping flags as strings next to boolean readers and
 * keeping counts as ints. Three readers, isAuth, extraPageShow and isShowShare, compare their
 * strings with TextUtils.equals, so null or any text other than exactly "Y" reads as false. The
 * share fields are independent values, and nothing here requires the URL or texts to be present
 * when the share flag is "Y".
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

public class MutualFollowInfoBean {

    private String headImage;
    private String isAuth;
    private String extraPageShow;
    /**
     * Counts default to 0 and are not checked for negative values.
     */
    private int followCount;
    private int followedByCount;

    private String sharePageShow;
    private String sharePageUrl;
    private String sharePageLabel;
    private String sharePageShareTitle;
    private String sharePageShareDesc;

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

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public boolean isAuth() {
        return TextUtils.equals("Y", isAuth);
    }

    public String getExtraPageShow() {
        return extraPageShow;
    }

    /**
     * Boolean view that has no is- prefix; getExtraPageShow still returns the raw string.
     */
    public boolean extraPageShow() {
        return TextUtils.equals("Y", extraPageShow);
    }

    public void setExtraPageShow(String extraPageShow) {
        this.extraPageShow = extraPageShow;
    }

    public String getSharePageShow() {
        return sharePageShow;
    }

    public void setSharePageShow(String sharePageShow) {
        this.sharePageShow = sharePageShow;
    }

    public String getSharePageUrl() {
        return sharePageUrl;
    }

    public void setSharePageUrl(String sharePageUrl) {
        this.sharePageUrl = sharePageUrl;
    }

    public String getSharePageLabel() {
        return sharePageLabel;
    }

    public void setSharePageLabel(String sharePageLabel) {
        this.sharePageLabel = sharePageLabel;
    }

    public String getSharePageShareTitle() {
        return sharePageShareTitle;
    }

    public void setSharePageShareTitle(String sharePageShareTitle) {
        this.sharePageShareTitle = sharePageShareTitle;
    }

    public String getSharePageShareDesc() {
        return sharePageShareDesc;
    }

    public void setSharePageShareDesc(String sharePageShareDesc) {
        this.sharePageShareDesc = sharePageShareDesc;
    }

    /**
     * Reads sharePageShow rather than a field of its own name: "Y" gives true, while "N" or null
     * gives false.
     */
    public boolean isShowShare() {
        return TextUtils.equals("Y", sharePageShow);
    }
}
