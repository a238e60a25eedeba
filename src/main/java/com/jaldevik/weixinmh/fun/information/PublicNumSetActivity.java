/*
 * Shows the settings of a public account and sends edits of its avatar and function introduction
 * to other screens. getData fills the screen in one of two ways: from values cached in SPAccounts
 * when MainActivity.isAuthorizeLogin is set, or otherwise from a JSON GET to the platform's
 * settings page sent with the session token and the Referer and Cookie headers. Both network paths
 * report back through responseListener, which switches on the action id: getData uses 1 and
 * getTiket uses 0. Failed or expired sessions end in one of two login prompts, and
 * loginStatusChange reloads the data.
 */
package com.jaldevik.weixinmh.fun.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.PublicNumSetBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.qrcode.QrCodeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @description   : 公众号设置Activity.
 */
public class PublicNumSetActivity extends CommonBaseWXMHActivity {

	/** 修改头像、型号简介 */
	private int modify;

	/** 标题 */
	private TextView tv_title;
	/** 头像，名称，微信号，类型，功能介绍，认证情况，地址，主体信息*/
	private ImageView iv_head;
	private TextView tv_name, tv_weChatNum, tv_type, tv_functionIntroduce,
			tv_authenticationSituation, tv_address, tv_bodyInfo;
	/** 返回，更多 */
	private LinearLayout ll_back;
	private ImageView iv_back, iv_more;
	/** 提示框 */
	private TextView tv_hintContent;
	private TextView tv_back;
	
