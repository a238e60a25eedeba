/*
 * Stores per-account settings as rows of the tb_user_setting table, each row found by its US_Key
 * value, which is mostly the account's fakeID joined to a fixed suffix such as "speedyMessage",
 * "AlertTime", "DoNotDisturb", "isAlert" or "industry". The value sits in US_Content, often as a
 * JSON string that the matching getter parses back. Every method first checks that the shared
 * Constants.userDBHelper is non-null and hands the work to OperateDBUtils. Every method catches
 * any Exception, prints it and falls back to a default, so callers never see a failure.
 */
package com.jaldevik.weixinmh.db.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserSettingBean;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设置table操作类
 * 
 */
public class UserSettingDB {

    /**
     * Table name used by every method below; changing it moves every read, write and sync to
     * another table.
     */
    private static String tableName = "tb_user_setting";
    
    /**
     * 同步tb_user_setting
     */
    public static int SyncDateToWeb(){
        // Passed to OperateDBUtils.syncDateToWeb together with the table name as the list of
        // fields for the sync.
        String[] useFulField = new String[]{"US_FakeID"};
        if(Constants.userDBHelper != null){
            try{
                return OperateDBUtils.syncDateToWeb(Constants.userDBHelper,tableName,useFulField);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Reached when the helper is null or the sync threw, so 0 is returned in both cases.
        return 0;
    }
    
    public static void updateUserSetting(JSONObject settingJSON){
        try{
            ContentValues values = new ContentValues();
            // JSONObject.get throws JSONException when a name is missing, which skips the write
            // entirely; appending "" turns any value, numbers included, into its string form.
            values.put("US_FakeID", settingJSON.get("fakeid") + "");
            values.put("US_Key", settingJSON.get("key") + "");
            values.put("US_Content", settingJSON.get("content") + "");
            // The JSON field "cnt" is what fills the US_DateTime column.
            values.put("US_DateTime", settingJSON.get("cnt") + "");
            if(Constants.userDBHelper != null){
                // The US_Key column and its value are passed to OperateDBUtils.add as the match
                // condition for the row.
                OperateDBUtils.add(Constants.userDBHelper, tableName, "US_Key", new String[]{settingJSON.get("key") + ""}, values);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public static void insertUserSetting(UserSettingBean userSetting) {
        try{
            ContentValues values = new ContentValues();
            values.put("US_FakeID", userSetting.getFakeID() + "");
            // Appending "" stores a null key as the text "null", but the match argument on the add
            // call below passes getKey() unchanged.
            values.put("US_Key", userSetting.getKey() + "");
            values.put("US_Content", userSetting.getContent() + "");
            values.put("US_DateTime", userSetting.getDateTime() + "");
            if(Constants.userDBHelper != null){
                OperateDBUtils.add(Constants.userDBHelper, tableName, "US_Key", new String[]{userSetting.getKey()}, values);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a new list that is never null; it is empty when the helper is null, no row matches
     * or the content is not a JSON array.
     */
    public static ArrayList<String> getSpeedyMessage(String fakeID){
        ArrayList<String> arr = new ArrayList<String>();
        if(Constants.userDBHelper != null){
            Cursor cursor = null;
            try{
                cursor = OperateDBUtils.query(Constants.userDBHelper, tableName,
                        "US_Key", new String[] { fakeID + "speedyMessage" });
                if(cursor != null){
                    // Only the first matching row is read, and US_Content is expected to hold a
                    // JSON array of strings.
                    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        String speedyJSON = cursor.getString(cursor.getColumnIndex("US_Content"));
                        try {
                            JSONArray speedyArray = new JSONArray(speedyJSON);
                            for(int i = 0; i < speedyArray.length(); i++){
                                // If an element fails here, the elements added before it stay in
                                // the returned list.
                                arr.add(speedyArray.getString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        return arr;
    }
    
    /**
     * Writes only US_Content to the row keyed fakeID plus "speedyMessage"; contentJSON should be a
     * JSON array string for getSpeedyMessage to read it back.
     */
    public static void updataContent(String contentJSON, String fakeID){
        if(Constants.userDBHelper != null){
            try{
                ContentValues cv = new ContentValues();
                cv.put("US_Content", contentJSON); 
                // Uses update rather than add, so only US_Content is sent and US_FakeID and
                // US_DateTime are left out of the values.
                OperateDBUtils.update(Constants.userDBHelper, tableName, cv, "US_Key", new String[] { fakeID + "speedyMessage" });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static long getMessageAlertTime(String fakeID){
        // Default of 60 * 1000 = 60000 (the l suffix makes it a long), returned when no row, no
        // helper or bad content is found.
        long alertTime = 60 * 1000l;
        if(Constants.userDBHelper != null){
            Cursor cursor = null;
            try{
                cursor = OperateDBUtils.query(Constants.userDBHelper, tableName,
                        "US_Key", new String[] { fakeID + "AlertTime" });
                if(cursor != null){
                    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        String alertTimeJSON = cursor.getString(cursor.getColumnIndex("US_Content"));
                        try {
                            JSONObject resultBean = new JSONObject(alertTimeJSON);
                            // getLong throws before the assignment when "AlertTime" is missing, so
                            // the default stays; content {"AlertTime":30000} gives 30000.
                            alertTime = resultBean.getLong("AlertTime");     
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        return alertTime;
    }
    
    /**
     * time60 is stored as given in US_Content; getMessageAlertTime only reads it back if it is a
     * JSON object with an "AlertTime" number.
     */
    public static void updataMessageAlertTime(String fakeID, String time60){
        if(Constants.userDBHelper != null){
            try{
                ContentValues cv = new ContentValues();
                cv.put("US_FakeID", fakeID);
                cv.put("US_Content", time60);
                cv.put("US_Key", fakeID + "AlertTime");
                // Milliseconds divided by 1000 give whole seconds; for example 5999 ms is stored
                // as 5.
                cv.put("US_DateTime", System.currentTimeMillis() / 1000);
                // Matches on the same fakeID plus "AlertTime" key that is also written into the
                // US_Key column above.
                OperateDBUtils.add(Constants.userDBHelper, tableName, "US_Key", new String[] { fakeID + "AlertTime" }, cv);
            }catch (Exception e) {
                e.printStackTrace();
            }
        } 
    }
    
    public static boolean getDoNotDisturb(String fakeID){
        // Default false, kept when the row is missing or its JSON lacks "DoNotDisturb".
        boolean doNotDisturb = false;
        if (Constants.userDBHelper != null) {
            Cursor cursor = null;
            try {
                cursor = OperateDBUtils.query(Constants.userDBHelper, tableName,
                        "US_Key", new String[] { fakeID + "DoNotDisturb" });
                if (cursor != null) {
                    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        String doNotDisturbJSON = cursor.getString(cursor
                                .getColumnIndex("US_Content"));
                        try {
                            JSONObject resultBean = new JSONObject(doNotDisturbJSON);
                            doNotDisturb = resultBean.getBoolean("DoNotDisturb");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return doNotDisturb;
    }
    
    /**
     * doNotDisturb goes into US_Content unchanged, so it should be a JSON object with a
     * "DoNotDisturb" boolean for getDoNotDisturb to read.
     */
    public static void updataDoNotDisturb(String fakeID, String doNotDisturb){
        if (Constants.userDBHelper != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("US_FakeID", fakeID);
                cv.put("US_Key", fakeID + "DoNotDisturb");
                cv.put("US_Content", doNotDisturb);
                cv.put("US_DateTime", System.currentTimeMillis() / 1000);
                OperateDBUtils.add(Constants.userDBHelper, tableName,
                        "US_Key",
                        new String[] { fakeID + "DoNotDisturb" }, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean getIsMessageAlert(String fakeID){
        // Default true, unlike do-not-disturb: with no stored row or unreadable content, message
        // alerts count as on.
        boolean isAlert = true;
        if (Constants.userDBHelper != null) {
            Cursor cursor = null;
            try {
                cursor = OperateDBUtils.query(Constants.userDBHelper, tableName,
                        "US_Key", new String[] { fakeID + "isAlert" });
                if (cursor != null) {
                    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        String isAlertJSON = cursor.getString(cursor
                                .getColumnIndex("US_Content"));
                        try {
                            JSONObject resultBean = new JSONObject(isAlertJSON);
                            // Reads the "isAlert" field of the JSON object held in US_Content; any
                            // parse or type error keeps the true default.
                            isAlert = resultBean.getBoolean("isAlert");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isAlert;
    }

    /**
     * isAlert is stored as given, so it should be a JSON object with an "isAlert" boolean for
     * getIsMessageAlert to read.
     */
    public static void updataIsMessageAlert(String fakeID, String isAlert){
        if (Constants.userDBHelper != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("US_FakeID", fakeID);
                cv.put("US_Key", fakeID + "isAlert");
                cv.put("US_Content", isAlert);
                cv.put("US_DateTime", System.currentTimeMillis() / 1000);
                OperateDBUtils.add(Constants.userDBHelper, tableName,
                        "US_Key",
                        new String[] { fakeID + "isAlert" }, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * industryID is stored as a plain string in US_Content, not wrapped in JSON, under the key
     * fakeID plus "industry".
     */
    public static void updateUserIndustry(String fakeID, String industryID){
        if (Constants.userDBHelper != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("US_FakeID", fakeID);
                cv.put("US_Key", fakeID + "industry");
                cv.put("US_Content", industryID);
                cv.put("US_DateTime", System.currentTimeMillis() / 1000);
                OperateDBUtils.add(Constants.userDBHelper, tableName,
                        "US_Key",
                        new String[] { fakeID + "industry" }, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static String getUserIndustry(String fakeID){
        // "-1" is returned when the helper is null, nothing matches or the query fails.
        String IndustryID = "-1";
        if (Constants.userDBHelper != null) {
            Cursor cursor = null;
            try {
                cursor = OperateDBUtils.query(Constants.userDBHelper, tableName,
                        "US_Key", new String[] { fakeID });
                if (cursor != null) {
                    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        // US_Content of the first matching row is returned as stored, with no
                        // parsing.
                        IndustryID = cursor.getString(cursor
                                .getColumnIndex("US_Content"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return IndustryID;
    }
}
