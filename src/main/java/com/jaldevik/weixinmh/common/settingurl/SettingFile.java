/*
 * Holds storage key names and external-storage folder paths, plus a check for whether external
 * storage is mounted. The paths and the two extension keys are computed once when the class is
 * initialized, so the extension keys keep the UserFakeID value current at that moment and do not
 * follow later changes to it.
 */
package com.jaldevik.weixinmh.common.settingurl;

import android.os.Environment;

import com.jaldevik.weixinmh.Constants;

public class SettingFile {

    /** 公共池 */
    public final static String Community_File = "community_filetime";

    /**
     * Returns true only for MEDIA_MOUNTED; any other state, MEDIA_MOUNTED_READ_ONLY included,
     * yields false.
     */
    public static boolean isExistSD(){
        boolean isExist;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 判断sd卡是否存在
            isExist = true;
        } else {
            isExist = false;
        }
        return isExist;
    }
    /** 分组的名称 */
    public final static String USER_GROUP_SHAREDPREF = "users";
    /** 用户信息内容 */
    public final static String USER_GROUP_CONTENT = "userInfo";

    /** 图片存档路径 */
    public static final String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/weixinHelper/iamge/";

    /** 推广公众账号的相关时间 */
    public static final String EXTENSION_ADD_TIME = "EXTENSION_ADD_TIME";

    /** 推广公众账号的相关时间 */
    public static final String everyRunByTm = "everyRunByTm";

    /** 推广公众账号的相关时间 */
    public static final String eachAddFansTm="eachAddFansTm";
    /**
     * 推广公众用户uuid
     */
    public static final String EXTENSION_ADD_USER = "extension_add_user" + Constants.UserFakeID;

    /** 声音存档路径 */
    public static String phatSD ;
    static{
        // The static block fills phatSD when the class loads. The field is not final, so other
        // code may reassign it. Like imageFilePath, it ends in a slash, so a file name can be
        // appended directly.
        phatSD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weixinHelper/Voice/";
    }

    /** 推广公众管理文件 */
    public static final String EXTENSION_ADD_FILE = "extension_add_file" + Constants.UserFakeID;

    /** 立即返回时间 */
    public static final String eachGeneralizeByTm = "eachGeneralizeByTm";
    public static final String isSaveTimeKey = "issaveTimekey";
}
