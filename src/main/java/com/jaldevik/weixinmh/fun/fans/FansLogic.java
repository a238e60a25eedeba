/*
 * Reads one page of recent followers for the current user from the local tb_fans table and posts
 * it to the given handler as message 0. The query runs on the calling thread, and an empty list is
 * still sent.
 */
package com.jaldevik.weixinmh.fun.fans;

import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用法：（新关注粉丝界面）从数据库中获取数据
 */
public class FansLogic {

    /**
     * 获取粉丝数据
     * 粉丝详细信息多次翻页，每页最多100个。时间为最近两天关注的粉丝
     */
    public static void getFans(int page, Handler handler) {
        // With a null handler nothing is queried or sent.
        if(handler != null){
            List<Map<String, String>> list_fans = new ArrayList<>();
            // Cutoff 48 hours back: 172800000 ms is subtracted, then the value is divided by 1000
            // to match F_AddTime, which is in seconds.
            long down_time = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000L);
            down_time = down_time / 1000;

            // Rows with F_AddTime of 0 are excluded, newest first. Page 2 gives offset 200, that
            // is rows 201 to 300.
            String sql = "select * from tb_fans WHERE  F_FakeID=? and F_AddTime!=0 and F_AddTime>=? " +
                    "ORDER BY F_AddTime DESC limit 100 offset " + (page * 100);
            String [] selectionArgs = new String [] { GetUserUtil.getUser().getFakeId(), down_time+""};
            list_fans = DBLogic.getData(sql, selectionArgs, Constants.fansDBHelper);

            Message msg = new Message();
            msg.what = 0;// 传递成功标记
            msg.obj = list_fans;// 传递内容
            handler.sendMessage(msg);
        }
    }
}