	/**
	 * dialogTools is the login prompt built by showDialog, and its buttons go to this activity's
	 * onClick. reloginDialog is the expired-session prompt, and its buttons go to mClickListener.
	 * Both are built on first use and then reused.
	 */
	private DialogTools dialogTools, reloginDialog;

	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExtensionLogic.saveAction(1100000, this);
		setContentView(R.layout.activity_public_num_set);
		// getData uses iv_head, the text views and the loading dialog, so the views from initView
		// must already be bound at this point.
		getData();
	}

	@Override
	public void initView() {
		super.initView();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.ic_back);
		iv_more = (ImageView) findViewById(R.id.iv_title_detail);
		iv_more.setImageResource(R.drawable.ic_more);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");

		tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText("公众号设置");

		iv_head = (ImageView) findViewById(R.id.iv_header);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_weChatNum = (TextView) findViewById(R.id.tv_weChatNum);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_functionIntroduce = (TextView) findViewById(R.id.tv_functionIntroduce);
		tv_authenticationSituation = (TextView) findViewById(R.id.tv_authenticationSituation);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_bodyInfo = (TextView) findViewById(R.id.tv_bodyInfo);
		
		dialog = new LoadingDialog(this, "正在加载...");
		
		ll_back.setOnClickListener(this);
		iv_more.setOnClickListener(this);

		findViewById(R.id.rl_header).setOnClickListener(this);
		findViewById(R.id.rl_qrCode).setOnClickListener(this);
		findViewById(R.id.rl_functionIntroduce).setOnClickListener(this);

	}

	private void getData() {
		// Authorized mode reads only cached values and leaves the address and body info empty. The
		// introduction row shows a tap prompt instead of the text.
		if (MainActivity.isAuthorizeLogin) {// 公众平台授权登陆
			String nickName = (String) SPAccounts.get("publicNumName", "");
			String headerUrl = (String) SPAccounts.get("headerUrl", "");
			String weChatNum = (String) SPAccounts.get("weChatNum", "");
			String type = (String) SPAccounts.get("publicNumType", "");
			String verifySituation = (String) SPAccounts.get("authenticateState", "");
			ImageLoaderTools.getImageRound(headerUrl, iv_head);
			tv_name.setText(nickName);
			tv_weChatNum.setText(weChatNum);
			tv_type.setText(type);
			tv_authenticationSituation.setText(verifySituation);
			tv_functionIntroduce.setText("点击查看");
		} else {
			dialog.show();
			UserBean bean = Constants.getUserBean();
			// Without a user bean there is no token for the request, so the dialog is closed and
			// the fields are left unfilled.
			if (bean == null) {
				dialog.dismiss();
				return;
			}
			String url = "https://mp.weixin.qq.com/cgi-bin/settingpage?t=setting/index&action=index&lang=zh_CN&f=json&token="
					+ bean.getToken();
			String referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token=" + bean.getToken();
			
			Map<String, String> headers = new HashMap<>();
			headers.put("Referer", referer);
			headers.put("Cookie", GetUserUtil.getCookies());
			
			// Action id 1 routes the response to the settings-page branch of responseListener. On
			// error the loading dialog is closed and the relogin prompt is shown.
			Request<?> request = new StringRequest(Request.Method.GET,
					url,
					responseListener(1), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							showReloginDialog();
						}
					}, headers);
			RequestManager.getInstance().get(false, TAG, request);
		}
	}

	@Override
	public void onClick(View v) {
		// The two tv_dialog_layout ids handled here are the buttons of the showDialog prompt. The
		// relogin dialog uses the same ids but sends its clicks to mClickListener.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_title_detail:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		case R.id.rl_header:
			// In authorized mode an account token is required. When one exists, the ticket is
			// fetched first and the editor opens from the response, not from here.
			if (MainActivity.isAuthorizeLogin) {// 公众平台授权登录模式
				if (TextUtils.isEmpty(GetUserUtil.getUser().getToken())) {
					showDialog("需要账号登录才能修改头像");
					return;
				}
				// modify keeps the clicked row's view id until the ticket response arrives. Its
				// default of 0 takes the function-introduction path there.
				modify = R.id.rl_header;
				getTiket();
			} else {
				// In the other modes the avatar editor opens only for public-account login;
				// otherwise the click does nothing.
				if (MainActivity.isPublicNumLogin) {
					startActivity(new Intent(this, ModifyHeaderActivity.class));
					ExtensionLogic.saveAction(1100001, thisActivity);
				}
			}
			break;
		case R.id.rl_qrCode:
			startActivity(new Intent(this, QrCodeActivity.class));
			ExtensionLogic.saveAction(1100002, thisActivity);
			break;
		case R.id.rl_functionIntroduce:
			if (MainActivity.isAuthorizeLogin) {// 公众平台授权登录模式
				if (TextUtils.isEmpty(GetUserUtil.getUser().getToken())) {
					showDialog("需要账号登录才能修改功能介绍");
					return;
				}
				 modify = R.id.rl_functionIntroduce;
				getTiket();
			} else {
				// Outside authorized mode the introduction editor opens for public-account login
				// or whenever a token exists, and it receives the text currently on screen.
				if (MainActivity.isPublicNumLogin || !TextUtils.isEmpty(GetUserUtil.getUser().getToken())) {
					Intent intent = new Intent(this, FunctionIntroduceActivity.class);
					intent.putExtra("introduce", tv_functionIntroduce.getText().toString());
					startActivity(intent);
					ExtensionLogic.saveAction(1100003, thisActivity);
				}
			}
			break;
		case R.id.tv_dialog_layout_left:
			dialogTools.dismiss();
			break;
		case R.id.tv_dialog_layout_right:
			dialogTools.dismiss();
			Intent intent = new Intent(thisActivity, LoginActivity.class);
			// This prompt sends isArticleLogin to LoginActivity, while the expired-session prompt
			// sends isRelogin.
			intent.putExtra("isArticleLogin", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/** 提示框 */
	private void showDialog(String msg) {
		// tv_hintContent is assigned only inside resultDialogView, so the setText below needs that
		// callback to have run while the dialog was built.
		if (dialogTools == null) {
			dialogTools = new DialogTools(thisActivity, R.style.dialog,
					new IDialog() {
						@Override
						public void resultDialogView(View view) {
							tv_hintContent = (TextView) view
									.findViewById(R.id.tv_dialog_content);
							TextView ok = (TextView) view
									.findViewById(R.id.tv_dialog_layout_right);
							ok.setOnClickListener(PublicNumSetActivity.this);
							ok.setText("去登录");
							view.findViewById(R.id.tv_dialog_layout_left)
									.setOnClickListener(
											PublicNumSetActivity.this);
						}

					}, R.layout.dialog_double_btn_layout);

		}
		tv_hintContent.setText(msg);
		dialogTools.show();
	}

	private void getTiket() {
		// Uses the same settings endpoint as getData, but takes the token from
		// GetUserUtil.getUser() and is routed to action 0. On error only the loading dialog
		// closes, and no prompt is shown.
		String url = "https://mp.weixin.qq.com/cgi-bin/settingpage?t=setting/index&action=index&token="
				+ GetUserUtil.getUser().getToken()
				+ "&lang=zh_CN&f=json";
		
		String referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token="
				+ GetUserUtil.getUser().getToken();
		
		Map<String, String> headers = new HashMap<>();
		headers.put("Referer", referer);
		headers.put("Cookie", GetUserUtil.getCookies());
		
		dialog.show();

		Request<?> request = new StringRequest(Request.Method.GET,
				url,
				responseListener(0), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				}, headers);
		RequestManager.getInstance().get(false, TAG, request);
	}
	
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String Response) {
				if (Response == null) {
					return;
				}

				switch (actionID) {
				case 0:
					// A parsed bean means the session is still valid: the ticket is saved on the
					// stored user and the editor chosen by modify opens. For example, modify ==
					// R.id.rl_header opens ModifyHeaderActivity, and any other value opens
					// FunctionIntroduceActivity with the introduction from this response.
					PublicNumSetBean setBean = PublicNumSetBean.jsonToPublicNumSetBean(Response);
					UserBean bean = GetUserUtil.getUser();
					if (setBean != null) {
						bean.setTicket(setBean.getTiket());
						GetUserUtil.updateUser(bean);
						dialog.dismiss();
						Intent intent = new Intent();
						if (modify == R.id.rl_header) {
							intent.setClass(PublicNumSetActivity.this, ModifyHeaderActivity.class);
							startActivity(intent);
						} else {
							intent.setClass(PublicNumSetActivity.this, FunctionIntroduceActivity.class);
							intent.putExtra("introduce", setBean.getIntroduce());
							startActivity(intent);
						}
					} else {
						// A failed parse clears the stored token, so the next tap in authorized
						// mode stops at the empty-token check before any request is sent.
						bean.setToken("");
						GetUserUtil.updateUser(bean);
						dialog.dismiss();
						if (modify == R.id.rl_header) {
							showDialog("需要账号登录才能修改头像");
						} else {
							showDialog("需要账号登录才能修改功能介绍");
						}
					}
					break;

				case 1:
					PublicNumSetBean publicNumSetBean = PublicNumSetBean.jsonToPublicNumSetBean(Response);
					dialog.dismiss();
					// Only ret 0 counts as success. A non-null bean with any other ret goes to the
					// relogin prompt, the same as a failed parse.
					if (publicNumSetBean != null && publicNumSetBean.getRet() == 0) {
						// The avatar URL is built from the current token and Constants.wxFakeID
						// rather than read from the response.
						String headerUrl = "https://mp.weixin.qq.com/misc/getheadimg?token="
								+ Constants.getUserBean()
										.getToken()
								+ "&fakeid="
								+ Constants.wxFakeID
								+ "&r=175800";
						ImageLoaderTools.getImageRound(headerUrl, iv_head);
						tv_name.setText(publicNumSetBean.getNickName());
						tv_weChatNum.setText(publicNumSetBean.getWxNum());
						tv_type.setText(publicNumSetBean.getType());
						tv_functionIntroduce.setText(publicNumSetBean.getIntroduce());
						tv_authenticationSituation.setText(publicNumSetBean.getVerifySituation());
						tv_address.setText(publicNumSetBean.getAddress());
						tv_bodyInfo.setText(publicNumSetBean.getBody());
					} else {
						showReloginDialog();
					}
					
					break;
				default:
					break;
				}
			}
		};
	}
	/** 重新登录提示框 */
	private void showReloginDialog() {
		// Built only once: the content text and button labels are set in the callback, so later
		// calls just show the same dialog again.
		if (reloginDialog == null) {
			reloginDialog = new DialogTools(this, R.style.dialog,
					new IDialog() {

						@Override
						public void resultDialogView(View view) {
							TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
							content.setText("登录过期,请重新登录");
							TextView relogin = (TextView) view.findViewById(R.id.tv_dialog_layout_right);
							relogin.setText(R.string.relogin);
							relogin.setOnClickListener(mClickListener);
							TextView cancel = (TextView) view.findViewById(R.id.tv_dialog_layout_left);
							cancel.setOnClickListener(mClickListener);
						}
					}, R.layout.dialog_double_btn_layout);

		}

		reloginDialog.show();
	}

	/** 按钮点击监听 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Handles only the relogin dialog's buttons, kept apart from onClick because the
			// showDialog prompt reuses the same view ids with a different login flag.
			switch (v.getId()) {
			case R.id.tv_dialog_layout_left :// 取消
				reloginDialog.dismiss();
				break;
			case R.id.tv_dialog_layout_right : // 去登录
				reloginDialog.dismiss();
				Intent intent = new Intent(PublicNumSetActivity.this, LoginActivity.class);
				intent.putExtra("isRelogin", true);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void loginStatusChange() {
		super.loginStatusChange();
		// Refetches after a login change, using whichever mode flag MainActivity holds at that
		// point.
		getData();
	}
}
