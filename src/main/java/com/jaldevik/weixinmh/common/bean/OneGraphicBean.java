/*
 * Holds one article's statistics (title, date, and delivered, read and shared user counts), all as
 * strings, and turns a JSON response into a list of them. The static parser uses the shared
 * MainActivity.isAuthorizeLogin flag to pick one of two response layouts. The first has a
 * top-level data array whose rows carry ref_date; the second has total_article_data, whose rows
 * carry publish_date. The other fields use the same keys in both layouts, so the flag must match
 * the response's format before the parser is called.
 */
package com.jaldevik.weixinmh.common.bean;

import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文统计实体类
 *
 */
public class OneGraphicBean {

    /**
     * 标题
     */
    private String title;
    /**
     * 群发日期
     */
    private String date;
    /**
     * 送达人数
     */
    private String giveNum;
    /**
     * 阅读人数
     */
    private String readNum;
    /**
     * 分享人数
     */
    private String shareNum;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(String giveNum) {
        this.giveNum = giveNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * 获取解析后的图文统计json数据，存入list，返回
     * @param json 要解析的json
     * @return 解析得到的图文统计列表
     */
    public static List<OneGraphicBean> oneGraphicAnalysis(String json){
        // Returned even when parsing fails, so callers get an empty or partly filled list rather
        // than null.
        List<OneGraphicBean> list = new ArrayList<OneGraphicBean>();
        try {
            JSONArray jsonArray = null;
            if(MainActivity.isAuthorizeLogin){
                JSONObject jobject = new JSONObject(json);
                jsonArray = jobject.getJSONArray("data");
            }else{
                JSONObject jobject1 = new JSONObject(json);
                // In this layout the value under total_article_data is read as text and parsed
                // again into its own object before the list array is taken from it.
                String s = jobject1.getString("total_article_data");
                JSONObject jobject2 = new JSONObject(s);
                jsonArray = jobject2.getJSONArray("list");
            }

            // Each getString throws on a missing key and ends the loop at that row, keeping the
            // rows already added; e.g. if the third of five rows lacks share_user, the list holds
            // only the first two.
            for (int i = 0; i < jsonArray.length(); i++) {
                OneGraphicBean oneGraphicBean = new OneGraphicBean();
                oneGraphicBean.setTitle((jsonArray.getJSONObject(i).getString("title")));
                // The date key is chosen per row by the same flag as above, so it always follows
                // the layout picked there.
                if(MainActivity.isAuthorizeLogin){
                    oneGraphicBean.setDate((jsonArray.getJSONObject(i).getString("ref_date")));
                }else{
                    oneGraphicBean.setDate((jsonArray.getJSONObject(i).getString("publish_date")));

                }
                oneGraphicBean.setGiveNum((jsonArray.getJSONObject(i).getString("target_user")));
                oneGraphicBean.setReadNum((jsonArray.getJSONObject(i).getString("int_page_read_user")));
                oneGraphicBean.setShareNum((jsonArray.getJSONObject(i).getString("share_user")));
                list.add(oneGraphicBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
