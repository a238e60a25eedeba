/*
 * Runs a background polling loop that, while a user exists, syncs local data, pulls new messages
 * and raises notifications, and refreshes user info every six hours. onStart starts the loop once
 * through time_start, and time_stop, called from onDestroy, clears a shared static flag so the
 * loop ends. A fetch result of -1 counts as an error and triggers a delayed re-login. On the
 * second such error, notiAndStopService shows a refresh notice and stops the service. The timers,
 * the start flag, the error count and the message total are static, so they are shared by every
 * instance.
 */
package com.jaldevik.weixinmh.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.log.LogToos;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.db.user.UserDB;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.logicdata.SyncLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemNotificationLogic;
import com.jaldevik.weixinmh.web.message.Messages;
import com.jaldevik.weixinmh.web.thread.GetUserInfoFromWebThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 检测新消息服务
 * 
 * */
public class NewMessageService extends Service {
	/**
	 * Base sleep of the loop in milliseconds. A pass sleeps time on network type 1, time*3 on
	 * other networks, and time*5 when the user id is unset, so 60000 gives 1, 3 or 5 minutes.
	 */
	public static long time = 60000;
	public static  int count = 0;
	/**
	 * Volatile because time_stop writes it from another thread while the timer thread reads it in
	 * its loop.
	 */
	private static volatile boolean isStart = false;// 是否开启timer任务
	private UserBean userbean;
	/**
	 * With maxEerrorTimes 2, the first -1 result sets this to 1, sleeps 10 s and logs in again.
	 * The second sets it to 2 and stops the service. Only a nonzero message total resets it.
	 */
	private static int errorTimes = 0;
	private static int maxEerrorTimes = 2;
	/**
	 * Cleared by notiAndStopService, after which the loop of this instance stops fetching
	 * messages.
	 */
	private boolean isOpenUserInfo = true;
	public static int total = 0;
	// timer
	private static volatile Timer _mTimer = null;
	private static Timer _mTimer1 = null;

	@Override
	public void onCreate() {
		super.onCreate();
		SystemNotificationLogic.startNotification(getApplicationContext());
	}

