/*
 * Holds process-wide state for the app: the single application instance, the shared Context slots,
 * SDK handles, a registry of open screens, lazily built image options, a few flags and one slot
 * per cross-screen callback interface. onCreate first sets the instance and the context slots. It
 * then initialises CrashHandler, RequestManager, ImageLoader, UserInfoUtil, SystemLogic and the
 * database, and finally starts RuleService. Screens join the registry through registerActivity,
 * and are finished all at once or by class.
 */
package com.jaldevik.weixinmh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.inter.ILoadImageClose;
import com.jaldevik.weixinmh.common.inter.ILoadRefreshData;
import com.jaldevik.weixinmh.common.inter.InFinish;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.fun.chat.IChatRefreshMessage;
import com.jaldevik.weixinmh.fun.community.IAttentionResult;
import com.jaldevik.weixinmh.fun.extension.IAddUserData;
import com.jaldevik.weixinmh.fun.extension.IPay;
import com.jaldevik.weixinmh.fun.graphic.IGroupInterface;
import com.jaldevik.weixinmh.fun.graphic.IGroupTimeSetting;
import com.jaldevik.weixinmh.fun.messagetool.IMessageWxRefresh;
import com.jaldevik.weixinmh.fun.mian.IMainViewPager;
import com.jaldevik.weixinmh.fun.mian.IRefreshContent;
import com.jaldevik.weixinmh.fun.mian.IRefreshTab;
import com.jaldevik.weixinmh.fun.mian.IStaraService;
import com.jaldevik.weixinmh.common.db.SqlDB;
import com.jaldevik.weixinmh.fun.rule.RuleService;
import com.jaldevik.weixinmh.fun.wxbusiness.IRefreshWebView;
import com.jaldevik.weixinmh.fun.wxbusiness.IanimImage;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用基类：保存全局对象、界面间回调、打开的界面（App 继承它）
 */
public class BaseApplication extends Application {

	/**
	 * Null until onCreate runs, which is why stopRulesService and BaseWMHActivity check for null.
	 */
	private static BaseApplication instanse;
	/** 最近创建的界面 */
	public static Context context;
	/** 旧界面使用的当前界面 */
	public static Activity currentActivity;
	public static boolean isCheckUpdate;
	public static IWXAPI sIWXAPI;
	public static Tencent sTencent;
	public static IWeiboShareAPI sIWeiboShareAPI;
	/**
	 * Created once at class load; getMywmParams returns this same object, so a change made by one
	 * caller is seen by all of them.
	 */
	private static WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	/**
	 * Open screens in registration order; every access synchronizes on the list itself.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private int width, height, densityDpi;
	private float density;
	/** 公众平台的 cookie */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Each option set stays null until its getter first builds it, and is reused afterwards.
	 */
	private DisplayImageOptions options, fadein, simpleBitmap, businessSimpleBitmap;
	private boolean refreshList, refresh, timeTask;

	private IRefreshTab iRefreshTab;
	private IMessageWxRefresh iMessageWxRefresh;
	private IChatRefreshMessage iChatRefreshMessage;
	private IRefreshContent iRefreshContent;
	private IGroupInterface iGroupInterface;
	private IGroupTimeSetting iGroupTimeSetting;
	private IStaraService istartService;
	private IAttentionResult iAttentionResult;
	private ILoadImageClose iLoadImageCloas;
	private ILoadRefreshData iLoadRefreshData;
	private IRefreshOrderData iRefreshOrderData;
	private IRefreshWebView iRefreshWebView;
	private IAddUserData iAddUserData;
	private IPay iPay;
	private IanimImage iAnimImage;
	private IMainViewPager iMainViewPager;
	private InFinish inFinish;

