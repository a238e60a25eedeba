/*
 * Wraps SharedPreferences storage for the app: the current user, kept through
 * SharedPreferenceManager and the Constants.NowUserBean cache, the cookie string, per-name
 * "_diagnostic_file" stores, and general typed key-value files. Apart from updateUser and
 * cleanUser, each method checks Constants.mContext first. Without a context, writes are skipped
 * and reads return null, an empty string, 0, false or the given default. Files open in mode 0
 * (MODE_PRIVATE), and writes use commit, which blocks until the data is saved and whose boolean
 * result is ignored here.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;

import java.util.ArrayList;
import java.util.Map;

public class GetUserUtil {
    public static UserBean getUser() {
        // Stays null when there is no context, when the list is null or empty, or when reading the
        // list throws. Otherwise it becomes the first entry of the stored user group.
        UserBean user = null;
        if (null != Constants.mContext) {
            try {
                ArrayList<UserBean> list = SharedPreferenceManager
                        .getUserGroup(Constants.mContext);
                if (null != list && list.size() > 0) {
                    user = list.get(0);
                }
            } catch (Exception e) {
            }
        }
        return user;
    }

    /**
     * 非空用户状态
     *
     * @return UserBean 用户
     */
    public static UserBean notNullForUserBean() {
        UserBean bean = GetUserUtil.getUser();
        if (bean == null) {
            // Callers get a new empty UserBean instead of null, so they need no null check.
            bean = new UserBean();
        }
        return bean;
    }

    /**
     * 更新用户
     *
     * @param user UserBean 用户
     */
    public static void updateUser(UserBean user) {
        // Persists first, then refreshes the in-memory NowUserBean so both agree after the call.
        // There is no context check on this path.
        SharedPreferenceManager.updateUser(Constants.mContext, user);
        Constants.NowUserBean = user;
    }

    /**
     * 清除用户状态
     */
    public static void cleanUser() {
        UserBean user = new UserBean();
        // Writes an empty UserBean through the same path as updateUser. The cache, however, is set
        // to null rather than to that empty bean.
        SharedPreferenceManager.updateUser(Constants.mContext, user);
        Constants.NowUserBean = null;
    }

    /**
     * 保存cookies
     *
     * @param infocode String cookies
     */
    public static void savePreferen(String infocode) {
        // Same file and key as saveUserCookies, so whichever call runs last wins. Without a context
        // the value is dropped silently.
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(
                    "saveCookies", 0);
            Editor editor = sp.edit();
            editor.putString("cookies", infocode);
            editor.commit();
        }
    }

    /**
     * 获取cookies
     *
     * @return String cookies
     */
    public static String getCookies() {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(
                    "saveCookies", 0);
            // Returns "" both when no cookie was saved and when the context is missing, so callers
            // cannot tell the two cases apart.
            return sp.getString("cookies", "");
        }
        return "";
    }

    /**
     * 保存cookies
     *
     * @param cookies String cookies
     */
    public static void saveUserCookies(String cookies) {
        // It writes the same "cookies" entry as savePreferen.
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(
                    "saveCookies", 0);
            Editor editor = sp.edit();
            editor.putString("cookies", cookies);
            editor.commit();
        }
    }

    /**
     * 获取验证码 cookies
     *
     * @return String
     */
    public static String getVerificationCookies() {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(
                    "verificationcoole", 0);
            return sp.getString("cookies", "");
        }
        return "";
    }

    /**
     * 保存数据
     *
     * @param key   String 键
     * @param value String 值
     * @param str   配置文件命名
     */
    public static void savePreferenDiagnostic(String key, String value,
                                              String str) {
        if (null != Constants.mContext) {
            // The file name is str plus "_diagnostic_file", so str "net" opens
            // "net_diagnostic_file". getDiagnosticMap, getDiagnosticString and getTimeLastTime use
            // the same suffix.
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str
                    + "_diagnostic_file", 0);
            Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 取出偏好设置文件中所有的数据
     *
     * @param str 配置文件名
     * @return Map<String, String> 对应Map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getDiagnosticMap(String str) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str
                    + "_diagnostic_file", 0);
            // The cast is unchecked and values come back with their stored types, so callers must
            // have stored only Strings in this file.
            return (Map<String, String>) sp.getAll();
        }
        return null;
    }

    /**
     * 清空配置文件
     *
     * @param str 配置文件名
     */
    public static void clearShare(String str) {
        if (null != Constants.mContext) {
            // Unlike the diagnostic methods, this uses str as the exact file name, so clearing a
            // diagnostic store needs the full name ending in "_diagnostic_file".
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            sp.edit().clear().commit();
        }
    }

    /**
     * 取出偏好设置文件中的数据
     *
     * @param str 配置文件名
     * @param key String 键
     * @return String 值
     */
    public static String getDiagnosticString(String str, String key) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str
                    + "_diagnostic_file", 0);
            return sp.getString(key, "");
        }
        return "";
    }

    /**
     * 取出偏好设置文件中的数据
     *
     * @param key String 键
     * @param str 配置文件名
     * @return String 值
     */
    public static String getTimeLastTime(String key, String str) {
        // Same lookup as getDiagnosticString, but the arguments come in the order key, then file
        // name.
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str
                    + "_diagnostic_file", 0);
            return sp.getString(key, "");
        }
        return "";
    }

    /******************* 通用配置配置文件 *********************/
    // 保存String格式的键值
    public static void saveCommonFile(String str, String key, String vule) {
        // The saveCommonFile overloads use str as the exact file name with no suffix. A put
        // replaces any earlier value for the key, whatever its type.
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            Editor editor = sp.edit();
            editor.putString(key, vule);
            editor.commit();
        }
    }

    // 保存int格式的键值
    public static void saveCommonFile(String str, String key, int vule) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            Editor editor = sp.edit();
            editor.putInt(key, vule);
            editor.commit();
        }
    }

    // 保存long格式的键值
    public static void saveCommonFile(String str, String key, long vule) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            Editor editor = sp.edit();
            editor.putLong(key, vule);
            editor.commit();
        }
    }

    // 保存boolean格式的键值
    public static void saveCommonFile(String str, String key, boolean vule) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            Editor editor = sp.edit();
            editor.putBoolean(key, vule);
            editor.commit();
        }
    }

    // 保存Map格式所有键值
    @SuppressWarnings("unchecked")
    public static void saveCommonFile(String str, Map<String, Object> map) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            Editor editor = sp.edit();
            // A null or empty map writes nothing and skips the commit.
            if (null == map || map.isEmpty()) {
            } else {
                for (String key : map.keySet()) {
                    Object vule = map.get(key);
                    // Only Integer, String, Boolean and Long values are saved. Other values, such
                    // as a Float or null, are skipped without notice.
                    if (vule instanceof Integer) {
                        editor.putInt(key, (int) vule);
                    } else if (vule instanceof String) {
                        editor.putString(key, vule + "");
                    } else if (vule instanceof Boolean) {
                        editor.putBoolean(key, (boolean) vule);
                    } else if (vule instanceof Long) {
                        editor.putLong(key, (long) vule);
                    }
                }
                // All accepted entries are written together in a single commit.
                editor.commit();
            }
        }
    }

    // 保存Map格式所有String键值
    public static void saveCommonStrFile(String str, Map<String, String> map) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            Editor editor = sp.edit();
            if (null == map || map.isEmpty()) {
            } else {
                for (String key : map.keySet()) {
                    String vule = map.get(key);
                    // Concatenating with "" turns a null value into the text "null", so {"k":
                    // null} stores "null".
                    editor.putString(key, vule + "");
                }
                editor.commit();
            }
        }
    }

    // 取出键值对文件中所有键值
    @SuppressWarnings("unchecked")
    public static Map<String, String> getCommonMapData(String str) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            // Unchecked cast, as in getDiagnosticMap. Entries that are not Strings keep their real
            // types.
            return (Map<String, String>) sp.getAll();
        }
        return null;
    }

    // 取出键值对文件中所有键值
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getCommonObjectMapData(String str) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            return (Map<String, Object>) sp.getAll();
        }
        return null;
    }

    // 取出键值对文件中的键值
    public static String getStringVules(String str, String key) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            // getString throws ClassCastException if the key holds a value that is not a String.
            // The "" default only covers a missing key.
            return sp.getString(key, "") + "";
        }
        return "";
    }

    // 取出键值对文件中的键值
    public static int getIntVules(String str, String key) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            // Returns 0 both for a missing key and for a stored 0. The overload with defValue can
            // tell these apart when given a distinct default.
            return sp.getInt(key, 0);
        }
        return 0;
    }

    // 取出键值对文件中的键值
    public static int getIntVules(String str, String key, int defValue) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            return sp.getInt(key, defValue);
        }
        return defValue;
    }

    // 取出键值对文件中的键值
    public static long getLongVules(String str, String key) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            return sp.getLong(key, 0);
        }
        return 0;
    }

    // 取出键值对文件中的键值
    public static boolean getBooleanVules(String str, String key) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            return sp.getBoolean(key, false);
        }
        return false;
    }

    // 删除键值对文件
    public static void clearData(String str) {
        if (null != Constants.mContext) {
            SharedPreferences sp = Constants.mContext.getSharedPreferences(str,
                    0);
            // Removes every key in the file named str, with the same effect as clearShare.
            sp.edit().clear().commit();
        }
    }
}
