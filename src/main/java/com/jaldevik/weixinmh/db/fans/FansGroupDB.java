/*
 * Saves fan group rows into tb_fans_group through the shared Constants.fansDBHelper, doing nothing
 * when that helper is null, and offers a sync stub that returns 0.
 */
package com.jaldevik.weixinmh.db.fans;

import android.content.ContentValues;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansGroupBean;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

/**
 * 粉丝分组信息操作 增 删 改 查. 
 */
public class FansGroupDB {
	/** 表名. */
	private static String tableName = "tb_fans_group";

	/**
	 * 粉丝分组信息保存到本地数据库
	 * 
	 * @param bean
	 */
	public static void updateFansGroup(FansGroupBean bean) {
		if (Constants.fansDBHelper != null) {

			try {

				ContentValues values = new ContentValues();
				values.put("FG_GID", bean.getGID());
				values.put("FG_FakeID", bean.getFakeID());
				values.put("FG_Name", bean.getName());
				values.put("FG_Cnt", bean.getCnt());
				// OperateDBUtils.add receives FG_GID as the key column and the bean's GID as its
				// value, along with the full row; failures are printed and swallowed.
				OperateDBUtils.add(Constants.fansDBHelper, tableName,
						"FG_GID", new String[] { bean.getGID() }, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 
	 * 同步数据到服务器，当前不做任何操作
	 * 
	 * @return int
	 */
	public static int SyncDateToWeb(){
		return 0;
	}

}
