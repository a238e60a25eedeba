/*
 * AsyncTask that, for a logged-in account, refreshes the fans list from the platform and then
 * uploads each table's unsynced rows one after another. The summed counts are its result.
 */
package com.jaldevik.weixinmh.web.logicdata;

import android.os.AsyncTask;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.db.acquisition.AcquisitionDataDB;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.db.fans.FansDB;
import com.jaldevik.weixinmh.db.fans.FansGroupDB;
import com.jaldevik.weixinmh.db.log.ArticleLogDB;
import com.jaldevik.weixinmh.db.log.FansLogDB;
import com.jaldevik.weixinmh.db.log.MessageLogDB;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.db.user.UserDB;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.web.fans.Fans;

/**
 * 后台同步：从公众平台同步粉丝列表，然后把各表未同步的数据上传到后台，结果为上传的条数
 */
public class SyncLogic extends AsyncTask<Void, Void, Integer> {

	@Override
	protected Integer doInBackground(Void... params) {
		int count = 0;
		// With no account, nothing is synced and 0 is returned.
		if (Constants.UserFakeID == null || Constants.UserFakeID.length() == 0) {
			return count;
		}
		// A failing fans fetch is logged, and the uploads below still run.
		try {
			new Fans().wechatGetFans("service", Constants.mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The total adds up whatever each SyncDateToWeb returns. All of these calls run in turn on
		// this worker thread.
		count += UserDB.SyncDateToWeb();
		count += UserSettingDB.SyncDateToWeb();
		count += MessageDB.SyncDateToWeb();
		count += FansDB.SyncDateToWeb();
		count += FansGroupDB.SyncDateToWeb();
		count += FansLogDB.SyncDateToWeb();
		count += MessageLogDB.SyncDateToWeb();
		count += ArticleLogDB.SyncDateToWeb();
		count += ArticleListDB.SyncDateToWeb();
		count += AcquisitionDataDB.SyncDateToWeb();
		return count;
	}
}
