/*
 * Pairs the full list of industry entries with the selected subset. Both lists are stored and
 * returned by reference, with no check that selectArr is drawn from fullArr.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.List;

public class SubscriptionIndustryBean {
    //全部
    private List<SubscriptionIndustrySubBean> fullArr;
    //选中
    private List<SubscriptionIndustrySubBean> selectArr;

    public List<SubscriptionIndustrySubBean> getFullArr() {
        return fullArr;
    }

    public void setFullArr(List<SubscriptionIndustrySubBean> fullArr) {
        this.fullArr = fullArr;
    }

    public List<SubscriptionIndustrySubBean> getSelectArr() {
        return selectArr;
    }

    public void setSelectArr(List<SubscriptionIndustrySubBean> selectArr) {
        this.selectArr = selectArr;
    }
}
