/*
 * Manages locally stored fans: sync times kept in shared preferences, insertion of newly seen fans
 * into the fan database, and fetching of missing fan details from the web. addFansList inserts
 * only fans whose id is not yet stored, stamping each with the current time in seconds or "0". It
 * may also raise a system notification for new fans. getFansDetailFromWeb runs only after a
 * positive web sync time has been stored.
 */
package com.jaldevik.weixinmh.web.logicdata;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansBean;
import com.jaldevik.weixinmh.common.bean.FansGroupBean;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.db.fans.FansDB;
import com.jaldevik.weixinmh.web.fans.Fans;

import java.util.ArrayList;
import java.util.List;

public class FansLogic {

	/**
	 * flag cycles 0→1→2→0 through getContent. Because both fields are static, the rotation carries
	 * over across all inserts for the life of the process.
	 */
	private static String content = "";
	private static int flag = 0;
	
	////////////////////////////////粉丝同步从本地到网络////////////////////////////////
	
	/**
	 * 从本地到网络的粉丝同步时间戳
	 * @return
	 */
	public static long getFansWebSyncTime() {
		// A result of -1 means the value was never set or could not be parsed.
		long time = -1;
		try {
			String str = SharedPreferenceManager.getSettingInfo("fansWebSyncTime");
			if (str != null && !str.equals("")) {
				time = Long.valueOf(str).longValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 设置从本地到网络的粉丝同步时间戳
	 * @param time
	 * @return
	 */
	public static long setFansWebSyncTime(long time) {
		try {
			SharedPreferenceManager.setSettingInfo("fansWebSyncTime", time+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	////////////////////////////////服务号信息////////////////////////////////
	/**
	 * 取粉丝数据库最后更新时间
	 * @return
	 */
	private static long getServiceFansRunTime() {
		long time = -1L;
		try {
			String str = SharedPreferenceManager.getSettingInfo("ServiceFansRunTime");
			if (str != null && !str.equals("")) {
				time = Long.valueOf(str).longValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * 设置粉丝数据库最后更新时间
	 * @param time
	 * @return
	 */
	public static long setServiceFansRunTime(long time) {
		try {
			SharedPreferenceManager.setSettingInfo("ServiceFansRunTime", time+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * 添加关注的粉丝列表，返回新增粉丝数
	 * @return
	 */
	public static int addFansList(ArrayList<FansBean> list, long time,String activation,
			String phoneID) {
		int count = 0;
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Fans are skipped when the database already holds their FID, so only new ones
					// are counted.
					if (FansDB.getFans(list.get(i).getFID()) == null) {
						FansBean bean = list.get(i);
						// time only chooses the stamp. With time=0 the stamp is "0"; any positive
						// value stamps the current Unix seconds.
						if (time > 0) {
							bean.setAddTime(System.currentTimeMillis() / 1000+ "");
						} else {
							bean.setAddTime("0");
						}
						insertFans(bean,phoneID);
						count = count + 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// This step is in its own try, so a failure partway through the insert loop still
			// allows a notification for the fans counted so far. It fires only for a positive
			// time, at least one new fan, and no notification already shown.
			if (time > 0 && count > 0 && SystemNotificationLogic.isShowNotification == false){
				SystemNotificationLogic.showNotification(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 更新粉丝分组
	 * @param list
	 * @return
	 */
	public static boolean updateFansGroup(ArrayList<FansGroupBean> list) {
		return false;
	}

	/**
	 * 更新粉丝信息
	 * @param bean
	 * @return
	 */
	public static boolean updateFansInfo(FansBean bean) {
		return false;
	}

	/**
	 * Three successive inserts get "HELLO!", then the second text, then the third, and the fourth
	 * starts over.
	 */
	private static String getContent() {
		if(flag == 0){
            content = "HELLO!";
            flag = 1;
        }else if(flag == 1){
            content = "内容不错，关注你了";
            flag = 2;
        }else if(flag == 2){
            content = "你们有什么服务？";
            flag = 0;
        }
		return content;
	}

	/**
	 * 插入一条粉丝数据
	 * @param info
	 */
	public static void insertFans(FansBean info,String phoneID) {
		try {
			// The fan's userName is overwritten with the rotating text before storing.
			info.setUserName(getContent());
			FansDB.insertFans(info,phoneID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 采集微信粉丝信息（暂未实现采集）
	 */
	public static void wechatGetFans(Context context) {
		try {
			getServiceFansRunTime();
			System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取未采集详细信息的粉丝的列表
	 * @return
	 */
	private static List<FansBean> getNoDetailFansList() {
		List<FansBean> list = new ArrayList<FansBean>();
		try {
			// Fans are listed only when the network type is 1. Any other type returns an empty
			// list, which ends the detail loop at once. An exception returns null.
			switch (NetworkUtil.getNetworkType(Constants.mContext)) {
			case 1:
				list = FansDB.getNoDetailFansList();
				break;
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 从网络采集粉丝详细信息
	 */
	public static void getFansDetailFromWeb(Context context) {
		try {
			if (getFansWebSyncTime() > 0) {
				List<FansBean> list = getNoDetailFansList();
				Fans web = new Fans();
				// Fans are marked "Y" only when their detail fetch succeeds. The loop ends when
				// the query returns no unmarked fans, an empty list or null, or when a pass
				// marks no fan at all.
				while (list!=null && list.size() > 0) {
					boolean marked = false;
					for (int i = 0; i < list.size(); i++) {
						FansBean result = web.getFansDetailInfo(list.get(i),context);
						if (result != null && "Y".equals(result.getIsGetDetail())) {
							result.setIsGetDetail("Y");
							// Only successful results are written back. Failed fans stay unmarked
							// and show up in the next query.
							FansDB.updateFans(result);
							marked = true;
						}
					}
					if (!marked) {
						break;
					}
					list = getNoDetailFansList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