	public static BaseApplication getInstanse() {
		return instanse;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// These are set before any other setup, so code run by the initialisers below can already
		// reach the application and the shared contexts.
		instanse = this;
		context = this;
		Constants.mContext = this;
		CrashHandler.getInstance().init(this);
		RequestManager.getInstance().init(this);
		// This first call to getOptions builds the plain option set, and ImageLoader is configured
		// before any screen exists to display an image.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getOptions()).build());
		UserInfoUtil.init();
		// 恢复登录状态并建立本地数据库
		SystemLogic.initSystem(this);
		// 抓取规则等存放的数据库（RuleService 在任何界面之前就要用到）
		if (Constants.sqlDB == null) {
			// A database only gets created when none is set yet, so an instance made earlier is
			// kept.
			Constants.sqlDB = SqlDB.getInstance(this);
		}
		// 更新抓取规则（RuleService 完成后调用 stopRulesService）
		try {
			// A failure to start the service is only printed, so application startup is not
			// aborted.
			startService(new Intent(this, RuleService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopRulesService() {
		// Does nothing when called before onCreate has set the instance.
		if (instanse != null) {
			instanse.stopService(new Intent(instanse, RuleService.class));
		}
	}

	public static WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}

	/*************** 打开的界面 ***************/

	public void registerActivity(Activity activity) {
		synchronized (activities) {
			// Screens that are already finishing are pruned first; walking backwards keeps
			// removals from shifting indexes not yet visited. A screen already in the list is not
			// added twice, so [A finishing, B] plus C gives [B, C].
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (activities.get(i).isFinishing()) {
					activities.remove(i);
				}
			}
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	/** A destroyed screen hands the shared context slots that still hold it to the application. */
	public static void releaseContext(Activity activity) {
		// Each slot is switched only while it still holds this screen, so a newer screen keeps a
		// slot it already took: create A, create B, destroy A, and the slot stays on B.
		if (context == activity) {
			context = activity.getApplicationContext();
		}
		if (Constants.mContext == activity) {
			Constants.mContext = activity.getApplicationContext();
		}
	}

	/** 关闭全部界面 */
	public void finishActivities() {
		synchronized (activities) {
			for (Activity activity : activities) {
				// Screens that are already finishing are skipped, and the list is emptied
				// afterwards whether or not each screen has finished yet.
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activities.clear();
		}
	}

	/** 退出：关闭全部界面 */
	public void clearActivity() {
		finishActivities();
	}

	/** 退出登录状态下的界面 */
	public void exit() {
		finishActivities();
	}

	/** 关闭某一类界面 */
	public void finisActivityClass(Class<?> cls) {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity activity = activities.get(i);
				// Matches the exact class only, so subclasses of cls stay open; iterating
				// backwards keeps indexes valid while removing.
				if (activity.getClass().equals(cls)) {
					if (!activity.isFinishing()) {
						activity.finish();
					}
					activities.remove(i);
				}
			}
		}
	}

	/*************** 屏幕 ***************/

	public int getWidth() {
		// Screen metrics are plain stored values and stay 0 until a caller sets them.
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}

	/*************** 图片显示 ***************/

	public DisplayImageOptions getOptions() {
		if (options == null) {
			options = baseOptions().build();
		}
		return options;
	}

	public DisplayImageOptions getFadein() {
		if (fadein == null) {
			fadein = baseOptions().displayer(new FadeInBitmapDisplayer(300)).build();
		}
		return fadein;
	}

	public DisplayImageOptions getSimpleBitmap() {
		if (simpleBitmap == null) {
			// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
			simpleBitmap = baseOptions().bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return simpleBitmap;
	}

	public DisplayImageOptions getBusinessSimpleBitmap() {
		if (businessSimpleBitmap == null) {
			businessSimpleBitmap = baseOptions().bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}
		return businessSimpleBitmap;
	}

	private DisplayImageOptions.Builder baseOptions() {
		// Shared base for all four option sets: memory and disk caching, with EXIF orientation
		// honoured when decoding.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true);
	}

	/*************** 状态 ***************/

	public HashMap<String, String> getMap() {
		// Returns the stored map itself, so changes made through it persist; setMap replaces the
		// whole reference.
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public boolean isRefreshList() {
		return refreshList;
	}

	public void setRefreshList(boolean refreshList) {
		this.refreshList = refreshList;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public void setTimeTask(boolean timeTask) {
		this.timeTask = timeTask;
	}

	/*************** 界面间回调 ***************/

	public IRefreshTab getiRefreshTab() {
		// Each callback slot holds only the last listener set, or null before any is set; a new
		// set call replaces the previous listener.
		return iRefreshTab;
	}

	public void setiRefreshTab(IRefreshTab iRefreshTab) {
		this.iRefreshTab = iRefreshTab;
	}

	public IMessageWxRefresh getiMessageWxRefresh() {
		return iMessageWxRefresh;
	}

	public void setiMessageWxRefresh(IMessageWxRefresh iMessageWxRefresh) {
		this.iMessageWxRefresh = iMessageWxRefresh;
	}

	public IChatRefreshMessage getiChatRefreshMessage() {
		return iChatRefreshMessage;
	}

	public void setiChatRefreshMessage(IChatRefreshMessage iChatRefreshMessage) {
		this.iChatRefreshMessage = iChatRefreshMessage;
	}

	public IRefreshContent getiRefreshContent() {
		return iRefreshContent;
	}

	public void setiRefreshContent(IRefreshContent iRefreshContent) {
		this.iRefreshContent = iRefreshContent;
	}

	public IGroupInterface getiGroupInterface() {
		return iGroupInterface;
	}

	public void setiGroupInterface(IGroupInterface iGroupInterface) {
		this.iGroupInterface = iGroupInterface;
	}

	public IGroupTimeSetting getiGroupTimeSetting() {
		return iGroupTimeSetting;
	}

	public void setiGroupTimeSetting(IGroupTimeSetting iGroupTimeSetting) {
		this.iGroupTimeSetting = iGroupTimeSetting;
	}

	public IStaraService getIstartService() {
		return istartService;
	}

	public void setIstartService(IStaraService istartService) {
		this.istartService = istartService;
	}

	public IAttentionResult getiAttentionResult() {
		return iAttentionResult;
	}

	public void setiAttentionResult(IAttentionResult iAttentionResult) {
		this.iAttentionResult = iAttentionResult;
	}

	public ILoadImageClose getiLoadImageCloas() {
		return iLoadImageCloas;
	}

	public void setiLoadImageCloas(ILoadImageClose iLoadImageCloas) {
		this.iLoadImageCloas = iLoadImageCloas;
	}

	public ILoadRefreshData getiLoadRefreshData() {
		return iLoadRefreshData;
	}

	public void setiLoadRefreshData(ILoadRefreshData iLoadRefreshData) {
		this.iLoadRefreshData = iLoadRefreshData;
	}

	public IRefreshOrderData getiRefreshOrderData() {
		return iRefreshOrderData;
	}

	public void setiRefreshOrderData(IRefreshOrderData iRefreshOrderData) {
		this.iRefreshOrderData = iRefreshOrderData;
	}

	public IRefreshWebView getiRefreshWebView() {
		return iRefreshWebView;
	}

	public void setiRefreshWebView(IRefreshWebView iRefreshWebView) {
		this.iRefreshWebView = iRefreshWebView;
	}

	public IAddUserData getiAddUserData() {
		return iAddUserData;
	}

	public void setiAddUserData(IAddUserData iAddUserData) {
		this.iAddUserData = iAddUserData;
	}

	public void setiPay(IPay iPay) {
		this.iPay = iPay;
	}

	public IPay getiPay() {
		return iPay;
	}

	public void setiAnimImage(IanimImage iAnimImage) {
		this.iAnimImage = iAnimImage;
	}

	public void setiMainViewPager(IMainViewPager iMainViewPager) {
		this.iMainViewPager = iMainViewPager;
	}

	public InFinish getInFinish() {
		return inFinish;
	}

	public void setInFinish(InFinish inFinish) {
		this.inFinish = inFinish;
	}
}
