/*
 * Shows the "More" screen, whose trust-value text, avatar and visible sections depend on the
 * static login flags in MainActivity, and sends each tap to another screen according to those
 * flags. On every resume while logged in, a request (action 1) fetches the message-reminder
 * setting, and the handler then sets its label. A login change starts a request chain through
 * responseListener: authorization info (2) updates the flags and asks for user info (3), which
 * stores AddFansFragment.value and either fetches fans data (4) under authorization login or
 * redraws at once. Action 4 caches account details in SPAccounts and redraws. All requests share
 * TAG and are cancelled in onDestroy.
 */
package com.jaldevik.weixinmh.fun.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.AddFansBean;
import com.jaldevik.weixinmh.common.bean.AuthorizeMsgBean;
import com.jaldevik.weixinmh.common.bean.FansDataBean;
import com.jaldevik.weixinmh.common.bean.MoreInfoBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.fun.addfans.AddFansFragment;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.graphic.GroupMainFansActivity;
import com.jaldevik.weixinmh.fun.information.PublicNumSetActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Every request this class sends reports back through responseListener, and the action ID passed
 * to it (1 to 4) picks the branch that handles the reply.
 */
public class MoreActivity extends CommonBaseWXMHActivity {

	/**
	 * 信任状
	 */
	private TextView tv_value;
	private RelativeLayout rl_publicNumSet, rl_service, rl_msgRemind, rl_mass,
			rl_material;
	private TextView tv_msgRemind;
	private ImageView iv_head;

