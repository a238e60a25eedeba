/*
 * Launch screen that decides where the user goes next. onCreate sends a version request, and its
 * reply arrives in callBackData. That reply either shows a non-cancelable update dialog or calls
 * getUsers, which checks stored login flags and credentials to choose between login and main.
 * loadAD may then show a cached start-page image with a countdown before jump, and gotoMain and
 * gotoLogin go through WelcomeActivity first when oneOpenDo set showWelcome. The skip label, an
 * image tap and the countdown all end in jump.
 */
package com.jaldevik.weixinmh.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.StartPageBean;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.db.SqlDB;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.JumpCountUtil;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.SystemUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.common.utils.WxUtils;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SplashActivity extends CommonBaseWXMHActivity implements
		IDialog {

	private TextView tvJump;
	private ImageView ivCotent;
	private boolean isJump;
	private int page;
	private String explain;
	// 指向登录页（true）还是主页(false)
	private boolean isGoLogin;

	/**
	 * Set by oneOpenDo on first launch or after an upgrade; it makes both gotoMain and gotoLogin
	 * open WelcomeActivity first.
	 */
	private boolean showWelcome;

	public UserBean nowBean;
	private DialogTools dialogTools;
	/**
	 * True until the first non-null reply reaches callBackData, so only that reply is parsed as
	 * version data; later replies are treated as user fields.
	 */
	private boolean isRuleLogic = true;
	/**
	 * Start page that loadAD is showing; onClick needs it non-null to open its link, so image taps
	 * do nothing when no start page was shown.
	 */
	private StartPageBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SettingURL.getWebUrl(this);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The window flags above must be set before any content is added, which is why
		// setContentView comes after them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		AppUtils.getPackageInfo(this);
		ivCotent = (ImageView) findViewById(R.id.splash_layout_image);
		ivCotent.setOnClickListener(this);
		tvJump = (TextView) findViewById(R.id.tv_accounts);
		tvJump.setOnClickListener(this);

		// The shared database handle is created once and then reused through Constants.
		if (Constants.sqlDB == null) {
			Constants.sqlDB = SqlDB.getInstance(this);
		}

		isJump = true;
		// -1 when the launching intent carries no page; gotoMain passes it on unchanged to
		// MainActivity.
		page = getIntent().getIntExtra("page", -1);

		// 获取系统数据
		SystemUtils.getSystemInfo(thisActivity, false);

		// Must run before any jump, because gotoMain and gotoLogin read the showWelcome flag it
		// sets.
		oneOpenDo();
		// 获取版本信息
		new LogicAPINetData(this).execute(SettingURL.getVersionMsg, null, "");
		// 获取渠道id
		String mainKey = App.getMainKey(this);
		// Two channel keys get a different splash image; every other key keeps the layout's image.
		if (TextUtils.equals(mainKey, "weinxinmessagehelper02")
				|| TextUtils.equals(mainKey, "weinxinmessagehelper16")) {
			ivCotent.setImageResource(R.drawable.ic_wlecome2);
		}
	}

	/**
	 * 判断是否是首次安装和打开，或版本已更新
	 */
	private void oneOpenDo() {
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);

			// Example: stored versionCode 12 and installed 13 show the welcome once, and the saved
			// values stop it on the next launch.
			if (UserInfoUtil.isOne
					|| UserInfoUtil.versionCode < pi.versionCode) {
				UserInfoUtil.saveIsOne(false);
				UserInfoUtil.saveVersionCode(pi.versionCode);
				showWelcome = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 新版本提示
	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		if (object != null) {
			// 版本升级,应该返回的数据
			if (isRuleLogic) {
				isRuleLogic = false;
				// Only the data object of the first result entry is read, for lowVersion and
				// explain.
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> result = JSONTool
						.getResultStr(object + "");
				if (result == null || result.isEmpty()) {
					getUsers();
					return;
				} else {
					Map<String, String> map = JSONTool.getBaseObjectRules(
							result.get(0), "data");
					if (map != null && !map.isEmpty()) {
						boolean isUpdate = AppUtils.checkUpdate(
								map.get("lowVersion"), this);
						AppUtils.getPhoneInfo();
						explain = map.get("explain");

						// checkUpdate returning false means an update is required. The dialog
						// cannot be cancelled and getUsers is not called, so only the dialog's
						// view, which opens the app market, acts from here.
						if (!isUpdate) {
							// 可更新到新版本
							// 弹窗提示
							if (dialogTools == null) {
								dialogTools = new DialogTools(this,
										R.style.register_dialog, this,
										R.layout.view_login_dialog_layout);
							}
							dialogTools.setCancelable(false);
							dialogTools.show();
						} else {
							// 登陆
							getUsers();
						}
					} else {
						getUsers();
					}
				}
			} else {
				// Each key of the data map is saved in a file named by the user's fakeId. A
				// non-empty fakeID key first replaces the user's fakeId unless
				// MainActivity.isPhoneLogin is set, so keys handled after it go to the new id's
				// file.
				UserBean user = GetUserUtil.getUser();
				if (user != null && object != null) {

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> result = JSONTool
							.getResultStr(object.toString());
					if (result != null && !result.isEmpty()) {
						Map<String, String> map = JSONTool.getBaseObjectRules(
								result.get(0), "data");
						if (map != null && !map.isEmpty()) {
							Set<String> keys = map.keySet();
							for (String key : keys) {
								if (TextUtils.equals("fakeID", key)
										&& !TextUtils.isEmpty(map.get(key))
										&& !MainActivity.isPhoneLogin) {
									user.setFakeId(map.get(key));
									GetUserUtil.updateUser(user);
								}
								GetUserUtil.saveCommonFile(
										"login_user_ws"
												+ user.getFakeId(), key, map
												.get(key) + "");
							}
						}
					}
				}
				// 获取用户信息
				getUsers();
			}

		} else {
			// 登陆
			getUsers();
		}

	}

	/**
	 * 检测用户再这台手机有没有登陆过
	 */
	private void getUsers() {
		// 判断是否授权登录过
		if (GetUserUtil
				.getBooleanVules("login_user_setting_file",
						"isAuthorizationLoin")) {
			// A past authorized login goes straight to main without checking any stored
			// credentials.
			loadAD(false);
			return;
		}

		// 判断是否是手机登陆
		UserBean user = GetUserUtil.getUser();
		// Phone-login users skip the credential checks: islogin is cleared and MainActivity is
		// opened with isLogin false.
		if (user != null && user.isPhoneLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isLogin", false);
			GetUserUtil.saveCommonFile("login_user_setting_file",
					"islogin", false);
			StartIntent.getStartIntet().startIntentPutActivity(this,
					MainActivity.class, map);
			finish();
			return;
		}

		// 判断是否登陆过
		if (GetUserUtil.getBooleanVules("login_user_setting_file",
				"islogin")) {
			// 已经存在查看最后登陆用户
			ArrayList<UserBean> usersList = SharedPreferenceManager
					.getUserGroup(getApplicationContext());

			// Only the first stored user is checked, and any empty credential field sends the user
			// to login.
			if (usersList != null && usersList.size() > 0) {
				UserBean item = usersList.get(0);
				if (item == null || item.getFakeId() == null
						|| "".equals(item.getFakeId())) {
					loadAD(true);
					return;
				}
				if (item.getUserName() == null || "".equals(item.getUserName())
						|| item.getPwd() == null || "".equals(item.getPwd())
						|| item.getSlaveSid() == null
						|| "".equals(item.getSlaveSid())
						|| item.getSlaveUser() == null
						|| "".equals(item.getSlaveUser())
						|| item.getDataBizuin() == null
						|| "".equals(item.getDataBizuin())
						|| item.getDataTicket() == null
						|| "".equals(item.getDataTicket())
						|| "".equals(item.getIsWx_name())) {
					loadAD(true);
					return;
				} else {
					// 获取当前用户
					UserBean nowBean = GetUserUtil.getUser();
					// The current user also needs every session field filled and isWx_name equal
					// to "1" to enter main without logging in again.
					if (nowBean.getDataBizuin() != null
							&& nowBean.getDataBizuin().length() > 0
							&& nowBean.getDataTicket() != null
							&& nowBean.getDataTicket().length() > 0
							&& nowBean.getSlaveUser() != null
							&& nowBean.getSlaveUser().length() > 0
							&& nowBean.getSlaveSid() != null
							&& nowBean.getSlaveSid().length() > 0
							&& "1".equals(nowBean.getIsWx_name())
							&& nowBean.getIsWx_name().length() > 0) {
						// 直接进入应用
						loadAD(false);
						return;
					} else {
						// 联网进行登陆
						loadAD(true);
						return;
					}
				}
			} else {// 没有用户
				loadAD(true);
				return;
			}
		} else {
			// 从未登陆过
			loadAD(true);
			return;
		}
	}

	private void loadAD(final boolean isToLogin) {
		this.isGoLogin = isToLogin;
		SystemInfoBean systemInfoBean = ObjectCacheUtils.readObject(
				SystemInfoBean.class, "SystemInfoBean", this);
		// With no cached start page, navigation happens at once.
		if (systemInfoBean == null || systemInfoBean.getStartPage() == null) {
			jump(isToLogin);
			return;
		}

		final StartPageBean startPageBean = systemInfoBean.getStartPage();
		// 是否不显示
		if (!"1".equals(startPageBean.getShowStartPage())) {
			jump(isToLogin);
			return;
		}

		// 显示时间
		final int delayMillis = startPageBean.getStarePageTime();
		String appStartTime = SharedPreferenceManager.getValues(thisActivity,
				"HotStartBetweenTime");
		// A missing stored time reads as 0.
		long start = Long.parseLong(TextUtil.isEmpty(appStartTime, "0"));
		// Example: interval 30 and last shown 45 s ago gives 45000 > 30000, so a hot start skips
		// the start page.
		if (App.isHot
				&& System.currentTimeMillis() - start > startPageBean
						.getHotStartBetweenTime() * 1000) {
			// 此为应用程序热启动，并且时间间隔大于所设间隔时间
			jump(isToLogin);
			return;
		}

		tvJump.setVisibility(View.VISIBLE);
		bean = startPageBean;

		// The timestamp, App.isHot and the cache are saved as soon as the load begins, not when it
		// ends, so the next hot-start check measures from this attempt.
		systemInfoBean.setListLoad(System.currentTimeMillis());
		ImageLoaderTools.getBitmap(startPageBean.getStartPageImage(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed or cancelled load, or a null bitmap, falls back to jumping
						// straight away.
						jump(isToLogin);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							ivCotent.setImageBitmap(loadedImage);
							// 倒计时，当执行完毕后跳转
							startJump(isToLogin, delayMillis);
						} else {
							jump(isToLogin);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						jump(isToLogin);
					}
				});
		SharedPreferenceManager.putKeyValues(thisActivity,
				"HotStartBetweenTime", System.currentTimeMillis() + "");
		App.isHot = true;
		ObjectCacheUtils.saveObject(systemInfoBean,
				"SystemInfoBean", this);
	}

	private void startJump(final boolean isToLogin, int delayMillis) {
		// Example: 3 gives a 3000 ms countdown shown in tvJump that ticks every 1000 ms.
		JumpCountUtil jumpCountUtil = new JumpCountUtil(
				delayMillis * 1000, 1000L,
				tvJump, this);
		jumpCountUtil.setListener(new JumpCountUtil.Listerer() {
			@Override
			public void onListerer() {
				// isJump is set to true in onCreate.
				if (!isJump) {
					return;
				}
				jump(isToLogin);

			}
		});
		jumpCountUtil.start();
	}

	private void jump(final boolean isToLogin) {
		if (isToLogin) {
			gotoLogin();
		} else {
			gotoMain();
		}

	}

	private void gotoMain() {
		// When the skip label, an image tap or the countdown calls jump after another has already
		// finished this activity, the later call returns here.
		if (thisActivity == null || isFinishing() || isDestroy) {
			return;
		}

		SystemLogic.initSystem(getApplicationContext());

		// 跳转到引导界面或主页
		Intent intent = new Intent();
		if (showWelcome) {
			intent.putExtra("jump", 1);
			intent.setClass(SplashActivity.this, WelcomeActivity.class);
		} else {
			intent.putExtra("isLogin", true);
			intent.putExtra("page", page);
			Log.i("getView", "page=" + page);
			intent.setClass(SplashActivity.this, MainActivity.class);
		}

		// 链接直接跳转 如果插入在相应的页面下
		Intent webPageIntent = toWebPage();

		if (webPageIntent != null) {
			// startActivities puts the web page above the main screen, so Back returns to main.
			startActivities(new Intent[] { intent, webPageIntent });
		} else {
			startActivity(intent);
		}

		finish();
	}

	private void gotoLogin() {

		if (thisActivity == null || isFinishing() || isDestroy) {
			return;
		}
		if (showWelcome) {
			// 跳转到引导界面
			Intent intent = new Intent();
			// 0 tells WelcomeActivity to go on to login afterwards.
			intent.putExtra("jump", 0);
			intent.setClass(SplashActivity.this, WelcomeActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("fromWelcome", true);
			intent.setClass(SplashActivity.this, LoginModeActivity.class);
			Intent webPageIntent = toWebPage();
			if (webPageIntent != null) {
				startActivities(new Intent[] { intent, webPageIntent });
			} else {
				startActivity(intent);
			}
		}

		finish();
	}

	private Intent toWebPage() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush lifecycle tracking, paired with the call in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void resultDialogView(View view) {
		// 标题
		TextView tvTitle = (TextView) view
				.findViewById(R.id.view_login_dialog_layout_title);
		TextView tvExplain = (TextView) view
				.findViewById(R.id.view_login_dialog_layout_content);
		// The dialog is filled with the explain text from the version reply.
		tvTitle.setText("发现新版本");
		tvExplain.setText(explain);
		view.findViewById(R.id.view_login_dialog_layout).setOnClickListener(
				this);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_accounts:
			jump(isGoLogin);
			break;
		case R.id.splash_layout_image: {
			// jump runs first and finishes this screen. Then the start-page URL's userName
			// parameter and decoded path parameter are passed to WxUtils.playMiniApp.
			if (bean != null && !TextUtils.isEmpty(bean.getStartpageURL())) {
				jump(isGoLogin);
				Uri uri = Uri.parse(bean.getStartpageURL());
				WxUtils.playMiniApp(this, uri.getQueryParameter("userName"),
						Uri.decode(uri.getQueryParameter("path")));
			}

			break;
		}
		// The update dialog's root view opens the app market.
		case R.id.view_login_dialog_layout:
			AppUtils.toAppMarket(this);
			break;
		default:
			break;
		}
	}

}
