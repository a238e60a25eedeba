/*
 * Runs the phone-code step of a login. The screen shows the phone number from the intent, asks for
 * a code when the send button is tapped, and submits the typed code when the title-bar submit is
 * tapped. Both requests go through WeChatLoader with the intent's referer, and their results
 * appear as toasts or in tv_login_title. An accepted code fills the stored user with the slave
 * session values and token, and LoginLogic then loads settings with this activity as the
 * IResultLogin listener. dataParserSuccess registers the user with the server and the push
 * service, and callBackData saves the returned fields and opens MainActivity.
 */
package com.jaldevik.weixinmh.fun.verifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.utils.MyCountUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.login.IResultLogin;
import com.jaldevik.weixinmh.fun.login.LoginLogic;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationPhoneActivity extends CommonFragmentActivity implements View.OnClickListener,IResultLogin {
	private TextView tv_title_content,tv_phone,tv_send,tv_title_submit,tv_login_title;
	private EditText et_verification;
	private UserBean nowBean;
	private LoginLogic loginLogic;
	private LoadingDialog dialog;
	private String phone,referer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_dialog_layout);
		// Points the app-wide static context at this activity, so other code that reads
		// BaseApplication.context sees this screen.
		BaseApplication.context=this;
		phone=getIntent().getStringExtra("phone");
		// The phone value is only displayed, while referer is passed to both WeChatLoader
		// requests.
		referer=getIntent().getStringExtra("referer");
		loginLogic=new LoginLogic(this);
		initViews();
	}
	
	private void initViews() {
		tv_title_content=(TextView)findViewById(R.id.tv_title_content);
		tv_title_content.setText("手机验证");
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		tv_phone.setText(phone);
		tv_send=(TextView)findViewById(R.id.tv_send_verification);
		tv_title_submit=(TextView)findViewById(R.id.tv_title_submit);
		tv_title_submit.setVisibility(View.VISIBLE);
		et_verification=(EditText)findViewById(R.id.et_verification);
		tv_login_title=(TextView)findViewById(R.id.tv_verification_title);
		tv_send.setOnClickListener(this);
		tv_title_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_submit:
			// Each action hides the last message first, so setTitleView only ever shows the newest
			// result.
			tv_login_title.setVisibility(View.GONE);
			commitVerification();
			break;
		case R.id.tv_send_verification:
			tv_login_title.setVisibility(View.GONE);
			// The countdown lasts 120000 ms in 1000 ms steps on tv_send. It starts before the
			// request is sent, so it runs even if the request fails.
			new MyCountUtil(120000, 1000, tv_send,this ).start();//倒计时，修改秒获取验证码。
			sendVerification();
			break;
		}
	}
	
	/**发送验证码**/
	private void sendVerification() {
		WeChatLoader.wechatLoginGetVerification( new WeChatLoader.WechatExceptionListener() {
			@Override
			public void onError() {
				setTitleView("获取验证码失败！");
			}
		}, new WeChatLoader.WechatLoginGetVerificationCallBack() {
			@Override
			public void onBack(String result) {
				// The JSON key names come from the stored rule whose type is sendMobile, and its
				// jsondata entry maps logical names to response fields. With no such rule the
				// reply is ignored and no message appears.
				List<Map<String, String>> obj = RuleDao.getlist("type", "sendMobile");
				if (obj == null || obj.isEmpty()) {
					return;
				}
				Map<String, String> jsonMap = JSONTool.getBaseRules(obj.get(0),
						"jsondata");
				try {
//					获取Json对象
					JSONObject jsonObject = new JSONObject(result);
//					取出base_resp节点下的数据
					JSONObject jsonObject2 = jsonObject.getJSONObject(jsonMap
							.get("base_resp"));
					// A ret of 0 means the code was sent and 11001 means requests came too often.
					// Any other value is shown as a failure, and a reply that is not valid JSON is
					// only logged.
					int ret = jsonObject2.getInt("ret");
					if (ret == 0) {
						CommonToast.show("验证码已经发送！",VerificationPhoneActivity.this);
					}else if(ret == 11001){
						setTitleView("操作频率过快，请稍后再试！");
					}else {
						setTitleView("获取验证码失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},referer);
	}
	/**提交确认验证码**/
	private void commitVerification() {
		// An empty code is refused locally with a toast and no request is made. A code made only
		// of spaces still counts as input.
		if (!et_verification.getText().toString().equals("")) {
			HideSoftInputUtil.hideSoftInput(VerificationPhoneActivity.this,tv_title_submit);
			// The dialog is kept in a field because callBackData dismisses it and also uses its
			// presence as the sign that this screen submitted a code.
			dialog=new LoadingDialog(this, getResources().getString(R.string.msg_commit_ing));
			dialog.show();
			WeChatLoader.wechatLoginSendVerification( new WeChatLoader.WechatExceptionListener() {
				@Override
				public void onError() {
					if (dialog!=null) {
						dialog.dismiss();
					}
					setTitleView("登录失败！");
				}
			}, new WeChatLoader.WechatLoginSendVerificationCallBack() {
				@Override
				public void onBack(String result,String slaveSID,String slaveUser) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonObject2 = jsonObject.getJSONObject("base_resp");
						int ret=jsonObject2.getInt("ret");
						String err_msg=jsonObject2.getString("err_msg");
						// Success needs both ret 0 and a non-empty err_msg, because the token is
						// read out of err_msg.
						if (ret == 0 && !err_msg.equals("")) {
							String key="token";
							// Takes everything after the key plus one more character. For example,
							// err_msg "...&token=8842" gives "8842", since "token=" is six
							// characters long.
							String token=err_msg.substring(err_msg.indexOf(key)+6, err_msg.length());
							nowBean=GetUserUtil.getUser();
							nowBean.setSlaveSid(slaveSID);
							nowBean.setSlaveUser(slaveUser);
							nowBean.setToken(token);
							// The user gets the new session values before settings are loaded and
							// is written to preferences afterwards. LoginLogic receives this
							// activity both as the context and as the result listener.
							loginLogic.getSettingUers(VerificationPhoneActivity.this, nowBean, VerificationPhoneActivity.this);
							SharedPreferenceManager.updateUser(VerificationPhoneActivity.this,nowBean);
						}else {
							// A refused code closes the dialog. On success it stays open until
							// callBackData.
							if (dialog!=null) {
								dialog.dismiss();
							}
							setTitleView("验证码无效！");
						}
					} catch (Exception e) {
						// Catches JSON errors and any failure in the token or user steps, and
						// reports all of them as a login failure.
						e.printStackTrace();
						if (dialog!=null) {
							dialog.dismiss();
						}
						setTitleView("登录失败！");
					}
				}
			},et_verification.getText().toString(),referer,this);
		}else{
			CommonToast.show("验证码不能为空", this);
		}
	}
	/**设置提示内容**/
	private void setTitleView(String msg) {
		try {
			tv_login_title.setText(msg);
			tv_login_title.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**绑定推送用户**/
	@Override
	public void dataParserSuccess(boolean isSuccess) {
		// Acts only when settings loading reports success and commitVerification has set a user.
		// It posts the fakeID with the push registration ID, channel and os to the login URL, then
		// binds the fakeID. The two Baidu fields are sent as empty strings, and any exception is
		// only logged.
		try {
			if (isSuccess) {
				if (nowBean != null) {
					LogicAPINetData logicAPINetData = new LogicAPINetData(this);
					Map<String, String> param = new HashMap<String, String>();
					String fakeID = nowBean.getFakeId();
					param.put("fakeID", fakeID);
					param.put("bdUserID", "");
					param.put("bdChannelID", "");
					param.put("juspID", JPushInterface.getRegistrationID(this));
					param.put("channel", Constants.ManifestVersion);
					param.put("os", "android");
					param.put("sourceID", TextUtil.isEmpty(App.UI_SourceID));
					logicAPINetData.execute(SettingURL.userLogin, param, "");
					LoginLogic.bindUser(fakeID, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**登录成功跳转**/
	@Override
	public void callBackData(Object object) {
		// The parent handling runs first, and nothing else happens unless a current user is
		// stored.
		super.callBackData(object);
		UserBean nowUserBean = GetUserUtil.getUser();
		if (nowUserBean != null) {
			if (object != null) {
//				保存当前用户的信息
				String objectStr = object.toString();
				// Only the first result item is read. Each entry of its data map is saved as a
				// string in the file login_user_ws plus the user's fakeId, so each account gets
				// its own file.
				List<Map<String, Object>> resultlist = JSONTool.getResultStr(objectStr);
				if (resultlist!=null && !resultlist.isEmpty()) {
					Map<String, Object> map = resultlist.get(0);
					Map<String, String> serverMap = JSONTool.getBaseObjectRules(map,"data");
					if (serverMap != null&&!serverMap.isEmpty()) {
						Set<String> keyset = serverMap.keySet();
						for (String key : keyset) {
							GetUserUtil.saveCommonFile("login_user_ws"+ nowUserBean.getFakeId(), key,""+ serverMap.get(key));
						}
					}
				}
			}
			// Navigation happens only after a code was submitted from this screen. The login flag
			// is set, the login is recorded, and MainActivity opens with CLEAR_TOP and reload
			// extras before this screen closes.
			if (dialog!=null) {
				nowBean.setIsWx_name("1");
				GetUserUtil.saveCommonFile("login_user_setting_file", "islogin",	true);
				SystemLogic.loginSuccess(this, nowBean);
				if (dialog != null) {
					dialog.dismiss();
				}
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isLogin", true);
				intent.putExtra("isReload", true);
				intent.setClass(this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
