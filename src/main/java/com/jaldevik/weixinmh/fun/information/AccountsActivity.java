/*
 * Shows the signed-in account's bound public number, phone and email, and lets the user bind them
 * or log out. The displayed values come from the static MeFragment.mMyBean in initData, which
 * loginStatusChange runs again. The binding screens return through onActivityResult, which writes
 * the new value back into that same bean. Logging out takes two steps: the confirm button in the
 * lazily built dialog shows a progress bar and posts message 1233, then messageCallBack reports
 * the logout, clears stored login state and opens the login screen.
 */
package com.jaldevik.weixinmh.fun.information;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AccountsActivity
 * @Description: 帐号界面
 * 
 */
public class AccountsActivity extends CommonBaseWXMHActivity {
	
	private TextView tv_publicNum,tv_mobliePhone,tv_email;
	private ImageView iv_pn_unbinding,iv_mp_unbinding,iv_e_unbinding;
	/**
	 * Set only when the logout dialog's layout is inflated; the quit case below uses them, and it
	 * can only be reached from inside that dialog.
	 */
	private TextView exit_dialog_layout_qx, exit_dialog_layout_quit;
	private LinearLayout exit_dialog_linearlayout,exit_dialog_progressbar;
	
	private DialogTools dialogTools;
	private UserBean nowUser;
	/**
	 * True only when the user logged in by authorization or public number and a public number is
	 * present; it decides where a tap on the public-number row goes.
	 */
	private boolean publicNumBinding;
	/**
	 * Text colour for rows that already hold a bound value.
	 */
	private int gray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExtensionLogic.saveAction(4100000, thisActivity);//用户操作统计记录
		setContentView(R.layout.activity_accounts);
		
