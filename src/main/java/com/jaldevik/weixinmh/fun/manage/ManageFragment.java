/*
 * Builds the management tab: when the view is created, it reads cached system info and cached
 * counters, then uses the static login flags in MainActivity to choose which banners show and
 * which of the four feature tiles look active. It then requests yesterday's new-follower count. A
 * pull to refresh, or a later resume, fetches the follower and account summary. Both kinds of
 * reply pass through responseListener, keyed by action ID 2 or 3, which caches values in
 * SPAccounts and updates the counters. onClick repeats the same flag checks, so each tile either
 * opens its feature or sends the user to login, authorization or identity screens. The isRefresh
 * flag links onRefresh to whichever callback ends the refresh animation.
 */
package com.jaldevik.weixinmh.fun.manage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.FansDataBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserAddBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WeChatResultBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.WxUtils;
import com.jaldevik.weixinmh.fun.analysis.DataAnalysisActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.graphic.GroupMainActivity;
import com.jaldevik.weixinmh.fun.imagematerial.ImageMaterialMainActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.messagetool.MessageFragment;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.jaldevik.weixinmh.web.logicdata.FansMessageLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the refresh listener of zdy_refresh and as the click listener of every
 * tappable view bound in initView; onClick switches on the view ID to tell them apart.
 */