	/**
	 * 检测或刷新登入
	 * */
	private void getUserInfo() {

		// Without network the method returns without changing errorTimes.
		if (!NetworkUtil.checkNet(this)) {
			return;
		}
		UserBean userBean = GetUserUtil.getUser();
		try {
			String cookie = GetUserUtil.getCookies();
			if (cookie != null && cookie.length() > 0) {
				// 拉取新消息
				total = WeChatLoader.getNewMessage(userBean, this);
				if (total == -1) {
					errorTimes++;
					if (errorTimes < maxEerrorTimes) {
						Thread.sleep(10000 * errorTimes);
						// A successful re-login calls getUserInfo again, so the fetch is repeated
						// within the same pass.
						login(userBean);
					} else {
						notiAndStopService();
					}
				} else if (total != 0) {
					if (UserSettingDB.getIsMessageAlert(userBean.getFakeId())) {
						SystemNotificationLogic.showNotification(0);// 消息通知提醒
					}
					errorTimes = 0;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * 通知提醒失败和停止程序
	 */
	private void notiAndStopService() {
		isOpenUserInfo = false;
		ServiceBroadcastReceiver.isOpenService = false;
		SharedPreferences stPreferences = getSharedPreferences("refreshtime",
				MODE_PRIVATE);
		// The "isRefresh" flag limits the refresh notice. The first call stores the time, clears
		// the flag and shows notice 2. Later calls show nothing and only re-arm the flag once
		// TimeUtil.over1Day reports the stored time, so the next call after that notifies again.
		if (stPreferences.getBoolean("isRefresh", true)) {
			long timelong = System.currentTimeMillis();
			SharedPreferences.Editor editor = stPreferences.edit();
			editor.putLong("timelong", timelong);
			editor.putBoolean("isRefresh", false);
			editor.commit();
			SystemNotificationLogic.showNotification(2);// 提示刷新通知
		} else {
			long time = stPreferences.getLong("timelong", 0);
			boolean is = TimeUtil.over1Day(time);
			if (is) {
				SharedPreferences.Editor editor = stPreferences.edit();
				editor.putBoolean("isRefresh", true);
				editor.commit();
			}
		}
		// Stops the service; its onDestroy runs time_stop and ends the polling loop.
		stopSelf();
	}

	/**
	 * 登录
	 * 
	 * @param userBean
	 */
	private void login(UserBean userBean) {
		int isLoginSuc = Messages.autoLoginBackGroud(getApplicationContext(),
				"service", null);
		// A result of 1 leads to another fetch, and 0 is retried up to three more times. Any other
		// value neither retries nor stops the service.
		if (isLoginSuc == 1) {
			getUserInfo();
		} else if (isLoginSuc == 0) {
			// 最多重试3次
			int i = 0;
			while (isLoginSuc == 0 && i < 3) {
				isLoginSuc = Messages.autoLoginBackGroud(
						getApplicationContext(), "service", null);
				i++;
			}
			if (isLoginSuc != 1) {
				notiAndStopService();
			}
		}
	}

	/**
	 * 开启定时任务
	 */
	private void time_start() {
		// The isStart guard keeps repeated onStart calls from creating a second loop.
		if (isStart == false) {
			isStart = true;
			_mTimer = new Timer();
			_mTimer1 = new Timer();
			// Scheduled once after MainActivity.alertTime. The task never returns until the loop
			// ends, so no period is needed.
			_mTimer.schedule(new myTaskTimer(),
					MainActivity.alertTime);
		}
	}

	/** 定时任务 */
	@SuppressLint("SimpleDateFormat")
	class myTaskTimer extends TimerTask {
		// The timer this task was scheduled on; a later time_start replaces it.
		private final Timer ownerTimer = _mTimer;

		@Override
		public void run() {
			// Runs once per task, and each Timer has its own thread, so the Looper is prepared
			// only once on that thread.
			Looper.prepare();
			// Timer.cancel does not interrupt a running task, so the loop exits only at this
			// check, after its current sleep. A loop whose timer was replaced also exits.
			while (isStart && ownerTimer == _mTimer) {

				ServiceBroadcastReceiver.lastStartTime = System
						.currentTimeMillis(); // 记录程序活动时间
				// The check below reads the id again, so an id set by initSystem is used in this
				// same pass.
				if (Constants.UserFakeID == null
						|| Constants.UserFakeID.equals("")) { // 初始化系统参数
					SystemLogic.initSystem(Constants.mContext);
				}
				if (Constants.UserFakeID != null
						&& !Constants.UserFakeID.equals("")) { // 系统参数是否设置好了
					UserDB.SyncDateToWeb();
					if (NetworkUtil.checkNet(NewMessageService.this)) {
						userbean = GetUserUtil.getUser();
						// Messages are fetched only when no notification is showing, fetching is
						// still enabled, and the user has both a token and a latest message id.
						if (!SystemNotificationLogic.isShowNotification
								&& isOpenUserInfo && userbean != null) {
							// 是否登录
							String Token = userbean.getToken();
							if (Token != null && Token.length() > 0) {
								String lastMsgId = userbean.getLatestMsgId();
								if (lastMsgId != null && lastMsgId.length() > 0) {
									getUserInfo();// 拉取新消息
									count = 0;

								}
							}
						}
						// 每隔6小时同步一次用户信息
						String hasQRcode = "";
						if(userbean != null){
							hasQRcode = GetUserUtil.getStringVules("login_user_ws"+userbean.getFakeId(),"hasQRcode");
						}
						try {
							long lastSynctime = 0;
							// A missing value leaves 0, so the first pass always syncs. For
							// example, a sync 7 hours ago gives 25,200,000 / 3,600,000 = 7, which
							// is at least 6. Text that is not a number throws, and the catch below
							// skips the sync.
							String lastSyc = SharedPreferenceManager.getSettingInfo("lastSyncTime");
							if(lastSyc!=null){
								lastSynctime = Long.valueOf(lastSyc);
							}
							long current = System.currentTimeMillis();
							long hours = (current-lastSynctime)/(1000 * 60 * 60);
							if(hours>=6){
								// With no user, hasQRcode stays empty and never equals "0".
								if(hasQRcode.equals("0")){
									new GetUserInfoFromWebThread().execute(NewMessageService.this,"hasQRcode");
								}
								
								// The timestamp is written before the updates, so a later
								// exception still delays the next sync by six hours.
								SharedPreferenceManager.setSettingInfo("lastSyncTime","" + System.currentTimeMillis());
								if(userbean!=null){
									UserDB.updateUser(userbean);
								}
								if(NetworkUtil.getNetworkType(Constants.mContext)==1){
									SyncLogic sync = new SyncLogic();
									sync.execute();
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}  catch (OutOfMemoryError e) {
						}
					}

					try {
						if(NetworkUtil.getNetworkType(Constants.mContext)!=1){
							Thread.sleep(time * 3);
						}else{
							Thread.sleep(time);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(time * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Cancelling drops pending tasks. A loop already running ends only at its next check of
	 * isStart.
	 */
	public static void time_stop() {
		if (isStart) {
			// 关闭timer
			LogToos.LogDebug("" + isStart);
			isStart = false;
			try {
				_mTimer.cancel();
				_mTimer1.cancel();

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts the loop only when a user is stored.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		userbean = GetUserUtil.getUser();
		if (userbean != null) {
			
			time_start();
		}
		super.onStart(intent, startid);
	}

	@Override
	public void onDestroy() {
		time_stop();
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable; it is only started.
		return null;
	}
}
