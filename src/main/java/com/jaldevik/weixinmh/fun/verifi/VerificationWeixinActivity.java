/*
 * Runs the verification screen that shows a login or mass-send QR code on the WeChat admin site,
 * waits for it to be scanned, and then finishes the login or hands a send code onward. The
 * intent's type picks the path: login, message and msgs start from VerificationWeixinLogic
 * cookies, and any other type asks the Login helper for a uuid on a worker thread. Once a QR
 * bitmap arrives on the handler, VerificationService is started with a Messenger and reports
 * ready, scanned, ok and fail messages back into messageCallBack. A successful login token then
 * moves through getSettingUers, getFansData, gotoMain and callBackData, in that order, before
 * MainActivity is opened or the caller is given a result.
 */
package com.jaldevik.weixinmh.fun.verifi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.asynchttptools.IAsyncHttpTools;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserAddBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WeChatResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.SystemParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.login.IResultLogin;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.login.LoginLogic;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.login.PhoneLoginActivity;
import com.jaldevik.weixinmh.fun.login.ShortcutLoginActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;
import com.jaldevik.weixinmh.web.user.Login;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback for clicks, LogicAPINetData replies, login setting results and
 * async cookie or QR results, so all of these land on the fields below.
 */
public class VerificationWeixinActivity extends CommonFragmentActivity implements
		View.OnClickListener, ILogicNetData, IResultLogin, IAsyncHttpTools {

	private Login login;
	private TextView tv_verification_step_tips,//操作步骤提示
			tv_weixin_number, // 扫码提示
			tv_title_content, // 顶部标题
			verification_wx_type,// 底部验证方式提示
			tvCentreTip,
			tv_login_title;

	private ImageView iv_weixin_code; // 二维码图片
	/**
	 * type is read once from the intent and compared against login, message and msgs all through
	 * the class; uuid comes from the cookie callback and is handed to the service, while uId comes
	 * from getGraphicCode and is used for the mass-send check.
	 */
	private String weixin, ticket, referer, type, uuid, fansNume;
	private LoadingDialog dialog,loadingDialog;
	/**
	 * isJumpWX is set when the user taps through to WeChat and, together with pageStatus, decides
	 * whether a service failure is shown.
	 */
	private boolean isQrVerification = false, isJumpWX,isRelogin, isArticleLogin;
	/**
	 * 0 is idle, 2 means the screen was paused after the jump to WeChat, and 3 means it resumed
	 * after that pause; only 3 lets MSG_FAIL report a failure.
	 */
	private int pageStatus;
	/**
	 * Starts empty so that a mass-send check sent before getGraphicCode succeeds carries an empty
	 * id rather than null.
	 */
	private String uId = "";
	private RelativeLayout tv_open_weixin, tv_open_app; // 去打开微信按钮

	private LinearLayout verification_wx_linear;// 全部内容

	private LinearLayout verification_wx_txt;

	private VerificationWeixinLogic verificationWeixinLogic;

	/**
	 * Set by the image threads and read by the retry tap, which only reloads while the last load
	 * failed.
	 */
	private boolean isImageFail = false;
	/**
	 * Mass-send sequence from the intent, passed to the service, the QR URL and the group
	 * interface.
	 */
	private String operation_seq;
	private UserBean nowBean;
	/**
	 * Flips callBackData from reading mass-send replies to reading the user login reply; gotoMain
	 * sets it just before that request goes out.
	 */
	private boolean isLoginData=false;
	private LoginLogic loginLogic;
	 /**
	  * Makes loginFail run its view changes at most once per screen.
	  */
	 private  boolean isLoginFail;
	/**
	 * Base64 PNG of the shown QR code, filled when the bitmap arrives and posted by the admin and
	 * non-admin buttons; it stays null until an image has loaded.
	 */
	private String qrData;
	/**
	 * Runs on the handler for messages from VerificationService and from the image threads; 1 and
	 * 223 are posted by loadImage and showImageFail, the rest by the service.
	 */
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
		case VerificationService.MSG_OK:
			// For msgs the service result is already the send code, so it goes straight to the
			// group interface; other types get a Bundle with the raw login reply and the slave
			// session values.
			if (type.equals("msgs")) {
				gotoGroupNews(((String) msg.obj), operation_seq);
				finish();
			} else {
				Bundle bundle = (Bundle) msg.obj;
				getToMain(bundle.getString("result"),
						bundle.getString("slaveSid"),
						bundle.getString("slaveUser"));
			}
			break;

		case VerificationService.MSG_READY:
			// The open-WeChat button starts disabled in initViews and only becomes usable once the
			// service says it is polling.
			tv_open_weixin.setEnabled(true);
			tv_open_weixin.setBackgroundResource(R.drawable.bg_button_cyan_solid);
			tv_open_weixin.setVisibility(View.VISIBLE);
			tv_verification_step_tips.setVisibility(View.VISIBLE);
			break;

		case VerificationService.MSG_SCANNED:
			setTitleView(this.getString(R.string.scan_code_tips2),
					R.color.c_green);
			break;
		case VerificationService.MSG_FAIL:
			// A failure is only shown when the user went to WeChat and came back (pageStatus 3);
			// the state is then reset so the same round trip is not reported twice.
			if (pageStatus == 3) {
				pageStatus = 0;
				Log.i("getView", "-10000");
				loginFail();
				CommonToast.show(R.string.verification_fail, this);
				isJumpWX = false;
				loginLogic.recordLoginLog(SharedPreferenceManager.getAccount(this), false);

			}
			break;

		// A loaded QR bitmap: it is shown, kept as Base64 for the admin buttons, and only now is
		// the polling service started, since it needs the uuid and the image in place.
		case 1:
			Bitmap bitmap = (Bitmap) msg.obj;
			if (bitmap != null) {
				iv_weixin_code.setImageBitmap(bitmap);
				  ByteArrayOutputStream stream = new ByteArrayOutputStream();
				  bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				  qrData = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			}
			if (dialog != null)
				dialog.dismiss();
			// The service is given everything it needs to poll on its own; nowBean must be
			// non-null here, as its user name is read.
			Intent intent = new Intent(this, VerificationService.class);
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putString("referer", referer);
			bundle.putString("type", type);
			bundle.putString("account", nowBean.getUserName());
			bundle.putString("operation_seq", operation_seq);
			// The Messenger wraps this activity's handler, so the service's replies come back
			// through messageCallBack on the main thread.
			bundle.putParcelable("Messenger", new Messenger(mMyHandler));
			intent.putExtras(bundle);
			startService(intent);
			iv_weixin_code.setVisibility(View.VISIBLE);
			verification_wx_linear.setVisibility(View.GONE);
			break;

		// 图片获取失败
		case 223:
			// Hides the loading panel and shows the retry panel, whose tap is handled in onClick.
			verification_wx_linear.setVisibility(View.GONE);
			verification_wx_txt.setVisibility(View.VISIBLE);
			break;

		default:
			break;

		}
	}

	/**
	 * Reads the intent extras before initViews, because initViews branches on type and may start
	 * network work that uses referer, ticket and operation_seq.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published in a static field so other code can reach this screen; onDestroy clears it
		// again.
		App.verificationWeixinActivity = this;
		setContentView(R.layout.verification_weixin_layout);
		isArticleLogin = getIntent().getBooleanExtra("isArticleLogin", false);
		isRelogin = getIntent().getBooleanExtra("isRelogin", false);
		isLoginFail=false;
		loginLogic=new LoginLogic(this);
		nowBean = GetUserUtil.getUser();
		login = new Login();
		this.weixin = getIntent().getStringExtra("weixin");
		this.ticket = getIntent().getStringExtra("ticket");
		this.referer = getIntent().getStringExtra("referer");
		this.type = getIntent().getStringExtra("type");

		initViews();
		pageStatus = 0;
		isJumpWX = false;

		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_back)).setText("返回");
		findViewById(R.id.ll_back).setOnClickListener(this);
	}

	/**
	 * Hands the send code and sequence to the application's group interface when one is
	 * registered; nothing happens if either the application or the interface is missing.
	 */
	private void gotoGroupNews(String code, String operation_seq) {
		if (BaseApplication.getInstanse() != null
				&& BaseApplication.getInstanse().getiGroupInterface() != null)
			BaseApplication.getInstanse().getiGroupInterface()
					.isSendGroup(true, code, operation_seq);
	}

	/**
	 * Fetches the account home page as JSON with the stored token, sending the page's own URL as
	 * Referer and the saved cookies; the reply goes to responseListener, which always continues to
	 * gotoMain.
	 */
	private void getFansData() {
		UserBean userBean = Constants.getUserBean();
		String url = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&f=json&token="
				+ userBean.getToken();

		String url_Ref = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token="
				+ userBean.getToken();

		Map<String, String> myHeaders = new HashMap<String, String>();
		myHeaders.put("Referer", url_Ref);
		myHeaders.put("Cookie", GetUserUtil.getCookies());

		StringRequest myStringRequest = new StringRequest(
				StringRequest.Method.GET, url, responseListener(1), null,
				myHeaders);
		RequestManager.getInstance().get(false, TAG, myStringRequest);
	}
	/**
	 * The what argument is ignored; a reply with error code 0 stores the total fan count both in
	 * SPAccounts and in fansNume for the login request, and any parsed reply then calls gotoMain.
	 */
	@Override
	public Response.Listener<String> responseListener(int what) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				WeChatResultBean result = WeChatResultBean
						.jsonAnalysis(response);
				if (result.getErrorCode() == 0) {
					UserAddBean userAddBean = UserAddBean
							.getTodayCumulate(response);
					SPAccounts.put("tatalFanNum", userAddBean.getTotal());
					fansNume = "" + userAddBean.getTotal();
				}
				gotoMain();
			}
		};
	}

	/**
	 * Binds the views and starts the QR load for the current type, so type must be set before this
	 * runs.
	 */
	private void initViews() {
		// The loading dialog and hidden shortcut panel apply unless the caller passed noScan;
		// dialog is later dismissed by loadImage, the handler or colseDialog.
		if (!getIntent().getBooleanExtra("noScan", false)) {
			findViewById(R.id.ll_shortcut).setVisibility(View.GONE);
			dialog = new LoadingDialog(this, "加载中...");
			dialog.show();
		}

		verification_wx_type = (TextView) findViewById(R.id.verification_wx_type);

		verification_wx_linear = (LinearLayout) findViewById(R.id.verification_wx_linear);

		tv_title_content = (TextView) findViewById(R.id.tv_title_content);

		tv_weixin_number = (TextView) findViewById(R.id.tv_weixin_number);

		tv_open_weixin = (RelativeLayout) findViewById(R.id.tv_open_weixin);

		tv_verification_step_tips = (TextView) findViewById(R.id.tv_verification_step_tips);
		// Kept disabled until the service sends MSG_READY.
		tv_open_weixin.setEnabled(false);

		tv_open_app = (RelativeLayout) findViewById(R.id.tv_open_app);

		verification_wx_txt = (LinearLayout) findViewById(R.id.verification_wx_txt);
		iv_weixin_code = (ImageView) findViewById(R.id.iv_weixin_code);
		iv_weixin_code.setOnClickListener(this);
		verification_wx_txt.setOnClickListener(this);
		tv_login_title = (TextView) findViewById(R.id.tv_weixin_login_title);
		tvCentreTip = (TextView) findViewById(R.id.tv_center_login_regisht);
		tvCentreTip.setOnClickListener(this);

		// The four characters of icon are covered by an ImageSpan, so the security drawable
		// appears in their place and the tip text is appended after it.
		ImageSpan imageSpan = new ImageSpan(VerificationWeixinActivity.this,
				R.drawable.ic_security);
		SpannableString spannableString = new SpannableString("icon");
		spannableString.setSpan(imageSpan, 0, "icon".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_weixin_number.setText(spannableString);
		String text = getString(R.string.verification_tip);
		tv_weixin_number.append(text);

		TextView tv_verification_why = (TextView) findViewById(R.id.tv_verification_why);
		tv_verification_why.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_verification_why.getPaint().setAntiAlias(true);
		tv_verification_why.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VerificationWeixinActivity.this,
						ArticleBaseWebActivity.class);
				intent.putExtra("url",
						"http://m2.app-support.example/wechat/feedback/signin_qa.php");
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_admin).setOnClickListener(this);
		findViewById(R.id.btn_not_admin).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_admin_tips)).setText(TextUtil.changePortionColor("点击后将跳至“微信”，在聊天列表点开“服务通知”，点击同意登录", 12, 23, getResources().getColor(R.color.c_red)));
		((TextView)findViewById(R.id.tv_not_admin_tips)).setText(TextUtil.changePortionColor("如果你不是管理员，点击后管理员将会收到登录请求，管理员确认后即可登录。在管理员确认过程中请勿进行其他操作", 35,52, getResources().getColor(R.color.c_red)));
		((TextView)findViewById(R.id.tv_open_wx)).setText(R.string.verification_btn_tip);
		tv_open_weixin.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_shortcut_login).setOnClickListener(this);
		SystemInfoBean systemInfoBean = ObjectCacheUtils.readObject(SystemInfoBean.class,
				"SystemInfoBean", this);

			tv_open_weixin.setOnClickListener(this);
			tv_open_app.setOnClickListener(this);
		// The three QR login types share one path; any other type is treated as a mass-send check.
		if (type.equals("login") || type.equals("message") || type.equals("msgs")) {
			tv_title_content.setText("二维码验证");
			
			if(type.equals("msgs")){
				operation_seq=getIntent().getStringExtra("operation_seq");
			}

			verification_wx_type.setText("已验证，进入应用");
			// getCookies answers through callAsyncDataSuccess or callAsyncDataFailure with the
			// uuid and QR path.
			verificationWeixinLogic = new VerificationWeixinLogic(referer,
					VerificationWeixinActivity.this,
					VerificationWeixinActivity.this);
			verificationWeixinLogic.getCookies();
			// Login and message load the fixed QR address at once, while msgs waits for the path
			// that arrives in callAsyncDataSuccess.
			if(!type.equals("msgs")){
				loadImage("https://mp.weixin.qq.com/cgi-bin/loginqrcode?action=getqrcode"
					+ "&" + "param=4300&" + "rd=611");
			}
			isQrVerification = true;
		} else {
			tv_title_content.setText("群发验证");
			verification_wx_type.setText("已验证，群发消息");
			
			// The mass-send path needs operation_seq before getGraphicCode builds its URL.
			operation_seq=getIntent().getStringExtra("operation_seq");
			getGraphicCode();
			isQrVerification = false;

		}
		loadingDialog = new LoadingDialog(this, "加载中...");
	}

	/*
	 * 获取群发验证二维码
	 */
	private void getGraphicCode() {

		// Network work runs off the main thread; results reach the UI only through loadImage or
		// showImageFail, which post to the handler.
		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a Looper, so code on it that creates a Handler does not
				// throw.
				Looper.prepare();
				try {
					HttpResponse response = login.getGroupWeixinCode(
							ticket, VerificationWeixinActivity.this);
					// No reply (a network error) fails like a malformed one.
					if (response == null) {
						showImageFail();
					} else {
						String dataStr = EntityUtils.toString(response
								.getEntity());
						if (dataStr != null && dataStr.length() > 0) {
							JSONObject object = new JSONObject(dataStr);
							// The uuid from the reply is kept in uId for the later mass-send check
							// in onClick.
							uId = object.getString("uuid");
							// The query parameter names come from the stored getQRcodePic rule, so
							// the URL holds the ticket, the uuid and the sequence under whatever
							// keys that rule gives; with no rule or no params, no image is loaded.
							List<Map<String, String>> mapList = RuleDao
									.getlist("type", "getQRcodePic");
							if (null != mapList && !mapList.isEmpty()) {
								Map<String, String> paramsMap = JSONTool
										.getBaseRules(mapList.get(0), "params");
								if (paramsMap != null && !paramsMap.isEmpty()) {
									String val = "https://mp.weixin.qq.com/safe/safeqrcode?action=check&type=msgs"
											+ "&"
											+ paramsMap.get("ticket")
											+ "="
											+ ticket
											+ "&"
											+ paramsMap.get("uuid")
											+ "="
											+ uId
											+ "&"
											+ paramsMap.get("msgid")
											+ "=" + operation_seq;
									loadImage(val);
								}
							}
						}

					}
				} catch (Exception e) {
					// Any parse or network error ends in the retry view rather than a hanging
					// loader.
					e.getStackTrace();
					showImageFail();
				}
			}
		}.start();
	}

	/**
	 * Dispatches every click listener set in onCreate and initViews.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Marks the jump so onPause and onResume can track the return from WeChat.
		case R.id.tv_open_weixin:
			tv_login_title.setVisibility(View.GONE);
			OpenWXTool.openWeiXin(this);
			isJumpWX = true;
			break;
		// 再次获取二维码
		case R.id.verification_wx_txt:
			// Retry only acts with a network and after a failed load, so taps during a good load
			// do nothing.
			if (NetworkUtil.checkNet(this)) {
				if (isImageFail) {
					verification_wx_linear.setVisibility(View.VISIBLE);
					verification_wx_txt.setVisibility(View.GONE);
					isImageFail = false;
					// Login and message refetch cookies, and with them the QR; any other type
					// reruns getGraphicCode.
					if (type.equals("login") || type.equals("message")) {
						if(verificationWeixinLogic!=null)
						verificationWeixinLogic.getCookies();
						isQrVerification = true;
					} else {
						getGraphicCode();
						isQrVerification = false;
					}
				}
			} else {
				CommonToast.show("网络未连接", this);
			}
			break;
		case R.id.tv_open_app:
			tv_login_title.setVisibility(View.GONE);
			// Only the mass-send check sends uId to the server; for QR login types this tap just
			// hides the title.
			if (!isQrVerification) {
				dialog = new LoadingDialog(this, getResources().getString(
						R.string.msg_commit_ing));
				dialog.show();
				login.getGroupCode(this, uId);
			}
			break;
		// Both buttons post the same Base64 QR image; the number picks the reply handling in
		// listener.
		case  R.id.btn_admin:
			loadingDialog.show();
			postQRCode(qrData,1);
			break;
		case  R.id.btn_not_admin:
			loadingDialog.show();
			postQRCode(qrData,2);
			break;
		case R.id.tv_center_login_regisht:
			StartIntent.getStartIntet().setIntent(this,
					PhoneLoginActivity.class);
			finish();
			break;
		case R.id.tv_shortcut_login:
			// The polling service is stopped before the shortcut login so both do not finish a
			// login; its answer comes back in onActivityResult.
			stopService(new Intent(this, VerificationService.class));
			startActivityForResult(new Intent(this, ShortcutLoginActivity.class), 12000);
			break;
		default:
			break;
		}
	}

	/**
	 * Only result code 2000 is acted on; the returned token goes straight into the shortcut login
	 * path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2000) {
			getToMainOfShortcut(data.getStringExtra("token"),data.getStringExtra("slaveSid"),data.getStringExtra("slaveUser"));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Moves 2 to 3 only when the user left for WeChat, so a later MSG_FAIL is shown after the
	 * return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isJumpWX && pageStatus == 2) {
			pageStatus = 3;
		}
	}

	/**
	 * Any pause after the jump to WeChat counts as having left the screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (isJumpWX) {
			pageStatus = 2;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/*
	 * 加载图片验证码
	 * 
	 */
	private void loadImage(final String path) {
		// 获取图片地址
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; a bitmap is posted as message 1 and a missing one as
				// 223, so the handler does the view work.
				try {
					Bitmap bitmap = PhotoUtil
							.loadCodeImageFromUrl(
									VerificationWeixinActivity.this,
									path,
									referer);
					Message msg = new Message();
					if (bitmap != null) {
						isImageFail = false;
						msg.obj = bitmap;
						msg.what = 1;
						mMyHandler.sendMessage(msg);
					} else {
						isImageFail = true;
						msg.what = 223;
						mMyHandler.sendMessage(msg);
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Posts the Base64 QR with SystemParam, and errors always use errorListener, which hides the
	 * loader and shows a toast.
	 */
	private void postQRCode(final String picStr, final int what) {
		StringRequest stringRequest = new StringRequest(listener(what),
				errorListener(0)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new SystemParam(VerificationWeixinActivity.this)
						.postQRCode(picStr);
			}
		};
		requestManager.post(false, TAG, stringRequest);
	}
	/**
	 * Both cases hide the loader first; 1 opens WeChat only on a successful reply, while 2 shows
	 * its waiting toast whatever the reply says.
	 */
	private Response.Listener<String> listener(final int what) {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				ResultBean bean = DataParse.getInstance().actionDataParse(response);
				switch (what) {
					case 1:
						if (bean != null&&bean.isSuccess()) {
							OpenWXTool.openWeiXin(VerificationWeixinActivity.this);
						}
						break;
					case 2:
						ShowToast.showToast("扫码成功，请等待管理员同意", VerificationWeixinActivity.this);
						break;
					default:
						break;
				}

			}
		};
	}

	private Response.ErrorListener errorListener(final int what) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ShowToast
						.showToast("网络连接失败，请稍后再试", VerificationWeixinActivity.this);
			}
		};
	}
	/*
	 * 获取登录信息接口（首次登陆）
	 * 
	 * @method getToMain
	 * 
	 * @param str
	 */
	public void getToMain(String str, String slaveSid, String slaveUser) {
		// Skips all work once the screen is going away, since the dialog and views would belong to
		// a dead window.
		if (isFinishing() || isDestroy)
			return;
		dialog = new LoadingDialog(this, getResources().getString(
				R.string.msg_commit_ing));
		dialog.show();
		// An empty result means the code was never scanned, so a prompt is shown instead of
		// parsing.
		if (!str.equals("")) {
			try {
				if (type.equals("login") || type.equals("message")) {
					JSONObject jsonObject = new JSONObject(str);
					JSONObject res = jsonObject.getJSONObject("base_resp");
					int ret = res.getInt("ret");
					String err_msg = res.getString("err_msg");
					String redirect_url = jsonObject.getString("redirect_url");
					// The login counts only when ret is 0 and both err_msg and redirect_url are
					// non-empty.
					if (ret == 0 && !err_msg.equals("")
							&& !redirect_url.equals("")) {
						// The token is all text after the first token= in the URL; for example,
						// /cgi-bin/home?t=home/index&token=123 gives 123, since six characters
						// cover token and the equals sign.
						String token = redirect_url.substring(
								redirect_url.indexOf("token") + 6,
								redirect_url.length());

						nowBean = GetUserUtil.getUser();

						nowBean.setSlaveSid(slaveSid);
						nowBean.setSlaveUser(slaveUser);
						nowBean.setToken(token);
						nowBean.setPhoneLogin(false);
						GetUserUtil.updateUser(nowBean);
						// An article login only needs the stored token, so it closes the login
						// screen and this one without the rest of the setup.
						if(isArticleLogin){
							if(LoginActivity.activity != null){
								LoginActivity.activity.finish();
								LoginActivity.activity = null;
							}
							finish();
							return;
						}
						// getSettingUers answers through dataParserSuccess, which starts the fan
						// count request and then gotoMain.
						loginLogic.getSettingUers(this, nowBean,this);
						SharedPreferenceManager.updateUser(this,nowBean);
						if (getIntent().getBooleanExtra("formRelogin",false)) {
							ExtensionLogic.saveAction(50000006, this);
						} else {
							ExtensionLogic.saveAction(50000007, this);
						}
					} else {
						colseDialog();
						setTitleView("扫描失败！", R.color.c_red);
					}
				} else {
					// The mass-send reply is wrapped in a call, so only the JSON between the first
					// opening and last closing brackets is parsed; for example,
					// cb({"errcode":405,"code":"x"}) gives the object inside.
					str = str.substring(str.indexOf("(") + 1,
							str.lastIndexOf(")"));
					if (str != null && !str.equals("")) {
						JSONObject jsonObject = new JSONObject(str);
						int errcode = jsonObject.getInt("errcode");
						// 405 here means a code was issued, and it is passed on to the send flow.
						if (errcode == 405) {
							String code = jsonObject.getString("code");
							if (code != null && !code.equals("")) {
								gotoGroupNews(code);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				colseDialog();
				setTitleView("登录失败！", R.color.c_red);
			}
		} else {
			colseDialog();
			setTitleView("请先扫描二维码，再登录！", R.color.c_red);
		}

	}

	/*
	 * 快捷登录后获取登录信息
	 *
	 * @method getToMainOfShortcut
	 *
	 * @param token
	 */
	public void getToMainOfShortcut(String token,String slaveSid,String slaveUser) {
		// Same user update and follow-on steps as getToMain, but the token comes ready from the
		// shortcut screen instead of a parsed redirect URL.
		if (isFinishing() || isDestroy)
			return;
		dialog = new LoadingDialog(this, getResources().getString(
				R.string.msg_commit_ing));
		dialog.show();
			try {
				if(!TextUtils.isEmpty(token)) {
					nowBean = GetUserUtil.getUser();
					nowBean.setSlaveSid(slaveSid);
					nowBean.setSlaveUser(slaveUser);
					nowBean.setToken(token);
					nowBean.setPhoneLogin(false);
					GetUserUtil.updateUser(nowBean);
					if (isArticleLogin) {
						if (LoginActivity.activity != null) {
							LoginActivity.activity.finish();
							LoginActivity.activity = null;
						}
						finish();
						return;
					}
					loginLogic.getSettingUers(this, nowBean, this);
					SharedPreferenceManager.updateUser(this, nowBean);
					if (getIntent().getBooleanExtra("formRelogin", false)) {
						ExtensionLogic.saveAction(50000006, this);
					} else {
						ExtensionLogic.saveAction(50000007, this);
					}
				}else{
						colseDialog();
						setTitleView("扫描失败！",  R.color.c_red);
					}
			} catch (Exception e) {
				colseDialog();
				setTitleView("登录失败！", R.color.c_red);
			}
	}
	/**
	 * Shows a status line in the given color; errors are only logged, so a failed update never
	 * breaks the login flow.
	 */
	private void setTitleView(String tip, int color) {
		try {
			if (tv_login_title != null) {
				tv_login_title.setText(tip);
				tv_login_title.setTextColor(getResources().getColor(color));
				tv_login_title.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/*
	 * 跳转到主页
	 */
	private void gotoMain() {
		try {
			// Message verification only has to refresh the message screen, so no login request is
			// sent.
			if (type.equals("message")) {
				colseDialog();
				if (BaseApplication.getInstanse().getiMessageWxRefresh() != null) {
					BaseApplication.getInstanse().getiMessageWxRefresh()
							.refreshMessage(true);
				}
				finish();
			} else {
				try{
					nowBean = GetUserUtil.getUser();
					if (nowBean != null) {
						isLoginData = true;
						LogicAPINetData logicAPINetData = new LogicAPINetData(this);
						Map<String, String> params = new HashMap<String, String>();
						// Sends the login request with the fake id, push registration id, fan
						// count and account names; its reply comes back in callBackData with
						// isLoginData already set.
						LoginLogic.bindUser(nowBean.getFakeId(), this);
						params.put("fakeID", Constants.wxFakeID);
						params.put("bdUserID", "");
						params.put("bdChannelID", "");
						String registrationID = JPushInterface.getRegistrationID(this);
						Log.i("getView",registrationID);
						params.put("juspID", registrationID);
						// fansNume is whatever getFansData stored, or null when that reply had an
						// error.
						params.put("U_Fans", fansNume);
						params.put("channel", Constants.ManifestVersion);
						params.put("os", "android");
						params.put("SID", Constants.SID);
						params.put("U_Account", nowBean.getUserName());
						params.put("U_NickName", nowBean.getNickname());
						params.put("UI_WXName", nowBean.getWeixinNumber());
						params.put("sourceID", TextUtil.isEmpty(App.UI_SourceID));
						logicAPINetData.execute(SettingURL.userLogin, params, "");
						loginLogic.recordLoginLog(SharedPreferenceManager.getAccount(this), true);

					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/*
	 * 跳转到群发页
	 * 
	 * @method gotoGroupNews
	 * 
	 * @param code
	 */
	private void gotoGroupNews(String code) {
		// The dialog is closed and the screen finished before the code is handed on, so the group
		// flow takes over from a screen that is leaving.
		colseDialog();
		finish();
		if (BaseApplication.getInstanse() != null
				&& BaseApplication.getInstanse().getiGroupInterface() != null)
			BaseApplication.getInstanse().getiGroupInterface()
					.isSendGroup(true, code, operation_seq);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void callBackProgress(Double progress) {

	}

	/**
	 * With isLoginData set, data is the user login reply; without it, data is read as a mass-send
	 * reply with an errcode.
	 */
	@Override
	public void callBackData(Object data) {
		if(isLoginData) {
			nowBean=GetUserUtil.getUser();
			if(nowBean!=null) {
				if (data != null) {
					List<Map<String, Object>> mapList = JSONTool
							.getResultStr(data.toString());
					if (null != mapList && !mapList.isEmpty()) {
						Map<String, String> dataMap = JSONTool
								.getBaseObjectRules(mapList.get(0), "data");
						if (dataMap != null && !dataMap.isEmpty()) {
							// The server fake id replaces the stored one only if it is non-empty
							// and the login is not by phone.
							if (dataMap.containsKey("fakeID")&&!TextUtils.isEmpty((CharSequence) dataMap.get("fakeID"))&& !MainActivity.isPhoneLogin) {
								nowBean.setFakeId((String) dataMap.get("fakeID"));
								GetUserUtil.updateUser(nowBean);
							}
							for (String key : dataMap.keySet()) {
								Log.i("getView",key);
								// Each field is saved in a file named by the current fake id, but
								// loginToken is skipped when the reply has no fakeID or the login
								// is by phone.
								if(TextUtils.equals("loginToken",key)&&(TextUtils.isEmpty((CharSequence) dataMap.get("fakeID")) || MainActivity.isPhoneLogin)) {
									continue;
								}
								GetUserUtil.saveCommonFile("login_user_ws" + nowBean.getFakeId(), key, "" + (String) dataMap.get(key));
							}
						}
					}
				}
				// dialog is only set once getToMain or getToMainOfShortcut ran, so the login is
				// finished only from those paths.
				if (dialog != null) {
					nowBean.setIsWx_name("1");
					nowBean.setPhoneLogin(false);
					GetUserUtil.updateUser(nowBean);
					GetUserUtil.saveCommonFile("login_user_setting_file","isAuthorizationLoin", false);
					GetUserUtil.saveCommonFile("login_user_setting_file","islogin", true);
					UserInfoUtil.saveFakeId(getIntent().getStringExtra("userName"),Constants.wxFakeID);
					SystemLogic.loginSuccess(this, nowBean);
					MainActivity.isPublicNumLogin=true;
					if(LoginActivity.activity != null){
						LoginActivity.activity.finish();
						LoginActivity.activity = null;
					}
					// A re-login from an expired session returns 10002 to its caller and refreshes
					// MainActivity by broadcast, without starting a new task.
					if (getIntent().getBooleanExtra("formRelogin", false)) {
						MainActivity.isOverdue=false;
						MainActivity.initLogin();
						sendBroadcast(new Intent("com.wxh.LoginReceiver"));
						setResult(10002);
						colseDialog();
						finish();
						return;
					}else{
						if(LoginModeActivity.activity != null){
							LoginModeActivity.activity.finish();
							LoginModeActivity.activity = null;
						}
						// A normal login starts MainActivity in a new cleared task, while
						// isRelogin only reinitialises the running one.
						if (!isRelogin) {
							Intent intent = new Intent();
							intent.setClass(this, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("isLogin", true);
							intent.putExtra("isReload", true);
							startActivity(intent);
						} else {
							MainActivity.initLogin();
							sendBroadcast(new Intent("com.wxh.LoginReceiver"));
						}
					}
					colseDialog();
					setResult(2000);
					finish();
				}
			}
		}else {
			// A reply with errcode 405 carries the send code; any other value asks the user to
			// scan first, and bad JSON is only logged.
			try {
				JSONObject object = new JSONObject((String) data);
				if ("405".equals(object.getString("errcode"))) {
					gotoGroupNews(object.getString("code"));
				} else {
					colseDialog();
					setTitleView("请先扫描二维码，再群发", R.color.c_red);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * Called after getSettingUers; only a true result continues to the fan count, so false leaves
	 * the dialog up with no further step.
	 */
	@Override
	public void dataParserSuccess(boolean b) {
		if (b) {
			getFansData();
		}
	}

	/**
	 * Safe to call at any time: it only dismisses a dialog that exists and is showing.
	 */
	public void colseDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * The first entry is the uuid for the service and the second the QR path; only msgs loads the
	 * path here, as login and message already started their fixed QR load.
	 */
	@Override
	public void callAsyncDataSuccess(final Object uuidAndQr) {

		if (uuidAndQr != null) {
			String[] datas = (String[]) uuidAndQr;
			if (datas != null && datas.length > 0) {
				uuid = datas[0];
				String qrPath = datas[1];

				// Other types ignore the path but still keep the uuid for the service started in
				// messageCallBack.
				if(type.equals("msgs")){
					loadImage(qrPath+"");
				}
				
			}
		}

	}

	@Override
	public void callAsyncDataFailure(Object uuid) {
		// Only "msgs" waits for this QR.
		if (type.equals("msgs")) {
			showImageFail();
		}
	}

	/**
	 * The mass-send QR could not be had: the failed view shows, and a tap on it retries.
	 */
	private void showImageFail() {
		isImageFail = true;
		Message msg = new Message();
		msg.what = 223;
		mMyHandler.sendMessage(msg);
		// The loading dialog is closed here as well, since no image thread will dismiss it after a
		// failure.
		colseDialog();
	}

	@Override
	public void callAsyncHeaderData(Object uuid) {

	}

	/**
	 * 登录失败
	 */
	private void loginFail() {
		// Later failures keep the tip already shown rather than resetting its text.
		if (isLoginFail) {
			return;
		}
		isLoginFail = true;
		tvCentreTip.setVisibility(View.VISIBLE);
		// After fromHtml the plain text has 12 characters, and indices 7 to 12 are the phone login
		// words, which get the cyan color.
		Spanned tip = Html.fromHtml("登录不了？使用<u>手机号登录</u>");
		tvCentreTip.setText(TextUtil.changePortionColor(tip, 7, 12,
				getResources().getColor(R.color.y_cyan_1)));
	}
	/**
	 * Clears the static reference set in onCreate and stops the polling service, so it does not
	 * keep sending to a dead handler.
	 */
	@Override
	protected void onDestroy() {
		App.verificationWeixinActivity = null;
		stopService(new Intent(this, VerificationService.class));
		super.onDestroy();
	}
}