public class ManageFragment extends BaseWMHFragment implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * The animation started by a pull is ended only by the refreshFinish calls in onRefresh,
	 * refreshErrorListener and the action-3 response.
	 */
	private PullToRefreshLayout zdy_refresh;

	/**
	 * Root view inflated in onCreateView; every findViewById in initView goes through it, so
	 * initView must run after inflation.
	 */
	private View fragment;

	/** 粉丝新增数 */
	private TextView tv_newAdd;

	/** 粉丝消息 */
	private TextView tv_fanMsessage;

	/**
	 * Total follower count; filled from the cached "tatalFanNum" when it is positive, and from
	 * action-3 replies under public-number login.
	 */
	private TextView tv_total;

	/** 粉丝消息 */
	private LinearLayout ll_fanMsessage;

	/** 数据分析 */
	private LinearLayout ll_dataAnalysis;

	/** 图文素材 */
	private LinearLayout ll_graphicMaterial;

	/** 群发文章 */
	private LinearLayout ll_massArticle;

	/** 未登录 */
	private TextView tv_noLogin;

	/** 重新登录 */
	private TextView tv_reLogin;

	/** 组件使用权限 */
	private RelativeLayout rl_authorizeError;

	/**
	 * Shown for no login and for phone login without a bound account; nothing in this class hides
	 * it again.
	 */
	private LinearLayout ll_noLogin;
	/** 实名认证用户文字 */
	private RelativeLayout rl_lt_app;
	/**小程序主体**/
	private LinearLayout llLittleApp;
	/**知道更多**/
	private TextView tvKnowMore;
	/**文本**/
	private TextView tv_authorizeHint1,tv_authorizeHint2,tv_authorizeHint3,tv_authorizeHint4;
	/**关闭**/
	private ImageView ivClosed;

	/** 公众号登录过期 */
	private RelativeLayout rl_publicNumError;

	/** 粉丝增长的布局 */
	private LinearLayout ll_fans;

	/**
	 * Read from the object cache in initView and possibly null; each use checks it and its
	 * little-app part before reading the little-app settings.
	 */
	private SystemInfoBean systemInfoBean;

	/**
	 * One Intent reused for every navigation; setClass only swaps the target, so a "reload" extra
	 * put once stays on the object for later launches.
	 */
	private Intent intent = new Intent();

	/**
	 * initView reads the user bean again, so the token used by getYesterdayData is the one current
	 * when the view is built.
	 */
	private UserBean mUserBean = Constants.getUserBean();

	/**
	 * Holds yesterday's new-follower count parsed from action-2 replies, before it is cached and
	 * shown.
	 */
	private UserAddBean mUserAddBean = new UserAddBean();
	/**
	 * Set only by onRefresh. Cleared when an action-3 response or a fan-data error arrives, which
	 * is what ends the refresh animation.
	 */
	private boolean isRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Records action code 1000000 each time the view is created.
		ExtensionLogic.saveAction(1000000, fragmentActivity);
		// attachToRoot is false because the fragment hands the view back to its container itself.
		fragment = inflater.inflate(R.layout.fragment_manage, container, false);
		initView();
		return fragment;
	}

	private void initView() {
		// The cached little-app settings decide whether the little-app banner replaces the
		// authorize error banner and whether the top tip appears.
		systemInfoBean=ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", getActivity());
		zdy_refresh = ((PullToRefreshLayout) fragment.findViewById(R.id.zdy_refresh));
		mUserBean = Constants.getUserBean();
		ll_noLogin = ((LinearLayout) fragment.findViewById(R.id.ll_noLogin));
		tv_noLogin = ((TextView) fragment.findViewById(R.id.tv_noLogin));
		rl_lt_app=(RelativeLayout) fragment.findViewById(R.id.rl_lt_app);
		tvKnowMore=(TextView) fragment.findViewById(R.id.tv_kown_more);
		llLittleApp=(LinearLayout) fragment.findViewById(R.id.ll_little_app);
		ivClosed=(ImageView) fragment.findViewById(R.id.iv_closed);
		// The fragment handles these taps itself through the matching cases in onClick.
		ivClosed.setOnClickListener(this);
		tvKnowMore.setOnClickListener(this);
		rl_authorizeError = ((RelativeLayout) fragment.findViewById(R.id.rl_authorizeError));
		tv_authorizeHint1 = ((TextView) fragment.findViewById(R.id.tv_authorizeHint1));
		tv_authorizeHint2 = ((TextView) fragment.findViewById(R.id.tv_authorizeHint2));
		tv_authorizeHint3 = ((TextView) fragment.findViewById(R.id.tv_authorizeHint3));
		tv_authorizeHint4 = ((TextView) fragment.findViewById(R.id.tv_authorizeHint4));
		rl_publicNumError = ((RelativeLayout) fragment.findViewById(R.id.rl_publicNumError));
		tv_reLogin = ((TextView) fragment.findViewById(R.id.tv_reLogin));

		ll_fans = ((LinearLayout) fragment.findViewById(R.id.ll_fans));
		tv_newAdd = ((TextView) fragment.findViewById(R.id.tv_newAdd));
		tv_fanMsessage = ((TextView) fragment.findViewById(R.id.tv_fanMsessage));
		tv_total = ((TextView) fragment.findViewById(R.id.tv_total));
		ll_fanMsessage = ((LinearLayout) fragment.findViewById(R.id.ll_fanMsessage));
		ll_dataAnalysis = ((LinearLayout) fragment.findViewById(R.id.ll_dataAnalysis));
		ll_graphicMaterial = ((LinearLayout) fragment.findViewById(R.id.ll_graphicMaterial));
		ll_massArticle = ((LinearLayout) fragment.findViewById(R.id.ll_massArticle));
		rl_lt_app.setOnClickListener(this);
		zdy_refresh.setOnRefreshListener(this);
		tv_noLogin.setOnClickListener(this);
		tv_authorizeHint2.setOnClickListener(this);
		tv_authorizeHint3.setOnClickListener(this);
		// Same view as tv_reLogin, looked up again.
		fragment.findViewById(R.id.tv_reLogin).setOnClickListener(this);

		ll_fanMsessage.setOnClickListener(this);
		ll_dataAnalysis.setOnClickListener(this);
		ll_graphicMaterial.setOnClickListener(this);
		ll_massArticle.setOnClickListener(this);

		// The v_ views share their cases with the ll_ tiles in onClick, so tapping either opens
		// the same feature.
		fragment.findViewById(R.id.v_fanMsessage).setOnClickListener(this);
		fragment.findViewById(R.id.v_dataAnalysis).setOnClickListener(this);
		fragment.findViewById(R.id.v_graphicMaterial).setOnClickListener(this);
		fragment.findViewById(R.id.v_massArticle).setOnClickListener(this);

		isCreateView = true;
		// Cached counters show at once, before any network reply; a stored or default 0 leaves the
		// layout's default text in place.
		int tatalFanNum = (Integer) SPAccounts.get("tatalFanNum", 0);
		if (tatalFanNum > 0) {
			tv_total.setText(tatalFanNum + "");
		}
		int newAddFansNum = (Integer) SPAccounts.get("newAddFansNum", 0);
		if (newAddFansNum > 0) {
			tv_newAdd.setText(newAddFansNum + "");
		}
		// The unread badge shows only for a positive cached count; later action-3 replies and
		// onResume update it.
		int unreadMsgNum = (Integer) SPAccounts.get("unreadMsgNum", 0);
		if (unreadMsgNum > 0) {
			tv_fanMsessage.setVisibility(View.VISIBLE);
		} else {
			tv_fanMsessage.setVisibility(View.GONE);
		}

		// The branches below run in a fixed order, and the first match wins. For example,
		// isAuthorizeLogin true with both isVerify and isAuthorizeEnough false takes the
		// unverified branch and never shows the re-authorize link. Alpha 0.4 only dims a tile;
		// taps still reach onClick, which reroutes them.
		if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin || MainActivity.isPhoneLogin) {

			if (MainActivity.isAuthorizeLogin && !MainActivity.isVerify) {//没有实名认证
				// Counts how many times this view has been built under an unverified authorize
				// login. The stored value is 0 the first time, 1 the second and 2 the third, so
				// the little-app banner replaces the error banner from the third build on, if the
				// cached settings enable it.
				int authorizeLoginCount=SharedPreferenceManager.getValuesOfInt(getActivity(), "AuthorizeLoginCount", 0);
				if(systemInfoBean!=null&&systemInfoBean.getLittleApp()!=null&&systemInfoBean.getLittleApp().getShowLittleAPP()==1&&authorizeLoginCount>=2){
					rl_lt_app.setVisibility(View.VISIBLE);
					rl_authorizeError.setVisibility(View.GONE);
					tv_authorizeHint4.setVisibility(View.GONE);
				}else{
					rl_authorizeError.setVisibility(View.VISIBLE);
					rl_lt_app.setVisibility(View.GONE);
					tv_authorizeHint1.setText("仅能使用“粉丝消息”实时提醒功能");
					tv_authorizeHint3.setText(Html.fromHtml("<u>使用完整功能</u>"));
					tv_authorizeHint4.setVisibility(View.VISIBLE );
					//为数据分析设置不可点击的状态
					ll_dataAnalysis.setAlpha(0.4F);
					//为图文素材设置不可点击的状态
					ll_graphicMaterial.setAlpha(0.4F);
					//为群发文章设置不可点击的状态
					ll_massArticle.setAlpha(0.4F);
				}
				// The follower panel is hidden here whichever banner was chosen.
				ll_fans.setVisibility(View.GONE);
				rl_publicNumError.setVisibility(View.GONE);
				// hint2 is the re-authorize link, which only the insufficient-permission branch
				// uses.
				tv_authorizeHint2.setVisibility(View.GONE );
				// The increment is stored after the check above, so the current build still uses
				// the old count.
				authorizeLoginCount+=1;
				SharedPreferenceManager.putKeyValuesOfInt(getActivity(), "AuthorizeLoginCount", authorizeLoginCount);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isAuthorizeEnough) {// 微信模块权限不足
				rl_lt_app.setVisibility(View.GONE);
				rl_authorizeError.setVisibility(View.VISIBLE);
				rl_publicNumError.setVisibility(View.GONE);
				ll_fans.setVisibility(View.GONE);
				tv_authorizeHint1.setText("权限不足，请");
				tv_authorizeHint2.setText(Html.fromHtml("<u>重新授权</u>"));
				tv_authorizeHint3.setVisibility(View.GONE );
				tv_authorizeHint4.setVisibility(View.GONE );
			} else if (MainActivity.isPublicNumLogin && MainActivity.isOverdue) {// 公众号登录过期
				rl_lt_app.setVisibility(View.GONE);
				rl_authorizeError.setVisibility(View.GONE);
				rl_publicNumError.setVisibility(View.VISIBLE);
				ll_fans.setVisibility(View.GONE);
				tv_reLogin.setText(Html.fromHtml("<u>重新登录</u>"));
				//为数据分析设置不可点击的状态
				ll_dataAnalysis.setAlpha(0.4F);
				//为图文素材设置不可点击的状态
				ll_graphicMaterial.setAlpha(0.4F);
				//为群发文章设置不可点击的状态
				ll_massArticle.setAlpha(0.4F);
			} else if (MainActivity.isPhoneLogin) { // 暂时没绑定公众号
				// Phone login with no bound account: all four tiles are dimmed and the link offers
				// account binding.
				rl_lt_app.setVisibility(View.GONE);
				ll_noLogin.setVisibility(View.VISIBLE);
				rl_authorizeError.setVisibility(View.GONE);
				rl_publicNumError.setVisibility(View.GONE);
				ll_fans.setVisibility(View.GONE);
				tv_noLogin.setText(Html.fromHtml("<u>绑定公众号</u>"));
				//为粉丝消息设置不可点击的状态
				ll_fanMsessage.setAlpha(0.4F);
				//为数据分析设置不可点击的状态
				ll_dataAnalysis.setAlpha(0.4F);
				//为图文素材设置不可点击的状态
				ll_graphicMaterial.setAlpha(0.4F);
				//为群发文章设置不可点击的状态
				ll_massArticle.setAlpha(0.4F);
			} else {
				//为粉丝消息设置可点击的状态
				ll_fanMsessage.setAlpha(1.0F);
				//为数据分析设置可点击的状态
				ll_dataAnalysis.setAlpha(1.0F);
				//为图文素材设置可点击的状态
				ll_graphicMaterial.setAlpha(1.0F);
				//为群发文章设置可点击的状态
				ll_massArticle.setAlpha(1.0F);
			}
		} else {
			// No login flag is set: the same no-login panel shows, with a login link in place of
			// the binding link.
			ll_noLogin.setVisibility(View.VISIBLE);
			rl_authorizeError.setVisibility(View.GONE);
			rl_publicNumError.setVisibility(View.GONE);
			rl_lt_app.setVisibility(View.GONE);
			ll_fans.setVisibility(View.GONE);
			tv_noLogin.setText(Html.fromHtml("<u>公众号登录</u>"));
			//为粉丝消息设置不可点击的状态
			ll_fanMsessage.setAlpha(0.4F);
			//为数据分析设置不可点击的状态
			ll_dataAnalysis.setAlpha(0.4F);
			//为图文素材设置不可点击的状态
			ll_graphicMaterial.setAlpha(0.4F);
			//为群发文章设置不可点击的状态
			ll_massArticle.setAlpha(0.4F);
		}
		//显示关闭
		showTopTips();
		// Runs last, after all views are bound, because the reply writes to tv_newAdd.
		getYesterdayData();
	}
	
	/**显示top*/
	private void showTopTips(){
		// Defaults to true until iv_closed stores false, so a closed tip stays closed across
		// launches.
		boolean showTops=SharedPreferenceManager.getValuesOfBoolean(getActivity(), "showTopTips", true);
		// Needs some login flag, a tip not yet dismissed, and little-app display enabled in the
		// cached settings.
		if ((MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin || MainActivity.isPhoneLogin)&&showTops&&systemInfoBean!=null&&systemInfoBean.getLittleApp()!=null&&systemInfoBean.getLittleApp().getShowLittleAPP()==1) {
			llLittleApp.setVisibility(View.VISIBLE);
		}else{
			llLittleApp.setVisibility(View.GONE);
		}
	}

	private void getYesterdayData() {
		// With no login flag set, there is nothing to request and tv_newAdd keeps its cached
		// value.
		if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin && !MainActivity.isPhoneLogin) {
			return;
		}
		if (MainActivity.isAuthorizeLogin) { // 授权
			// Under authorize login, posts parameters built by ExtensionParam for the app key.
			// Errors go to errorListener(false) rather than refreshErrorListener, since no refresh
			// depends on this request.
			RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(2), errorListener(false)) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					ExtensionParam extensionParam = new ExtensionParam(getActivity());
					return extensionParam.getFansGrowthData(Constants.appKey);
				}
			});

		} else {
			// Any login that is not authorize, phone-only included, takes this branch: a GET to
			// the user-analysis endpoint, carrying the token in the query string, a Referer for
			// the home page and the session cookies.
			String url = "https://mp.weixin.qq.com/misc/useranalysis?&token=" + mUserBean.getToken() + "&lang=zh_CN&f=json";
			String referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token=" + mUserBean.getToken();
			Map<String, String> header = new HashMap<String, String>();
			header.put("Referer", referer);
			header.put("Cookie", GetUserUtil.getCookies());
			// The error listener is null, so a failed request produces no callback here.
			RequestManager.getInstance().get(false, TAG, new StringRequest(Request.Method.GET, url, responseListener(2), null, header));
		}

	}

	/**
	 * Both branches report through action 3 and refreshErrorListener; phone-only login sends
	 * nothing, and onRefresh never calls this without authorize or public-number login.
	 */
	private void getFansData() {
		if (MainActivity.isAuthorizeLogin) { // 授权
			RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(3), refreshErrorListener) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					ExtensionParam extensionParam = new ExtensionParam(getActivity());
					return extensionParam.getGzhInfo(Constants.appKey);
				}
			});

		} else if (MainActivity.isPublicNumLogin) {
			// Reads the user bean fresh instead of using mUserBean.
			UserBean userBean = Constants.getUserBean();
			String url = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&f=json&token=" + userBean.getToken();
			String referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token=" + userBean.getToken();
			Map<String, String> header = new HashMap<String, String>();
			header.put("Referer", referer);
			header.put("Cookie", GetUserUtil.getCookies());
			RequestManager.getInstance().get(false, TAG, new StringRequest(Request.Method.GET, url, responseListener(3), refreshErrorListener, header));
		}
	}

	/**
	 * Ends the animation only when onRefresh started the request; errors from fetches started by
	 * onResume change nothing.
	 */
	private Response.ErrorListener refreshErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (isRefresh) {
				zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				isRefresh = false;
			}
		}
	};

	@Override
	public Response.Listener<String> responseListener(final int actionID) {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				switch (actionID) {
				case 2:
					LogUtils.showLog("获取往日数据", response);
					// Branches on the login flags as they stand when the reply arrives, not when
					// the request was sent.
					if (MainActivity.isAuthorizeLogin) {
						// The parsed count is cached as well as shown, so the next initView
						// displays it before any request returns.
						mUserAddBean.setNewAdd(UserAddBean.getYesterdayNewAdd(response));
						SPAccounts.put("newAddFansNum", mUserAddBean.getNewAdd());
						tv_newAdd.setText(mUserAddBean.getNewAdd() + "");
					} else if (MainActivity.isPublicNumLogin) {
						WeChatResultBean weChatResultBean = WeChatResultBean.jsonAnalysis(response);
						// Only error code 0 is accepted; any other code leaves the count and the
						// cache unchanged.
						if (weChatResultBean.getErrorCode() == 0) {
							mUserAddBean.setNewAdd(UserAddBean.getYesterdayNewAdd(response));
							SPAccounts.put("newAddFansNum", mUserAddBean.getNewAdd());
							tv_newAdd.setText(mUserAddBean.getNewAdd() + "");
						}
					}

					break;

				case 3:
					LogUtils.showLog("获取粉丝数据", response);

					// The animation ends before parsing, so a reply that fails to parse still
					// closes it.
					if (isRefresh) {
						zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
						isRefresh = false;
					}
					if (MainActivity.isAuthorizeLogin) {
						// DataParse turns the reply into a ResultBean whose object is a
						// FansDataBean; a null or unsuccessful result skips all updates.
						ResultBean resultBean2 = DataParse.getInstance().getDataInfoParse(response, FansDataBean.class);

						if (resultBean2 != null && resultBean2.isSuccess() && resultBean2.getObject() != null) {
							FansDataBean fansDataBean = (FansDataBean) resultBean2.getObject();
							String fansNum = fansDataBean.getFansNum();
							// An empty count skips the write and keeps the previous cached total;
							// tv_total is not set in this branch, so the new total appears at the
							// next initView.
							if (!PhoneUtils.isNull(fansNum)) {
								SPAccounts.put("tatalFanNum", Integer.valueOf(fansNum));
							}
							SPAccounts.put("publicNumName", fansDataBean.getNick_name());
							SPAccounts.put("headerUrl", fansDataBean.getHead_img());
							SPAccounts.put("qrCodeUrl", fansDataBean.getQrcode_url());
							SPAccounts.put("weChatNum", fansDataBean.getAlias());
							SPAccounts.put("publicNumType", fansDataBean.getService_type_info());
							// Only the value "Y" maps to the verified label; anything else, null
							// included, stores the unverified one.
							SPAccounts.put("authenticateState", "Y".equals(fansDataBean.getVerify_type_info()) ? "已认证" : "未认证");
							SPAccounts.put("weChatNum", fansDataBean.getAlias());

							String unReadMessageNum = fansDataBean.getUnreadMessageTotal();
							if (!PhoneUtils.isNull(unReadMessageNum)) {
								SPAccounts.put("unreadMsgNum", Integer.valueOf(unReadMessageNum));
							}

							// The badge shows only for a non-empty count above zero; an empty
							// value hides it.
							if (!PhoneUtils.isNull(unReadMessageNum) && Integer.valueOf(unReadMessageNum) > 0) {
								tv_fanMsessage.setVisibility(View.VISIBLE);
							} else {
								tv_fanMsessage.setVisibility(View.GONE);
							}
						}
					} else if (MainActivity.isPublicNumLogin) {
						WeChatResultBean jsonAnalysis = WeChatResultBean.jsonAnalysis(response);
						if (jsonAnalysis.getErrorCode() == 0) {
							// getTodayCumulate reads the running total out of the home-page reply,
							// which is both cached and shown.
							UserAddBean allFansNum = UserAddBean.getTodayCumulate(response);
							SPAccounts.put("tatalFanNum", allFansNum.getTotal());
							tv_total.setText(allFansNum.getTotal() + "");
						}
					}

					break;
				}
			}
		};
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		if (msg.what == 1) {
			intent.setClass(fragmentActivity, LoginModeActivity.class);
			startActivity(intent);
			fragmentActivity.finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ll_fanMsessage:
		case R.id.v_fanMsessage: // 粉丝消息
			// Example: with all three login flags false, any tile opens LoginModeActivity with
			// "reload" set.
			if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin && !MainActivity.isPhoneLogin) {
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isAuthorizeEnough) {
				intent.setClass(fragmentActivity, AuthorityCheckActivity.class);
				startActivity(intent);
			} else if (MainActivity.isPublicNumLogin && MainActivity.isOverdue) {
				// The overdue case for fan messages opens the same screen and records the same
				// action 1000002 as the normal case.
				intent.setClass(fragmentActivity, MessageFragment.class);
				startActivity(intent);
				ExtensionLogic.saveAction(1000002, fragmentActivity);
			} else if (MainActivity.isPhoneLogin) {// 暂时没绑定公众号
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else {
				intent.setClass(fragmentActivity, MessageFragment.class);
				startActivity(intent);
				ExtensionLogic.saveAction(1000002, fragmentActivity);
			}
			break;
		case R.id.ll_dataAnalysis:
		case R.id.v_dataAnalysis: // 数据分析
			if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin && !MainActivity.isPhoneLogin) {
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isVerify) {//没有实名认证
				intent.setClass(fragmentActivity, IdentityLimitActivity.class);
				startActivity(intent);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isAuthorizeEnough) {
				intent.setClass(fragmentActivity, AuthorityCheckActivity.class);
				startActivity(intent);
			} else if (MainActivity.isPublicNumLogin && MainActivity.isOverdue) {
				intent.setClass(getActivity(), LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else if (MainActivity.isPhoneLogin) { // 暂时没绑定公众号
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else {
				// The normal case opens data analysis and records action 1000003.
				intent.setClass(fragmentActivity, DataAnalysisActivity.class);
				startActivity(intent);
				ExtensionLogic.saveAction(1000003, fragmentActivity);
			}
			break;
		case R.id.ll_graphicMaterial:
		case R.id.v_graphicMaterial: // 图文素材
			if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin && !MainActivity.isPhoneLogin) {
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isVerify) {//没有实名认证
				intent.setClass(fragmentActivity, IdentityLimitActivity.class);
				startActivity(intent);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isAuthorizeEnough) {
				intent.setClass(fragmentActivity, AuthorityCheckActivity.class);
				startActivity(intent);
			} else if (MainActivity.isPublicNumLogin && MainActivity.isOverdue) {
				intent.setClass(getActivity(), LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else if (MainActivity.isPhoneLogin) {// 暂时没绑定公众号
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else {
				// The normal case opens image materials and records action 1200000.
				intent.setClass(fragmentActivity, ImageMaterialMainActivity.class);
				startActivity(intent);
				ExtensionLogic.saveAction(1200000, fragmentActivity);
			}
			break;
		case R.id.ll_massArticle:
		case R.id.v_massArticle: // 群发文章
			if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin && !MainActivity.isPhoneLogin) {
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isVerify) {//没有实名认证
				intent.setClass(fragmentActivity, IdentityLimitActivity.class);
				startActivity(intent);
			} else if (MainActivity.isAuthorizeLogin && !MainActivity.isAuthorizeEnough) {
				intent.setClass(fragmentActivity, AuthorityCheckActivity.class);
				startActivity(intent);
			} else if (MainActivity.isPublicNumLogin && MainActivity.isOverdue) {
				intent.setClass(getActivity(), LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else if (MainActivity.isPhoneLogin) { // 暂时没绑定公众号
				intent.setClass(fragmentActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			} else {
				// The normal case opens mass articles and records action 1000005.
				intent.setClass(fragmentActivity, GroupMainActivity.class);
				startActivity(intent);
				ExtensionLogic.saveAction(1000005, fragmentActivity);
			}
			break;
		// Both the login link and the re-login link open LoginModeActivity with "reload" set.
		case R.id.tv_noLogin: // 未登录
			intent.setClass(getActivity(), LoginModeActivity.class);
			intent.putExtra("reload", true);
			startActivity(intent);
			break;
		case R.id.tv_reLogin: // 重新登录
			intent.setClass(getActivity(), LoginModeActivity.class);
			intent.putExtra("reload", true);
			startActivity(intent);
			break;

		case R.id.tv_authorizeHint2:// 重新授权

			intent.setClass(fragmentActivity, AuthorityCheckActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_authorizeHint3:// 使用完整功能

			intent.setClass(fragmentActivity, IdentityLimitActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_kown_more:
			// Does nothing when the configured URL is missing or empty; otherwise it passes the
			// decoded "path" query parameter to WxUtils.playMiniApp.
			if(systemInfoBean!=null&&systemInfoBean.getLittleApp()!=null&&!TextUtils.isEmpty(systemInfoBean.getLittleApp().getLittleAPPURL())){
				Uri uri = Uri.parse(systemInfoBean.getLittleApp().getLittleAPPURL());
				WxUtils.playMiniApp(fragmentActivity, WxUtils.ORIDINAL_ID,Uri.decode(uri.getQueryParameter("path")));
			}
			break;
		case R.id.rl_lt_app://实名认证点击跳转微信小程序中
			if(systemInfoBean!=null&&systemInfoBean.getLittleApp()!=null&&!TextUtils.isEmpty(systemInfoBean.getLittleApp().getLittleAPPURL())){
				Uri uri = Uri.parse(systemInfoBean.getLittleApp().getLittleAPPURL());
				// This banner passes the raw "path" with the URL's "app" parameter appended,
				// unlike tv_kown_more, which passes only the decoded path.
				String path = uri.getQueryParameter("path");
				String app = uri.getQueryParameter("app");
				WxUtils.playMiniApp(fragmentActivity, WxUtils.ORIDINAL_ID, path+"&app="+app);
			}
			break;
		case R.id.iv_closed:
			 llLittleApp.setVisibility(View.GONE);
			 // Stores the dismissal so later calls to showTopTips keep the tip hidden.
			 SharedPreferenceManager.putKeyValuesOfBoolean(getActivity(), "showTopTips", false);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Without an authorize or public-number login there is nothing to fetch, so the refresh is
		// closed at once.
		if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin) {
			// Phone-only login also ends here, because getFansData has nothing to send for it.
			zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			// Set before the request so that whichever callback arrives, success or error, closes
			// the animation.
			isRefresh = true;
			getFansData();
		}

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * Skips the first fetch after creation under authorize login. Example: the view is created and
	 * onResume skips the fetch; after the user returns from another screen, the next onResume
	 * calls getFansData.
	 */
	private boolean isOnece = true;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so counts refresh after the user comes back from a feature screen.
		udateTabMessageNumber();
	}

	/**
	 * 更新未查看消息显示数量
	 */
	public void udateTabMessageNumber() {
		
		// Under authorize login, the count comes from an action-3 reply, not from local message
		// data.
		if (MainActivity.isAuthorizeLogin) { // 授权
			if (isOnece) {
				isOnece = false;
			} else {
				getFansData();
			}

		} else if (MainActivity.isPublicNumLogin) { // 公众号登录
			// 获取最新消息提醒
			FansMessageLogic.updateFansMessageValue();
			// 获取最新消息数量

			double allnumber = FansMessageLogic.getAllNoRead();
			// The double total is truncated to int, so 0.5 hides the badge and 1.0 shows it.
			if ((int) allnumber > 0) {
				tv_fanMsessage.setVisibility(View.VISIBLE);
			} else {
				tv_fanMsessage.setVisibility(View.GONE);
			}
		}

	}
}