		// initData reads the view fields set in initView, so those views must already be found
		// when it runs.
		initData();
	}
	
	@Override
	public void initView() {
		super.initView();
		tv_publicNum = (TextView) findViewById(R.id.tv_publicNum);
		tv_mobliePhone = (TextView) findViewById(R.id.tv_mobliePhone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		
		iv_pn_unbinding = (ImageView) findViewById(R.id.iv_pn_unbinding);
		iv_mp_unbinding = (ImageView) findViewById(R.id.iv_mp_unbinding);
		iv_e_unbinding = (ImageView) findViewById(R.id.iv_e_unbinding);
		
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_publicNum).setOnClickListener(this);
		findViewById(R.id.rl_mobliePhone).setOnClickListener(this);
		findViewById(R.id.rl_email).setOnClickListener(this);
		findViewById(R.id.ll_zhuxiao).setOnClickListener(this);
		
		// Kept for the logout request, which sends this user's fake ID; if it is null the request
		// is skipped, but local state is still cleared.
		nowUser = GetUserUtil.getUser();
	}

	/**
	 * @Title: initData
	 * @Description:初始化数据
	 * void
	 */
	private void initData() {
		gray = getResources().getColor(R.color.y_gray_4);
		
		setBackTitleContent("返回");
		setTitleContent("帐号");
		// Reset first so that a run from loginStatusChange drops an earlier binding when the new
		// login state lacks one.
		publicNumBinding = false;

		// Without the shared profile bean every row keeps its layout default, and the
		// public-number row leads to phone login.
		if (MeFragment.mMyBean == null) {
			return;
		}
		String publicNum = MeFragment.mMyBean.getPublicNum();
		if ((MainActivity.isAuthorizeLogin 
				|| MainActivity.isPublicNumLogin) 
				&& !PhoneUtils.isNull(publicNum)) {//公众号
			// Hiding the unbinding icon and greying the text marks a row as already bound.
			iv_pn_unbinding.setVisibility(View.GONE);
			tv_publicNum.setTextColor(gray);
			tv_publicNum.setText(publicNum);
			publicNumBinding = true;
		}
		
		String mobilePhone = MeFragment.mMyBean.getMobilePhone();
		if (!PhoneUtils.isNull(mobilePhone)) {//手机号
			iv_mp_unbinding.setVisibility(View.GONE);
			tv_mobliePhone.setTextColor(gray);
			tv_mobliePhone.setText(mobilePhone);
		}
		
		String email = MeFragment.mMyBean.getEmail();
		if (!PhoneUtils.isNull(email)) {//邮箱
			String isError = MeFragment.mMyBean.getIsError();
			// An email flagged Y keeps its icon and turns red; otherwise it shows as bound, like
			// the other rows.
			if ("Y".equals(isError)) {
				iv_e_unbinding.setVisibility(View.VISIBLE);
				tv_email.setTextColor(getResources().getColor(R.color.y_red1));
				tv_email.setText(email);
			} else {
				iv_e_unbinding.setVisibility(View.GONE);
				tv_email.setTextColor(gray);
				tv_email.setText(email);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_publicNum:// 公众号
			// When unbound, phone login opens; when bound, public-number settings open, repeating
			// the login-type check from initData.
			if (!publicNumBinding) {
				StartIntent.startActivityOfPhoneLogin(this);
				ExtensionLogic.saveAction(4100001, thisActivity);// 用户操作统计记录
			} else if (MainActivity.isAuthorizeLogin 
					|| MainActivity.isPublicNumLogin) {
				startActivity(new Intent(this,PublicNumSetActivity.class));
			}
			break;
		case R.id.rl_mobliePhone:// 手机号
			// The request codes 7777 and 8888 are also the result codes that onActivityResult
			// matches on.
			startActivityForResult(new Intent(this,BindingPhoneActivity.class),7777);
			ExtensionLogic.saveAction(4100002, thisActivity);// 用户操作统计记录
			break;
		case R.id.rl_email:// 邮箱
			startActivityForResult(new Intent(this,BindingEmailActivity.class),8888);
			ExtensionLogic.saveAction(4100003, thisActivity);// 用户操作统计记录
			break;
		case R.id.ll_zhuxiao:// 注销
			// Built once and reused; its IDialog callback wires the dialog's two buttons back to
			// this onClick, which handles them in the cases below.
			if(dialogTools == null){
				dialogTools  = new DialogTools(AccountsActivity.this, R.style.register_dialog, new IDialog()
				{
					@Override
					public void resultDialogView(View view) 
					{
						exit_dialog_layout_qx = (TextView) view.findViewById(R.id.exit_dialog_layout_qx);
						exit_dialog_layout_quit = (TextView) view.findViewById(R.id.exit_dialog_layout_quit);
						exit_dialog_progressbar = (LinearLayout) view.findViewById(R.id.exit_dialog_progressbar);
						exit_dialog_linearlayout = (LinearLayout) view.findViewById(R.id.exit_dialog_linearlayout);
						
						exit_dialog_layout_quit.setOnClickListener(AccountsActivity.this);
						exit_dialog_layout_qx.setOnClickListener(AccountsActivity.this);
					}
				}, R.layout.zhuxiao_dialog_layout);
			}
			dialogTools.show();
			break;
		case R.id.ll_back:// 返回
			finish();
			break;
		case R.id.exit_dialog_layout_qx:
			if(dialogTools != null)
				dialogTools.dismiss();
			break;
		case R.id.exit_dialog_layout_quit:
			// 点击确定退出按钮
			exit_dialog_linearlayout.setVisibility(View.GONE);
			exit_dialog_progressbar.setVisibility(View.VISIBLE);
			mMyHandler.sendEmptyMessage(1233);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on resultCode, not requestCode: BindingEmailActivity sets 8888 on success, and a
		// cancelled return gives 0, falls to default and never reads data.
		switch (resultCode) {
		case 7777:// 手机号
			// Expects the returning screen to supply extras holding a mobilePhone string.
			String mobilePhone = data.getExtras().getString("mobilePhone");
			if (!PhoneUtils.isNull(mobilePhone)
					&& MeFragment.mMyBean != null) {
				// Writing into the shared bean keeps later initData runs in step with the new
				// value.
				MeFragment.mMyBean.setMobilePhone(mobilePhone);

				iv_mp_unbinding.setVisibility(View.GONE);
				tv_mobliePhone.setTextColor(gray);
				tv_mobliePhone.setText(mobilePhone);
			}
			break;
		case 8888:// 邮箱
			String email = data.getExtras().getString("email");
			if (!PhoneUtils.isNull(email)
					&& MeFragment.mMyBean != null) {
				MeFragment.mMyBean.setEmail(email);

				iv_e_unbinding.setVisibility(View.GONE);
				tv_email.setTextColor(gray);
				tv_email.setText(email);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		if (msg.what == 1233) {// 点击确定退出
			// The server call's result is not checked here, and the local cleanup below runs
			// either way.
			if(nowUser != null)
			{
				LogicAPINetData netData = new LogicAPINetData(this);
				Map<String, String> parameMap = new HashMap<String, String>();
				parameMap.put("fakeID",nowUser.getFakeId());
				netData.execute(SettingURL.upLoginData, parameMap, "");
			}
			
			// This preferences file is keyed by Constants.UserFakeID; only WIDGroup and SID are
			// removed from it, and other keys remain.
			SharedPreferences sharedPreferences = Constants.mContext.getSharedPreferences("login_user_ws"+Constants.UserFakeID, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.remove("WIDGroup");
			editor.remove("SID");
			editor.commit();
			SharedPreferenceManager.putKeyValues(this, "wxFakeID", "");
			SharedPreferenceManager.reMoveUsers(this);
			// 保存登录信息
			GetUserUtil.saveCommonFile("login_user_setting_file", "islogin", false);
			GetUserUtil.saveCommonFile("login_user_setting_file", "isAuthorizationLoin", false);
			GetUserUtil.saveCommonFile("login_user_setting_file", "isPhoneLoginBind", false);
			SPAccounts.clear();
			if (dialogTools != null) {
				dialogTools.dismiss();
			}
			SystemLogic.toLogin(this);
		}
	}

	@Override
	public void loginStatusChange() {
		super.loginStatusChange();
		// Reads the shared bean again so the rows match the new login state.
		initData();
	}
}
