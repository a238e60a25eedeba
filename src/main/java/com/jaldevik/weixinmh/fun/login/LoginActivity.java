/*
 * Signs an official-account user in with name and password, then hands off to phone or WeChat-scan
 * verification. login checks the input and hashes the password with MD5. It then either runs the
 * server-supplied login rule through LoginLogic or, with no rule, posts through LoginNet. Both
 * paths end in onBack, which moves to the UI thread and passes the JSON reply to handleResult. A
 * success stores a UserBean with the session cookies, saves the account in login history and
 * starts verification; a failure shows a reason and may reveal the captcha row.
 */
package com.jaldevik.weixinmh.fun.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.activity.LoginUnableActivity;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.net.LogicNetData;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.MD5Util;
import com.jaldevik.weixinmh.db.loginhistory.LoginHistoryDataHelper;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.fun.verifi.VerificationPhoneActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公众号账号密码登录：提交 mp.weixin.qq.com 的登录，之后转到微信扫码（或手机）验证完成登录
 */
public class LoginActivity extends CommonBaseWXMHActivity implements WeChatLoader.WechatLoginCallBack {
	/** 当前的登录界面，验证界面登录完成后关掉它 */
	public static LoginActivity activity;
	/** 手机验证的请求码 */
	public static final int REQUEST_PHONE = 100;
	/** 验证码图片 */
	private static final int MSG_CODE_IMAGE = 1;
	/** 登录请求失败 */
	private static final int MSG_LOGIN_FAIL = -22;
	/**
	 * Prefix that turns the relative redirect into a full referer and forms the captcha address.
	 */
	private static final String MP = "https://mp.weixin.qq.com";

