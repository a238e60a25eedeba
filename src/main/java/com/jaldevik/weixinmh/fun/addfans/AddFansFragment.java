/*
 * Builds the promotion tab and routes its taps to other screens. On view creation it records an
 * action, inflates the layout and wires click targets. Red dots are shown by comparing server
 * highlight timestamps with stored ones, and subtitles come from a cached SystemInfoBean or fixed
 * fallback text. Two POST requests, tagged TAG, are answered through responseListener by action
 * id: 1 stores the feature value and 2 fills the banner. The "more" tap dispatches on
 * MainActivity's static login flags, and an expired password login triggers a background relogin
 * whose result comes back through mMyHandler into messageCallBack.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.AddFansBean;
import com.jaldevik.weixinmh.common.bean.BannerBean;
import com.jaldevik.weixinmh.common.bean.HigHlightBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.sharedpreferences.SPSetting;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.view.BannerView;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.login.LoginLogic;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广
 * 
 */
public class AddFansFragment extends BaseWMHFragment {
	/**
	 * Static, so it is shared by every instance and outlives the fragment; it stays "" until a
	 * successful action 1 response overwrites it.
	 */
	public static String value = "";// 功能价值
	private View fragment;
	private ImageView iv_addFans;
	private TextView tv_addFans, tv_addFansHint, tv_payAddFans;
	private TextView tvService;
	private LoadingDialog zdy_dialog;
	private BannerView zdy_banner;
	private List<BannerBean> bannerBeans;
	private View v_redDot0, v_redDot1;
	/**
	 * Server highlight timestamps for the community and operate-book entries, compared against the
	 * "mutualFansRedDot" and "operateBookRedDot" values in SPSetting.
	 */
	private long currentTime0, currentTime1;
	private int totalFans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ExtensionLogic.saveAction(2000000,fragmentActivity);
		fragment = inflater.inflate(R.layout.fragment_add_fans, container,
				false);
		isCreateView = true;
		initView();
		// Both requests are sent only after initView, so zdy_banner already exists when the banner
		// response calls loadData on it.
		getValue();
		getAdvertisement();
		return fragment;
	}

	/**
	 * 初始化视图组件
	 */
	private void initView() {
		iv_addFans = (ImageView) fragment.findViewById(R.id.iv_addFans);
		tv_addFans = (TextView) fragment.findViewById(R.id.tv_addFans);
		tv_addFansHint = (TextView) fragment.findViewById(R.id.tv_addFansHint);
		tv_payAddFans = (TextView) fragment.findViewById(R.id.tv_payAddFans);
		tvService = (TextView) fragment.findViewById(R.id.tv_service_title);
		fragment.findViewById(R.id.rl_addFans).setOnClickListener(this);
		fragment.findViewById(R.id.rl_operateBook).setOnClickListener(this);
		fragment.findViewById(R.id.rl_payAddFans).setOnClickListener(this);

		zdy_dialog = new LoadingDialog(getActivity(), "正在加载...");
		zdy_banner = (BannerView) fragment.findViewById(R.id.zdy_banner);
		zdy_banner.setOnClickListener(mOClickListener);

		// 积粉和涨粉小红点
		totalFans = (Integer) SPAccounts.get("tatalFanNum", 0);
		v_redDot0 = fragment.findViewById(R.id.tv_redDot0);
		v_redDot1 = fragment.findViewById(R.id.tv_redDot1);
		// The cast requires the host activity to be MainActivity, or it throws ClassCastException.
		HigHlightBean mHigHlightBean = ((MainActivity) getActivity()).mHigHlightBean;
		SystemInfoBean bean = ObjectCacheUtils.readObject(
				SystemInfoBean.class, "SystemInfoBean",
				fragmentActivity);
		totalFans = (Integer) SPAccounts.get("tatalFanNum", 0);
		// Without a highlight bean neither dot is touched, so both keep the visibility set in the
		// layout.
		if (mHigHlightBean != null) {
			// The community dot is evaluated only below 30000 fans; for example, with totalFans
			// 30000 v_redDot0 keeps its layout default.
			if (totalFans < 30000) {
				long time0 = (Long) SPSetting.get("mutualFansRedDot", 0L);
				currentTime0 = mHigHlightBean.getCommunity();
				// The dot shows when the server timestamp is newer than the stored one; with
				// nothing stored the default is 0L, so any positive timestamp shows it.
				v_redDot0.setVisibility((currentTime0 > time0) ? View.VISIBLE
						: View.INVISIBLE);
			}
			long time1 = (Long) SPSetting.get("operateBookRedDot", 0L);
			currentTime1 = mHigHlightBean.getBible();
			v_redDot1.setVisibility((currentTime1 > time1) ? View.VISIBLE
					: View.INVISIBLE);
		}

		iv_addFans.setImageResource(R.drawable.ic_quick_add_fans);
		tv_addFans.setText("互粉大厅");
		// With no cached SystemInfoBean the subtitles fall back to fixed text.
		if (bean != null) {
			tv_addFansHint.setText(bean.getFansSubtitle());
		} else {
			tv_addFansHint.setText("简单、快速推广");
		}

		if (bean != null) {
			tv_payAddFans.setText(bean.getSpreadSubtitle());
			tvService.setText(bean.getServiceSubtitle());
		} else {
			tv_payAddFans.setText("找万粉大号做软文推广，卖产品，轻松搞定");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 更多
		case R.id.iv_title_detail:
			// Branch order matters: authorized login opens the page directly, an expired password
			// login goes through relogin first, and a phone login is sent to its own start path.
			if (MainActivity.isAuthorizeLogin) {// 公众号授权登录
				StartIntent.getStartIntet().setIntent(getActivity(),
						AddFansMoreActivity.class);
			} else if (MainActivity.isPublicNumLogin && MainActivity.isOverdue) {// 公众号账号密码登录微信过期
				relogin();
			} else if (MainActivity.isPublicNumLogin && !MainActivity.isOverdue) {// 公众号账号密码登录微信没有过期
				StartIntent.getStartIntet().setIntent(getActivity(),
						AddFansMoreActivity.class);
				ExtensionLogic.saveAction(2000006,fragmentActivity);
			} else if (MainActivity.isPhoneLogin) {// 个人号登录
				StartIntent.startActivityOfPhoneLogin(fragmentActivity);
			} else if (!MainActivity.isAuthorizeLogin
					&& !MainActivity.isPhoneLogin
					&& !MainActivity.isPublicNumLogin) {// 未登录
				startActivity(new Intent(fragmentActivity, LoginModeActivity.class));
			}
			break;

		// 互粉大厅
		case R.id.rl_addFans:
			if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin
					|| MainActivity.isPhoneLogin) {// 已登录
				startActivity(new Intent(fragmentActivity,
						MutualFollowActivity.class));
				ExtensionLogic.saveAction(2000002,fragmentActivity);
			} else if (!MainActivity.isAuthorizeLogin
					&& !MainActivity.isPhoneLogin
					&& !MainActivity.isPublicNumLogin) {// 未登录
				startActivity(new Intent(fragmentActivity,
						MutualFollowActivity.class));
				ExtensionLogic.saveAction(2000002,fragmentActivity);
			}
			break;

		// 圣经秘籍
		case R.id.rl_operateBook:
			// Only the view is hidden; no SPSetting value is written here, so the next initView
			// runs the timestamp comparison again.
			v_redDot1.setVisibility(View.INVISIBLE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("chooseType", "ChoseUrl");
			StartIntent.getStartIntet().setIntentMap(getActivity(),
					ProfessionalsActivity.class, map);
			break;

		// 微信软文推广
		case R.id.rl_payAddFans:
			startActivity(new Intent(fragmentActivity,
					MutualFollowActivity.class));
			ExtensionLogic.saveAction(2000002,fragmentActivity);
			break;

		default:
			break;
		}
	}

	/**
	 * 重新登录
	 */
	private void relogin() {
		// The dialog stays up until messageCallBack dismisses it when the relogin's handler
		// message arrives.
		zdy_dialog.show();
		// autoLoginBackGroud runs on a worker thread and reports its result by posting to
		// mMyHandler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				LoginLogic.autoLoginBackGroud(fragmentActivity, TAG
						.toString(), mMyHandler);
			}
		});
		thread.start();
	}

	/**
	 * 功能价值获取
	 */
	private void getValue() {
		final Context context = getActivity();
		// getActivity returns null once the fragment is detached, so no request is built.
		if (context == null) {
			return;
		}
		StringRequest request = new StringRequest(
				responseListener(1),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(context)
						.getUserInfo(Constants.UserFakeID);
			}
		};
		// The TAG lets onDestroy cancel this request if it is still pending.
		RequestManager.getInstance().post(false, TAG, request);
	}

	/**
	 * 获取Banner
	 */
	private void getAdvertisement() {
		final Context context = getActivity();
		if (context == null) {
			return;
		}
		StringRequest request = new StringRequest(
				responseListener(2),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(context).getBannerList();
			}
		};
		RequestManager.getInstance().post(false, TAG, request);
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response == null) {
					return;
				}

				switch (actionID) {
				case 1:// 用户信息
					ResultBean resultBean = DataParse.getInstance()
							.getDataInfoParse(response, AddFansBean.class);
					// A failed parse, an unsuccessful result or an empty payload leaves value
					// unchanged and is not logged.
					if (resultBean == null || !resultBean.isSuccess()
							|| resultBean.getObject() == null) {
						return;
					}
					LogUtils.showLog("获取推广模块用户信息", response);
					AddFansBean addFansBean = (AddFansBean) resultBean
							.getObject();
					value = addFansBean.getValue();
				
					break;

				case 2:// Banner
					LogUtils.showLog("获取Banner", response);
					// The whole raw response is parsed into the banner list, without going through
					// DataParse.
					bannerBeans = BannerBean.jsonToTicketBean(response);
					zdy_banner.loadData(bannerBeans);
					break;
				}
			}

		};
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// The dialog is dismissed for every message, including those that no case handles.
		zdy_dialog.dismiss();
		switch (msg.what) {
		// 密码登陆
		case 0:
			// The relogin puts a Bundle in msg.obj; its weixinNumber, ticket and referer URL are
			// forwarded to VerificationWeixinActivity under request code 1002.
			Bundle extrasBundle = (Bundle) msg.obj;
			String weixinNumber = extrasBundle.getString("weixinNumber");
			String ticket = extrasBundle.getString("ticket");
			String loginValidateWeixinCodeUrl = extrasBundle
					.getString("loginValidateWeixinCodeUrl");// referer信息

			Intent intent = new Intent(fragmentActivity,
					VerificationWeixinActivity.class);
			intent.putExtra("weixin", weixinNumber);
			intent.putExtra("ticket", ticket);
			intent.putExtra("type", "message");
			intent.putExtra("referer", loginValidateWeixinCodeUrl);
			intent.putExtra("formRelogin", true);
			startActivityForResult(intent, 1002);
			ExtensionLogic.saveAction(1000006,fragmentActivity);
			break;

		default:
			break;
		}
	}

	private BannerView.OnClickListener mOClickListener = new BannerView.OnClickListener() {
		@Override
		public void onClick(String url, int pos) {
			// Clicks on a banner with an empty URL are ignored, and no action is recorded for
			// them.
			if (PhoneUtils.isNull(url)) {
				return;
			}
			JSONObject js=new JSONObject();
			// A JSONException is only printed, and the action is still saved with whatever fields
			// were added.
			try {
				js.put("pos", pos);
				js.put("pic",url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ExtensionLogic.saveAction(2000014,js,fragmentActivity);
			// When SholdOverrideUrlUtils handles the URL itself, nothing more happens; otherwise
			// the URL opens in ArticleBaseWebActivity.
			if (SholdOverrideUrlUtils.sholdOverrideUrl(
					null, url, fragmentActivity)) {
				return;
			} else {
				Intent intent2 = new Intent(getActivity(),
						ArticleBaseWebActivity.class);
				intent2.putExtra("url", url);
				startActivity(intent2);
			}
		}
	};

	@Override
	public void onDestroy() {

		// Pending requests are cancelled before super.onDestroy, so no response reaches views that
		// are being torn down.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}
}
