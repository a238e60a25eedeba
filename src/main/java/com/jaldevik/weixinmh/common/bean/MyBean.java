/*
 * Profile holder that the static myBeanAnalysis fills from a JSON string containing a nested
 * "data" object. All seven values are read with getString, so a numeric JSON value arrives as its
 * text form, and the getters return those strings unchanged.
 */
package com.jaldevik.weixinmh.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBean {
    private String publicNum;
    private String mobilePhone;
    private String email;
    private String isError;
    private String industry;
    private String area;
    private String collectCount;

    public String getPublicNum() {
        return publicNum;
    }

    public void setPublicNum(String publicNum) {
        this.publicNum = publicNum;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsError() {
        return isError;
    }

    public void setIsError(String isError) {
        this.isError = isError;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    /**
     * Parses the input and reads the keys one by one in a fixed order. getString throws
     * JSONException when a key is missing, and the catch then returns the bean with only the
     * fields set before that key. For example, if "trade" is absent, name, mobile, email and
     * isError are filled while industry, area and collectCount stay null. Malformed JSON or a
     * missing "data" object leaves every field null.
     */
    public static MyBean myBeanAnalysis(String json) {
        MyBean bean = new MyBean();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json).getJSONObject("data");
            bean.setPublicNum(jsonObject.getString("name"));
            bean.setMobilePhone(jsonObject.getString("mobile"));
            bean.setEmail(jsonObject.getString("email"));
            bean.setIsError(jsonObject.getString("isError"));
            bean.setIndustry(jsonObject.getString("trade"));
            bean.setArea(jsonObject.getString("area"));
            bean.setCollectCount(jsonObject.getString("collectCount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