	/** 获取是否开启新消息提醒的数据 */
	private MoreInfoBean mMoreInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView's findViewById lookups all expect the views of this layout.
		setContentView(R.layout.activity_mores);
	}

	@Override
	public void initView() {
		super.initView();
		setTitleContent("更多");
		setBackTitleContent("返回");

		// 获取界面控件
		iv_head = (ImageView) findViewById(R.id.iv_header);

		rl_publicNumSet = (RelativeLayout) findViewById(R.id.rl_publicNumSet);
		rl_msgRemind = (RelativeLayout) findViewById(R.id.rl_msgRemind);
		rl_mass = (RelativeLayout) findViewById(R.id.rl_mass);
		rl_material = (RelativeLayout) findViewById(R.id.rl_material);
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);

		tv_msgRemind = (TextView) findViewById(R.id.tv_msgRemind);

		tv_value = (TextView) findViewById(R.id.tv_value);
		// 添加按钮点击事件
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_value).setOnClickListener(this);
		rl_publicNumSet.setOnClickListener(this);
		rl_msgRemind.setOnClickListener(this);
		rl_mass.setOnClickListener(this);
		rl_material.setOnClickListener(this);
		rl_service.setOnClickListener(this);

		// Authorization login is tested first, so it wins if both login flags are set. Example
		// under it: isVerify true and isAuthorizeEnough false shows "需重新授权"; isVerify false shows
		// "需认证" whatever the permission flag is.
		if (MainActivity.isAuthorizeLogin) {
			String url = (String) SPAccounts.get("headerUrl", "");
			findViewById(R.id.ll_msgRemind).setVisibility(View.VISIBLE);
			ImageLoaderTools.getImageRound(url, iv_head);
			findViewById(R.id.ll_mass).setVisibility(View.VISIBLE);
			if (MainActivity.isVerify) {
				if (MainActivity.isAuthorizeEnough)
					tv_value.setText("￥" + AddFansFragment.value);
				else
					tv_value.setText("需重新授权");
			} else {
				tv_value.setText("需认证");
			}
		} else if (MainActivity.isPublicNumLogin) {
			findViewById(R.id.ll_mass).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_msgRemind).setVisibility(View.VISIBLE);
			// Public-account login builds the avatar address from the current user's token and
			// Constants.wxFakeID, and shows the value without any verification check.
			ImageLoaderTools.getImageRound("https://mp.weixin.qq.com/misc/getheadimg?token="
					+ Constants.getUserBean().getToken() + "&fakeid="
					+ Constants.wxFakeID + "&r=175800", iv_head);
			tv_value.setText("￥" + AddFansFragment.value);
		} else {
			// When neither login flag is set, the avatar is loaded from wxFakeID alone and the
			// value is replaced by a login prompt.
			ImageLoaderTools.getImageLoader(Constants.wxFakeID, iv_head);
			tv_value.setText("需登录");
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// One Intent is shared by the branches; it is only started in the branches that give it a
		// target class.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.ll_back:// 返回按钮
			finish();
			break;
		case R.id.ll_value:// 信任状
			// The trust-value row takes the same gates as the mass-send row. Under authorization
			// login an unverified account goes to IdentityLimitActivity, and a verified one
			// without permission goes to AuthorityCheckActivity. A verified account with
			// permission does nothing here, and so does public-account login.
			if (MainActivity.isAuthorizeLogin) {
				if (MainActivity.isVerify) {
					if (!MainActivity.isAuthorizeEnough) {
						intent.setClass(thisActivity,
								AuthorityCheckActivity.class);
						startActivity(intent);
					}
				} else {
					intent.setClass(thisActivity, IdentityLimitActivity.class);
					startActivity(intent);
				}
			} else if (MainActivity.isPublicNumLogin) {

			} else {
				intent.setClass(thisActivity, LoginModeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_publicNumSet:// 公众账号设置
			// Both logged-in routes that open PublicNumSetActivity also record action 1000001
			// through ExtensionLogic. An expired public-account login and a logged-out user are
			// both sent to the login screen with "reload" set to true.
			if (MainActivity.isAuthorizeLogin) {
				intent.setClass(this, PublicNumSetActivity.class);
				startActivity(intent);
				// 添加公众号设置功能的行为
				ExtensionLogic.saveAction(1000001, this);
			} else if (MainActivity.isPublicNumLogin) {
				if (MainActivity.isOverdue) {
					intent.setClass(thisActivity, LoginModeActivity.class);
					intent.putExtra("reload", true);
					startActivity(intent);
				} else {
					intent.setClass(this, PublicNumSetActivity.class);
					startActivity(intent);
					// 添加公众号设置功能的行为
					ExtensionLogic.saveAction(1000001, this);
				}
			} else {
				intent.setClass(thisActivity, LoginModeActivity.class);
				intent.putExtra("reload", true);
				startActivity(intent);
			}
			break;
		case R.id.rl_msgRemind:// 消息设置
			// The fully qualified name is needed because the target is a different class that has
			// the same simple name, in the information package.
			startActivity(new Intent(thisActivity,
					com.jaldevik.weixinmh.fun.information.MoreActivity.class));
			break;
		case R.id.rl_mass:// 粉丝群发
			// Authorization login needs both verification and permission before
			// GroupMainFansActivity opens through StartIntent. Public-account login needs only a
			// session that has not expired. Without login the login screen opens, this time with
			// no "reload" extra.
			if (MainActivity.isAuthorizeLogin) {
				if (!MainActivity.isVerify) { // 没有认证
					intent.setClass(thisActivity, IdentityLimitActivity.class);
					startActivity(intent);
				} else {
					if (!MainActivity.isAuthorizeEnough) { // 没有群发权限
						intent.setClass(thisActivity,
								AuthorityCheckActivity.class);
						startActivity(intent);
					} else { // 有群发权限
						StartIntent.getStartIntet().setIntent(this,
								GroupMainFansActivity.class);
					}
				}
			} else if (MainActivity.isPublicNumLogin) {
				if (MainActivity.isOverdue) {
					intent.setClass(thisActivity, LoginModeActivity.class);
					intent.putExtra("reload", true);
					startActivity(intent);
				} else {
					StartIntent.getStartIntet().setIntent(this,
							GroupMainFansActivity.class);
				}
			} else {
				intent.setClass(thisActivity, LoginModeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_material:// 热门素材
			// A separate Intent carries the hot-article address as the "url" extra for the web
			// screen.
			Intent intent1 = new Intent(this, ArticleBaseWebActivity.class);
			intent1.putExtra("url", SettingURL.HOT_ARTICLE);
			startActivity(intent1);
			break;
		case R.id.rl_service:
			// The "chooseType" entry is handed to ProfessionalsActivity through StartIntent's map
			// variant.
			Map<String, String> map = new HashMap<String, String>();
			map.put("chooseType", "ChoseUrl");
			StartIntent.getStartIntet().setIntentMap(this,
					ProfessionalsActivity.class, map);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is only sent under one of the two login modes. getParams reads
		// Constants.UserFakeID when Volley builds the request body, not when this anonymous
		// request is created.
		if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin)
			RequestManager.getInstance().post(false, TAG,
					new StringRequest(responseListener(1), errorListener(false)) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							return new ExtensionParam(thisActivity)
									.moreInfo(Constants.UserFakeID);
						}
					});
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null reply is dropped for every action, so no UI change or follow-up request
				// happens.
				if (response == null) {
					return;
				}
				switch (actionID) {
				case 1:// 获取消息设置的数据
					LogUtils.showLog("获取消息设置的数据", response);
					ResultBean mResultBean = DataParse.getInstance()
							.getDataInfoParse(response, MoreInfoBean.class);
					// A reply that is missing, failed or has no object shows the result tip, and
					// the reminder label keeps its previous text.
					if (mResultBean == null || !mResultBean.isSuccess()
							|| mResultBean.getObject() == null) {
						ShowToast.showTipOfResult(thisActivity, mResultBean);
					} else {
						mMoreInfoBean = (MoreInfoBean) mResultBean.getObject();
						// The label is not set here; message 1 makes messageCallBack apply it from
						// mMoreInfoBean, which is assigned just before.
						mMyHandler.sendEmptyMessage(1);
					}
					break;
				case 2:// 获取授权信息
					LogUtils.showLog("获取授权信息", response);
					ResultBean mResultBean2 = DataParse.getInstance()
							.getDataInfoParse(response,
									AuthorizeMsgBean.class);
					if (mResultBean2 != null && mResultBean2.isSuccess()
							&& mResultBean2.getObject() != null) {
						AuthorizeMsgBean userBean = (AuthorizeMsgBean) mResultBean2
								.getObject();
						// Each flag is true only for an exact "Y". Example: authentication "Y" and
						// jurisdiction "N" give isVerify true and isAuthorizeEnough false, so the
						// login mode is left unchanged.
						MainActivity.isVerify = "Y".equals(userBean
								.getAuthentication());
						MainActivity.isAuthorizeEnough = "Y".equals(userBean
								.getJurisdiction());
						if (MainActivity.isVerify
								&& MainActivity.isAuthorizeEnough) {
							// Only when both flags are true does the app switch to authorization
							// login. It clears the other modes, persists the switch, and copies
							// the new appKey into the stored user when one exists.
							MainActivity.isAuthorizeLogin = true;
							MainActivity.isPublicNumLogin = false;
							MainActivity.isPhoneLogin = false;
							GetUserUtil.saveCommonFile(
									"login_user_setting_file",
									"isAuthorizationLoin", true);
							GetUserUtil.saveCommonFile(
									"login_user_setting_file",
									"islogin", false);
							Constants.appKey = userBean.getAppKey();
							UserBean bean = Constants.getUserBean();
							if (bean != null) {
								bean.setPhoneLogin(false);
								bean.setAppKey(Constants.appKey);
								GetUserUtil.updateUser(bean);
							}
						}
					}
					// getValue runs even when the authorization reply failed, so the chain and the
					// later redraw still go on.
					getValue();
					break;
				case 3:// 获取用户基本信息
					ResultBean mResultBean1 = DataParse.getInstance()
							.getDataInfoParse(response, AddFansBean.class);
					if (mResultBean1 != null && mResultBean1.isSuccess()
							&& mResultBean1.getObject() != null) {
						LogUtils.showLog("获取增粉模块用户信息", response);
						AddFansBean mAddFansBean = (AddFansBean) mResultBean1
								.getObject();
						// initView reads this static value when it builds the "￥" text.
						AddFansFragment.value = mAddFansBean.getValue();
						// Authorization login first fetches fans data, whose handler redraws.
						// Otherwise the screen is redrawn straight away.
						if (MainActivity.isAuthorizeLogin) {
							getFansData();
						} else {
							initView();
						}
					}
					break;
				case 4:// 获取粉丝数据
					LogUtils.showLog("获取粉丝数据", response);
					if (MainActivity.isAuthorizeLogin) {
						ResultBean mResultBean3 = DataParse.getInstance()
								.getDataInfoParse(response, FansDataBean.class);
						if (mResultBean3 != null && mResultBean3.isSuccess()
								&& mResultBean3.getObject() != null) {
							FansDataBean mFansDataBean = (FansDataBean) mResultBean3
									.getObject();
							String fansNum = mFansDataBean.getFansNum();
							// Empty counts are skipped, and non-empty ones are stored as integers.
							if (!PhoneUtils.isNull(fansNum)) {
								SPAccounts.put("tatalFanNum",
										Integer.valueOf(fansNum));
							}
							SPAccounts.put("publicNumName",
									mFansDataBean.getNick_name());
							SPAccounts.put("headerUrl",
									mFansDataBean.getHead_img());
							SPAccounts.put("qrCodeUrl",
									mFansDataBean.getQrcode_url());
							SPAccounts.put("weChatNum",
									mFansDataBean.getAlias());
							SPAccounts.put("publicNumType",
									mFansDataBean.getService_type_info());
							// Only a verify type of "Y" is stored as "已认证"; every other value,
							// null included, becomes "未认证".
							SPAccounts.put(
									"authenticateState",
									"Y".equals(mFansDataBean
											.getVerify_type_info()) ? "已认证"
											: "未认证");
							SPAccounts.put("weChatNum",
									mFansDataBean.getAlias());
							String unreadMessageTotal = mFansDataBean
									.getUnreadMessageTotal();
							if (!PhoneUtils.isNull(unreadMessageTotal)) {
								SPAccounts.put("unreadMsgNum",
										Integer.valueOf(unreadMessageTotal));
							}
						}
					}
					// The redraw runs even when the flag was cleared or parsing failed. Calling
					// initView again only re-finds views and replaces their listeners.
					initView();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Only "Y" counts as enabled, so null or any other value shows "已关闭".
		if (msg.what == 1) {
			String statusString = "已开启";
			if (!"Y".equals(mMoreInfoBean.getNewMsgRemind()))
				statusString = "已关闭";
			tv_msgRemind.setText(statusString);
		}
	}

	@Override
	public void loginStatusChange() {
		super.loginStatusChange();
		// A login change restarts the chain at authorization info, which ends in a redraw with the
		// new flags.
		getAuthorizeMsg();
	}

	/**
	 * 获取是否授权信息
	 */
	private void getAuthorizeMsg() {
		RequestManager.getInstance().post(false, TAG,
				new StringRequest(responseListener(2), errorListener(false)) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return new ExtensionParam(MoreActivity.this)
								.getAuthorizeMsg();
					}
				});
	}

	/**
	 * 获取信任状
	 */
	private void getValue() {
		RequestManager.getInstance().post(false, TAG,
				new StringRequest(responseListener(3), errorListener(false)) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return new ExtensionParam(MoreActivity.this)
								.getUserInfo(Constants.UserFakeID);
					}
				});
	}

	/**
	 * 获取粉丝数据
	 */
	private void getFansData() {
		RequestManager.getInstance().post(false, TAG,
				new StringRequest(responseListener(4), errorListener(false)) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// The appKey read here is the one that action 2 may just have set when the
						// account switched to authorization login.
						return new ExtensionParam(MoreActivity.this)
								.getGzhInfo(Constants.appKey);
					}

				});
	}

	@Override
	protected void onDestroy() {
		// Pending requests with this screen's TAG are cancelled before teardown, so none of their
		// listeners run against the destroyed activity.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}
}
