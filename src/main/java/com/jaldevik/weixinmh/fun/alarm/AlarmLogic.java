/*
 * Schedules and cancels alarms through AlarmManager. setAlarm books a one-shot wake-up for
 * AlarmBroadReceiver at a given epoch time rounded down to the minute, and clearAlram cancels it.
 * setExtentAlarm books an ExtensionAlarmReceiver broadcast that repeats every eleven minutes,
 * working from Constants.mContext and a stored flag rather than a passed context.
 */
package com.jaldevik.weixinmh.fun.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmLogic {

    /**
     * @Description:根据时间戳，定时通知
     *
     */
    @SuppressLint("SimpleDateFormat")
    public static void setAlarm(Context context, long timestemp) {
        // A null context books nothing and shows no toast.
        if (context == null) {
            return;
        }

        try {

            Intent intent = new Intent(context, AlarmBroadReceiver.class);
            // Request code 0 and flags 0 match what clearAlram builds, so both refer to one
            // PendingIntent and a later setAlarm replaces the earlier booking instead of adding
            // another.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            Calendar cc = Calendar.getInstance();
            cc.setTimeInMillis(System.currentTimeMillis());

            // Formatting to minute precision and parsing back drops seconds and milliseconds:
            // 10:30:45.500 comes back as 10:30:00.000 the same day. Format and parse share the
            // pattern, double space included, so the round trip succeeds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            String time = format.format(timestemp);

            Date curDate = format.parse(time);
            cc.setTime(curDate);
            cc.set(Calendar.MINUTE, curDate.getMinutes());
            cc.set(Calendar.HOUR_OF_DAY, curDate.getHours());
            cc.set(Calendar.SECOND, 0);
            cc.set(Calendar.MILLISECOND, 0);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // RTC_WAKEUP measures against wall-clock time and wakes the device; a time already
            // past fires at once.
            am.set(AlarmManager.RTC_WAKEUP, cc.getTimeInMillis(), sender);
            CommonToast.show("已提交", context);
        } catch (ParseException e) {
            // Only a parse failure is caught; it leaves no alarm booked and shows no toast.
            e.printStackTrace();
        }
    }

    /**
     * @Description:清除闹钟事件
     *
     */
    public static void clearAlram(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AlarmBroadReceiver.class);
        // Must match setAlarm's PendingIntent (receiver class, request code 0) or cancel finds
        // nothing to remove.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
    }

    public static void setExtentAlarm(){
        String isOpen = SharedPreferenceManager.getValues(Constants.mContext,"isAddTimeAlarm");
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches, so
        // this probes whether the repeating alarm is still registered.
        PendingIntent existing = PendingIntent.getBroadcast(Constants.mContext, 0,
                new Intent(Constants.mContext, com.jaldevik.weixinmh.fun.alarm.ExtensionAlarmReceiver.class),
                PendingIntent.FLAG_NO_CREATE);
        // The stored "Y" flag means the repeating alarm is registered only once while the flag
        // stays set and its PendingIntent still exists (a reboot or force-stop drops it).
        if(!"Y".equals(isOpen) || existing == null){
            // The flag is stored before booking, so the next call sees it.
            SharedPreferenceManager.putKeyValues(Constants.mContext,"isAddTimeAlarm","Y");
            Intent intent = new Intent(Constants.mContext, com.jaldevik.weixinmh.fun.alarm.ExtensionAlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(Constants.mContext,
                    0, intent, 0);
            // ELAPSED_REALTIME_WAKEUP counts from boot, so starting at the current elapsedRealtime
            // fires the first broadcast immediately; repeats follow every 11 * 60 * 1000 = 660000
            // ms.
            long firstime = SystemClock.elapsedRealtime();
            AlarmManager am = (AlarmManager)Constants.mContext.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,11 * 60 * 1000, sender);
        }

    }
}
