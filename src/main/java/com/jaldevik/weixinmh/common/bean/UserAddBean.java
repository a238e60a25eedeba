/*
 * Holds one day of follower statistics and offers static parsers that read server JSON into these
 * values. Each parser chooses between two JSON layouts by the static MainActivity.isAuthorizeLogin
 * flag: a top-level "data" array, or the "list" inside the first "category_list" entry.
 * getYesterdayData first builds one dated bean per day, counting back from today, then fills them
 * from the array. Parse errors are printed, and the parsers return whatever was built so far, or
 * 0.
 */
package com.jaldevik.weixinmh.common.bean;

import com.jaldevik.weixinmh.common.utils.time.TimeTools;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddBean {
    //日期
    private String date;
    //新增
    private int newAdd;
    //取消
    private int cancel;
    //净增
    private int bareAdd;
    //累积粉丝数
    private int total;
    //新增消息
    private int fansMessage;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(int newAdd) {
        this.newAdd = newAdd;
    }

    public int getCancel() {
        return cancel;
    }

    public void setCancel(int cancel) {
        this.cancel = cancel;
    }

    public int getBareAdd() {
        return bareAdd;
    }

    public void setBareAdd(int bareAdd) {
        this.bareAdd = bareAdd;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFansMessage() {
        return fansMessage;
    }

    public void setFansMessage(int fansMessage) {
        this.fansMessage = fansMessage;
    }

    /**
     * Reads the total and the new-message count from "home_info". If home_info or total_friend_cnt
     * is missing, the exception skips the rest, and the unset fields keep 0.
     */
    public static UserAddBean getTodayCumulate(String str){
        UserAddBean userAddBean=new UserAddBean();
        try {
            JSONObject jsonObject=new JSONObject(str);
            JSONObject jo=jsonObject.getJSONObject("home_info");
            userAddBean.setTotal(jo.getInt("total_friend_cnt"));
            userAddBean.setFansMessage(jo.getInt("new_msg_cnt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userAddBean;
    }

    public static int getYesterdayNewAdd(String str){
        int result=0;
        try {
            JSONObject jo;
            // In the authorized layout the first "data" entry is read; in the other layout, the
            // last entry of the list.
            if (MainActivity.isAuthorizeLogin) {
                jo=new JSONObject(str).getJSONArray("data").getJSONObject(0);
            }else {
                JSONArray ja=new JSONObject(str).getJSONArray("category_list").getJSONObject(0).getJSONArray("list");
                jo=ja.getJSONObject(ja.length()-1);
            }
            result= jo.getInt("new_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public static int getTodayNewAdd(String str){
        int result=0;
        try {
            JSONArray ja;
            if (MainActivity.isAuthorizeLogin) {
                ja=new JSONObject(str).getJSONArray("data");
            }else {
                ja=new JSONObject(str).getJSONArray("category_list").getJSONObject(0).getJSONArray("list");
            }
            // The value returned is the array's length; the entries' contents are not read. For
            // example, a list of 31 entries gives 31.
            result= ja.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }



    public static List<UserAddBean> getYesterdayData(String str){
        List<UserAddBean> list=new ArrayList<>();
        int dayCount;
        // The authorized layout yields 31 dated beans and the other layout 32, each dated one day
        // before the previous one.
        if (MainActivity.isAuthorizeLogin){
            dayCount=31;
        }else {
            dayCount=32;
        }
        // 当前日期
        long longDate = System.currentTimeMillis();
        for (int i=0;i<dayCount;i++){
            // The 24L keeps the product in long arithmetic. At i = 30 it is 2,592,000,000 ms,
            // which is above the int maximum of 2,147,483,647.
            String date= TimeTools.unixToDate(longDate-(i*24L*60*60*1000));
            UserAddBean userAddBean=new UserAddBean();
            userAddBean.setDate(date);
            list.add(userAddBean);
        }
        try {
            JSONArray ja;
            if (MainActivity.isAuthorizeLogin){
                ja=new JSONObject(str).getJSONArray("data");
            }else {
                ja=new JSONObject(str).getJSONArray("category_list").getJSONObject(0).getJSONArray("list");
            }
            for (int k=0;k<list.size();k++){
                // list runs newest first, so index size-1-k walks forward from the oldest date. In
                // the authorized layout the array is read backwards from its end (k = 0 takes the
                // last entry); in the other layout it is read from its start. The array needs at
                // least list.size() entries. A shorter one throws at the first missing index, and
                // the remaining beans keep only their date.
                UserAddBean userAddBean=list.get(list.size()-1-k);
                JSONObject jo;
                if (MainActivity.isAuthorizeLogin){
                    jo=ja.getJSONObject(ja.length()-1-k);
                }else {
                    jo=ja.getJSONObject(k);
                }

                userAddBean.setTotal(jo.getInt("cumulate_user"));
                // A missing or null new_user reads as 0; one try guards cancel and bareAdd.
                try {
                    // 可能为null
                    userAddBean.setNewAdd(jo.optInt("new_user"));
                    // If cancel_user is missing, getInt throws before bareAdd is set, so bareAdd
                    // stays 0 while total and newAdd are kept.
                    userAddBean.setCancel(jo.getInt("cancel_user"));
                    userAddBean.setBareAdd(jo.getInt("netgain_user"));
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }



}
