/*
 * Serializable holder for an industry entry, an optional child industry, a selection flag and a
 * list of sub-entries. It only stores and returns the values its callers set, with no checks and
 * no derived state apart from the selection test.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

public class IndustryBean implements Serializable {
    private static final long serialVersionUID = 7916483479740461709L;
    private String industryID;
    private String industry;
    private String childIndustryID;
    private String childIndustry;
    /**
     * Raw flag as received: getIsSelected returns it unchanged, while isSelected() below turns it
     * into a boolean.
     */
    private int isSelected;
    /**
     * No default list is created, so this stays null until setCname is called.
     */
    private List<IndustrySubBean> cname;

    public String getIndustryID() {
        return industryID;
    }

    public void setIndustryID(String industryID) {
        this.industryID = industryID;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getChildIndustryID() {
        return childIndustryID;
    }

    public void setChildIndustryID(String childIndustryID) {
        this.childIndustryID = childIndustryID;
    }

    public String getChildIndustry() {
        return childIndustry;
    }

    public void setChildIndustry(String childIndustry) {
        this.childIndustry = childIndustry;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public List<IndustrySubBean> getCname() {
        return cname;
    }

    public void setCname(List<IndustrySubBean> cname) {
        this.cname = cname;
    }

    /**
     * Any positive flag counts as selected: 1 or 2 give true, while 0 or -1 give false.
     */
    public boolean isSelected() {
        return isSelected > 0;
    }
}
