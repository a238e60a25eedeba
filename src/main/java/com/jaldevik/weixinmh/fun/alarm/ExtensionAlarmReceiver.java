/*
 * Handles each firing of the eleven-minute repeating alarm booked by AlarmLogic.setExtentAlarm and
 * decides whether to post notification type 4 for the logged-in user. The decision reads a
 * per-user map stored under "login_recorday" plus the user's fake id, compares its stored times,
 * and writes back either a "noread" marker or a raised show count. testdialogTip repeats that
 * logic with minute-based gaps from last5Time. last10Time is a standalone ten-minute age check on
 * a millisecond string.
 */
package com.jaldevik.weixinmh.fun.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeTools;
import com.jaldevik.weixinmh.web.logicdata.SystemNotificationLogic;

import java.util.Map;

public class ExtensionAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        dialogTip();
    }

    /**
     * 读取缓存的当前登陆的时间，隔天是否提示打开推广功能
     */
    public void dialogTip() {
        // No logged-in user, a missing or empty map, or a map without isReadFindNumber all end the
        // check with nothing written.
        UserBean mUserBean = GetUserUtil.getUser();
        if (mUserBean != null) {
            Map<String,Object> save = GetUserUtil.getCommonObjectMapData("login_recorday"
                    + mUserBean.getFakeId());

            if (save == null || save.isEmpty()) return;

            if (!save.containsKey("isReadFindNumber")) return;

            // The count comes from a separate int read of the same key, not from the map just
            // loaded.
            int isReadFinnumber = GetUserUtil.getIntVules("login_recorday"
                    + mUserBean.getFakeId(), "isReadFindNumber");

            // Each showing stores the count plus one, so a count that starts at 0 allows at most
            // five notifications before this stops them.
            if(isReadFinnumber >= 5) return;

            if(save.containsKey("isReadFind") &&
                    save.containsKey("loginTime")){
                long readfindtime = (long)save.get("loginTime");
                long dialogtimetip = (long)save.get("dialogtimetip");
                // With isOpenExcetion present the thresholds are 5 and the first gap runs from
                // extensionTime to loginTime; otherwise both thresholds are 10 and the first gap
                // runs from dialogtimetip to loginTime.
                if ( save.containsKey("isOpenExcetion")){
                    long exception = (long)save.get("extensionTime");
                    int per_exceptionTime = TimeTools.getDayCount(exception,readfindtime);
                    int day = TimeTools.getDayCount(readfindtime,System.currentTimeMillis());
                    // A first gap over the threshold marks the record "noread" and shows nothing;
                    // the check against the current time is then skipped.
                    if (per_exceptionTime > 5){
                        GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                "isReadFind","noread");
                        return;
                    }
                    // Reached only after the gap check passes. The count of showings grows by one.
                    if (day > 5){
                        SystemNotificationLogic.showNotification(4);
                        GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                "isReadFindNumber",isReadFinnumber + 1);
                        return;
                    }
                }else {
                    int per_dialogTime = TimeTools.getDayCount(dialogtimetip,readfindtime);
                    int day = TimeTools.getDayCount(readfindtime,System.currentTimeMillis());
                    // Same order as the branch above with 10 in place of 5: a first gap of 11
                    // marks "noread", while a first gap of 3 and 12 since loginTime posts the
                    // notification and stores the count plus one.
                    if (per_dialogTime > 10){
                        GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                "isReadFind","noread");
                        return;
                    }
                    if (day > 10){
                        SystemNotificationLogic.showNotification(4);
                        GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                "isReadFindNumber",isReadFinnumber + 1);
                        return;
                    }
                }

            }
        }
    }

//    读取缓存的当前登陆的时间，隔天是否提示打开推广功能，测试出测试结果
      public void testdialogTip() {
          UserBean mUserBean = GetUserUtil.getUser();
          if (mUserBean != null) {
              Map<String,Object> save = GetUserUtil.getCommonObjectMapData("login_recorday"
                      + mUserBean.getFakeId());

              if (save == null || save.isEmpty()) return;

              if (!save.containsKey("isReadFindNumber")) return;

              int isReadFinnumber = GetUserUtil.getIntVules("login_recorday"
                      + mUserBean.getFakeId(), "isReadFindNumber");

              if(isReadFinnumber >= 5) return;

              if(save.containsKey("isReadFind") &&
                      save.containsKey("loginTime")){
                  long readfindtime = (long)save.get("loginTime");
                  long dialogtimetip = (long)save.get("dialogtimetip");
                  if ( save.containsKey("isOpenExcetion")){
                      long exception = (long)save.get("extensionTime");
                      int per_exceptionTime = last5Time(exception,readfindtime);
                      int day = last5Time(readfindtime,System.currentTimeMillis());
                      if (per_exceptionTime > 5){
                          GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                  "isReadFind","noread");
                          return;
                      }
                      if (day > 5){
                          SystemNotificationLogic.showNotification(4);
                          GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                  "isReadFindNumber",isReadFinnumber);
                          return;
                      }
                  }else {
                      int per_dialogTime = last5Time(dialogtimetip,readfindtime);
                      int day = last5Time(readfindtime,System.currentTimeMillis());
                      if (per_dialogTime > 10){
                          GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                  "isReadFind","noread");
                          return;
                      }
                      if (day > 10){
                          SystemNotificationLogic.showNotification(4);
                          GetUserUtil.saveCommonFile("login_recorday" + mUserBean.getFakeId(),
                                  "isReadFindNumber",isReadFinnumber);
                          return;
                      }
                  }

              }
          }

    }

    //返回两个毫秒时间之间相差的分钟数，不超过10分钟时返回0
    public static int last5Time(long before, long after) {
        try {
            long timeoff = after - before;
            if (timeoff > 10 * 60* 1000) {
                int lastTime = (int) (timeoff / (60 * 1000));
                return lastTime;
            }
            else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    //返回long型毫秒之间是否大于10分钟
    public static boolean last10Time(String isopentime ) {
        try {
           long lastTime = Long.parseLong(isopentime) ;
            long currentTime = System.currentTimeMillis();
            long timeoff = currentTime - lastTime;
            if (timeoff > 10 * 60* 1000) {
                return true;
            }
            else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