	private LoginView loginView;
	private LoginNet loginNet;
	private LoginLogic loginLogic;
	private LoadingDialog loadingDialog;
	private PopupWindow accountWindow;
	private LoginAccountAdapter accountAdapter;
	/** 掉线后重新登录 */
	private boolean isRelogin;
	/** 为读取文章重新登录 */
	private boolean isArticleLogin;
	/** 本次提交的账号和 MD5 后的密码 */
	private String userName, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// These flags are only forwarded to the WeChat verification screen in handleResult.
		isRelogin = getIntent().getBooleanExtra("isRelogin", false);
		isArticleLogin = getIntent().getBooleanExtra("isArticleLogin", false);
		// 手机号登录的用户在此绑定公众号
		loginView = new LoginView(this, R.layout.activity_login, MainActivity.isPhoneLogin);
		setContentView(loginView);
		loginView.setListenr(this);
		loginView.setBackTitleContent(R.string.back);
		// The captcha row starts hidden. loginFailed reveals it for the captcha error codes, and
		// login requires a code only while the row is visible.
		loginView.ll_login_code.setVisibility(View.GONE);
		loginNet = new LoginNet(loginView, this);
		loginLogic = new LoginLogic(this);
		loadingDialog = new LoadingDialog(this, "登录中...");
		List<Map<String, String>> history = LoginHistoryDataHelper.getAllList();
		// The first history entry pre-fills the account, and the drop-down arrow shows only when
		// there is history.
		if (history != null && !history.isEmpty()) {
			loginView.et_name.setText(history.get(0).get("email"));
		}
		loginView.iv_account_select.setVisibility(history != null && !history.isEmpty() ? View.VISIBLE : View.GONE);
		showCloseIcons();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.iv_login_username_close:
			loginView.et_name.setText("");
			break;
		case R.id.iv_login_password_close:
			loginView.et_password.setText("");
			break;
		case R.id.iv_login_account_select:
			showAccounts();
			break;
		case R.id.iv_login_account_select_popupwindow_close:
			deleteAccount(v);
			break;
		case R.id.iv_login_code:
		case R.id.tvCode:
			loadCode();
			break;
		case R.id.tv_login_unable:
			startActivity(new Intent(this, LoginUnableActivity.class));
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, ForgetPasswrodActivity.class));
			break;
		case R.id.tv_login_regisht:
			Intent web = new Intent(this, ArticleBaseWebActivity.class);
			web.putExtra("url", SettingURL.AGREG);
			startActivity(web);
			break;
		case R.id.tv_login_unble_register:
			new LoginWebView(this).show();
			break;
		case R.id.tv_user_agreement:
			openWeb("http://docs.example/wechat/article/bookArticle.php?id=1781");
			break;
		case R.id.tv_user_privacy:
			openWeb("http://docs.example/wechat/article/bookArticle.php?id=1782");
			break;
		default:
			break;
		}
	}

	private void openWeb(String url) {
		Intent intent = new Intent(this, ArticleBaseWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("joint", false);
		startActivity(intent);
	}

	/**
	 * 检查输入后提交登录
	 */
	private void login() {
		// userName is kept in a field because handleResult, saveHistory and loginFailed read it
		// after the reply arrives.
		userName = loginView.et_name.getText().toString().trim();
		String password = loginView.et_password.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			loginView.setTextView("请输入帐号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			loginView.setTextView("请输入密码");
			return;
		}
		if (loginView.ll_login_code.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(loginView.et_code.getText().toString().trim())) {
			loginView.setTextView("请输入验证码");
			return;
		}
		hideSoftKeyboard();
		// Only the MD5 string from MD5Util is kept, in pwd and later in the UserBean.
		pwd = MD5Util.getMD5Str(password);
		loadingDialog.show();
		List<Map<String, String>> rules = RuleDao.getlist("type", "login");
		// A non-empty list of login rules selects the rule-driven path, whose reply arrives
		// through onBack.
		if (rules != null && !rules.isEmpty()) {
			// 服务器下发的登录规则
			loginLogic.wechatLogin(this, userName, pwd, loginView.et_code.getText().toString(), "",
					loginNet.getCookies(), mMyHandler, this);
		} else {
			loginNet.doLogin(new LogicNetData(this));
		}
	}

	/**
	 * 没有登录规则时 LoginNet 的回复（HttpResponse，失败为 null）
	 */
	@Override
	public void callBackData(Object obj) {
		// Anything other than an HttpResponse, including null, counts as a failed request and is
		// reported through the handler.
		if (!(obj instanceof HttpResponse)) {
			mMyHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
			return;
		}
		HttpResponse response = (HttpResponse) obj;
		// Cookies are copied into the application's shared map before the session values are
		// picked out.
		HttpClientUtils.GetCookies(response, BaseApplication.getInstanse().getMap(), "login");
		String slaveSid = null, slaveUser = null, dataBizuin = null, dataTicket = null;
		// Each of the four session cookies is matched by its name prefix; a missing one stays null
		// in the UserBean.
		for (Header header : response.getHeaders("Set-Cookie")) {
			String value = header.getValue();
			if (value.startsWith("slave_sid=")) {
				slaveSid = cookieValue(value);
			} else if (value.startsWith("slave_user=")) {
				slaveUser = cookieValue(value);
			} else if (value.startsWith("data_bizuin=")) {
				dataBizuin = cookieValue(value);
			} else if (value.startsWith("data_ticket=")) {
				dataTicket = cookieValue(value);
			}
		}
		try {
			// Routes into the same onBack path as the rule login, so both flows end in
			// handleResult on the UI thread.
			onBack(EntityUtils.toString(response.getEntity()), slaveSid, slaveUser, dataBizuin, dataTicket);
		} catch (Exception e) {
			e.printStackTrace();
			mMyHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
		}
	}

	private static String cookieValue(String setCookie) {
		// The value runs from after the first '=' up to the first ';'; e.g. "slave_sid=abc;
		// Path=/" gives "abc". With no ';' the rest of the string is taken.
		int start = setCookie.indexOf('=') + 1;
		int end = setCookie.indexOf(';');
		return end < 0 ? setCookie.substring(start) : setCookie.substring(start, end);
	}

	/**
	 * 登录的回复（规则登录时在后台线程，转到主线程处理）
	 */
	@Override
	public void onBack(final String result, final String slaveSid, final String slaveUser, final String dataBizuin, final String dataTicket) {
		// runOnUiThread is needed because the rule login calls back from a background thread; if
		// already on the UI thread, the runnable runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null result means the request produced nothing. Without login rules the
				// LoginNet post is tried instead; with rules the generic failure message is shown.
				if (result == null) {
					// 没有登录规则时改用 LoginNet
					if (RuleDao.getlist("type", "login") == null || RuleDao.getlist("type", "login").isEmpty()) {
						loginNet.doLogin(new LogicNetData(LoginActivity.this));
					} else {
						loginFailed(null, 0);
					}
					return;
				}
				handleResult(result, slaveSid, slaveUser, dataBizuin, dataTicket);
			}
		});
	}

	/**
	 * base_resp.ret 为 0 时转到验证（手机或微信扫码），否则显示原因
	 */
	private void handleResult(String result, String slaveSid, String slaveUser, String dataBizuin, String dataTicket) {
		// Replies that arrive after the screen is closing are ignored.
		if (isFinishing() || isDestroy) {
			return;
		}
		loadingDialog.dismiss();
		int ret;
		String errMsg;
		String redirectUrl;
		// Unparsable text or a missing base_resp or ret counts as a generic failure with ret 0.
		try {
			JSONObject json = new JSONObject(result);
			JSONObject baseResp = json.getJSONObject("base_resp");
			ret = baseResp.getInt("ret");
			errMsg = baseResp.optString("err_msg");
			redirectUrl = json.optString("redirect_url");
		} catch (Exception e) {
			loginFailed(null, 0);
			return;
		}
		// Success needs both ret 0 and err_msg exactly "ok"; anything else goes to loginFailed
		// with the server's code.
		if (ret != 0 || !"ok".equals(errMsg)) {
			loginFailed(errMsg, ret);
			return;
		}
		UserBean bean = new UserBean(userName, pwd);
		bean.setSlaveSid(slaveSid);
		bean.setSlaveUser(slaveUser);
		bean.setDataBizuin(dataBizuin);
		bean.setDataTicket(dataTicket);
		bean.setPhoneLogin(false);
		// 手机号登录的用户绑定公众号后按公众号登录：LoginDataParser 取公众号的 fakeid
		MainActivity.isPhoneLogin = false;
		saveHistory();
		// A redirect to the phone-validation template goes to phone verification and waits for its
		// result; every other success goes to WeChat scan verification.
		if (redirectUrl.contains("validate_phone_tmpl")) {
			// The user is saved before verification starts, so that screen continues from this
			// user.
			GetUserUtil.updateUser(bean);
			Intent intent = new Intent(this, VerificationPhoneActivity.class);
			intent.putExtra("phone", param(redirectUrl, "phone"));
			// The redirect is relative, so MP is put in front to form the referer.
			intent.putExtra("referer", MP + redirectUrl);
			startActivityForResult(intent, REQUEST_PHONE);
			return;
		}
		String weixin = param(redirectUrl, "bindalias");
		bean.setBdWeixinNumber(weixin);
		// 验证界面从当前用户接着登录
		GetUserUtil.updateUser(bean);
		Intent intent = new Intent(this, VerificationWeixinActivity.class);
		intent.putExtra("weixin", weixin);
		intent.putExtra("ticket", param(redirectUrl, "appticket"));
		intent.putExtra("referer", MP + redirectUrl);
		intent.putExtra("type", "login");
		intent.putExtra("userName", userName);
		intent.putExtra("isRelogin", isRelogin);
		intent.putExtra("isArticleLogin", isArticleLogin);
		// 登录时可改用免扫码登录（消息、加粉、群发的验证不提供）
		intent.putExtra("noScan", true);
		startActivity(intent);
	}

	/** 网址参数解码后的值，没有时为 "" */
	static String param(String url, String name) {
		// Finds the first "name=" in the url, takes the text up to the next '&' or the end, and
		// URL-decodes it. For example, with name "phone" and "...?phone=138%2A&x=1", the result is
		// "138*".
		int start = url.indexOf(name + "=");
		if (start < 0) {
			return "";
		}
		start += name.length() + 1;
		int end = url.indexOf('&', start);
		return Uri.decode(end < 0 ? url.substring(start) : url.substring(start, end));
	}

	/**
	 * 登录失败：需要验证码时显示验证码
	 */
	private void loginFailed(String errMsg, int ret) {
		loadingDialog.dismiss();
		String tip;
		// These codes mean a captcha is needed or was wrong. The row is shown, cleared and
		// refreshed, and the tip depends on whether the row was already visible.
		if (ret == -8 || ret == -27 || ret == 200008 || ret == 200027) {
			tip = loginView.ll_login_code.getVisibility() == View.VISIBLE ? "验证码错误" : "请输入验证码";
			loginView.ll_login_code.setVisibility(View.VISIBLE);
			loginView.et_code.setText("");
			loadCode();
		} else if (ret == -2 || ret == -23 || ret == 200023) {
			tip = "帐号或密码错误";
		} else if (ret == 0) {
			tip = "登录失败，请检查网络后重试";
		} else {
			// Other codes show the server's message, or a generic text with the code appended,
			// e.g. ending in (5) for ret 5.
			tip = TextUtils.isEmpty(errMsg) ? "登录失败(" + ret + ")" : errMsg;
		}
		loginView.setTextView(tip);
		// The failure is logged through LoginLogic only when a user bean already exists.
		if (Constants.getUserBean() != null) {
			loginLogic.recordLoginLog(userName, false);
		}
	}

	/** 记住登录过的账号 */
	private void saveHistory() {
		// Deleting first keeps one entry per account, now with the latest time; the password is
		// stored empty.
		LoginHistoryDataHelper.delAccount(userName);
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("wxid", userName);
		map.put("username", userName);
		map.put("password", "");
		map.put("email", userName);
		map.put("wxAccount", "");
		map.put("time", System.currentTimeMillis() / 1000 + "");
		LoginHistoryDataHelper.insertLoginData(map);
	}

	private void loadCode() {
		String name = loginView.et_name.getText().toString().trim();
		// The timestamp makes each captcha request distinct; the bitmap is shown when the handler
		// receives MSG_CODE_IMAGE.
		loginNet.loadImage(MP + "/cgi-bin/verifycode?username=" + Uri.encode(name) + "&r=" + System.currentTimeMillis(), mMyHandler);
	}

	@Override
	public void messageCallBack(Message msg) {
		// Messages that arrive after destruction are dropped, so no views are touched.
		if (isDestroy) {
			return;
		}
		switch (msg.what) {
		case MSG_CODE_IMAGE:
			loginView.iv_code.setImageBitmap((Bitmap) msg.obj);
			break;
		case MSG_LOGIN_FAIL:
			loginFailed(null, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 之前登录过的账号
	 */
	private void showAccounts() {
		List<Map<String, String>> list = LoginHistoryDataHelper.getAllList();
		if (list == null || list.isEmpty()) {
			return;
		}
		// The popup is built once, sized to the account row's width at that moment; later calls
		// only refresh its list.
		if (accountWindow == null) {
			ListView listView = new ListView(this);
			accountAdapter = new LoginAccountAdapter(this, list);
			accountAdapter.setOl(this);
			listView.setAdapter(accountAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, String> map = (Map<String, String>) accountAdapter.getItem(position);
					loginView.et_name.setText(map.get("email"));
					// Choosing an account clears the password, since history stores none.
					loginView.et_password.setText("");
					accountWindow.dismiss();
				}
			});
			accountWindow = new PopupWindow(listView, loginView.login_layout_usename_relativelayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			accountWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			accountWindow.setOutsideTouchable(true);
		} else {
			accountAdapter.setList(list);
		}
		accountWindow.showAsDropDown(loginView.login_layout_usename_relativelayout);
	}

	@SuppressWarnings("unchecked")
	private void deleteAccount(View v) {
		Map<String, String> map = (Map<String, String>) v.getTag();
		if (map == null) {
			return;
		}
		// Entries are deleted by wxid, which saveHistory sets to the account name.
		LoginHistoryDataHelper.delAccount(map.get("wxid"));
		List<Map<String, String>> list = LoginHistoryDataHelper.getAllList();
		if (list == null || list.isEmpty()) {
			// When the last account is removed, the popup closes and the drop-down arrow is
			// hidden.
			accountWindow.dismiss();
			loginView.iv_account_select.setVisibility(View.GONE);
		} else {
			accountAdapter.setList(list);
		}
	}

	/** 有内容时才显示清除图标 */
	private void showCloseIcons() {
		loginView.iv_username_close.setVisibility(loginView.et_name.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		loginView.iv_password_close.setVisibility(loginView.et_password.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		showCloseIcons();
		// Any edit hides the previous failure message.
		loginView.tvLoginFailed.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 手机验证通过后（已转到主界面）关闭登录界面
		if (requestCode == REQUEST_PHONE && GetUserUtil.getBooleanVules("login_user_setting_file", "islogin")
				&& !TextUtils.isEmpty(GetUserUtil.notNullForUserBean().getToken())) {
			// Finishes only when the login flag is set and the current user has a token, whatever
			// the resultCode.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points here, so a newer login screen is
		// not unset.
		if (activity == this) {
			activity = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (accountWindow != null) {
			accountWindow.dismiss();
		}
		super.onDestroy();
	}
}
