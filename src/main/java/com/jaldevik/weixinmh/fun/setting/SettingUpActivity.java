/*
 * Settings screen linking to app rating, version check, feedback, about, message settings and
 * recommended apps, and handling logout. Logout takes three steps. First, the logout button shows
 * a DialogTools dialog whose buttons are wired in resultDialogView. Next, quit swaps the buttons
 * for a progress bar and sends message 1233 through mMyHandler. Then messageCallBack reports the
 * logout to SettingURL.upLoginData when a user is known, clears the stored login state and opens
 * the login screen.
 */
package com.jaldevik.weixinmh.fun.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.SystemUtils;
import com.jaldevik.weixinmh.fun.about.AboutUsActivity;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.recommend.RecommendActivity;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingUpActivity extends CommonBaseWXMHActivity implements View.OnClickListener, ILogicNetData, IDialog {

	private SettingUpView settingUpView;
	private UserBean nowUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingUpView = new SettingUpView(this, R.layout.setting_up_layout);
		setContentView(settingUpView);
		settingUpView.setListenr(this);
		// The user is read once here and used later at logout.
		nowUser = GetUserUtil.getUser();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lbl_assess:
			AppUtils.toAppMarket(this);
			break;
		case R.id.lbl_version_updatingn:
			SystemUtils.getSystemInfo(this, TAG, true);
			break;
		case R.id.setting_conversation:
			Intent intentweb = new Intent(this, ArticleBaseWebActivity.class);
			intentweb.putExtra("url", SettingURL.OPINION_FEED_BACK);
			startActivity(intentweb);
			break;
		case R.id.btn_logout:
			// The dialog is built on first use and reused after that.
			if (dialogTools == null) {
				dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.exit_dialog_layout);
			}
			dialogTools.show();
			break;
		case R.id.exit_dialog_layout_quit:
			// These views exist only after resultDialogView has run for the dialog.
			exit_dialog_linearlayout.setVisibility(View.GONE);
			exit_dialog_progressbar.setVisibility(View.VISIBLE);
			// 退出登录消息
			mMyHandler.sendEmptyMessage(1233);
			break;
		case R.id.exit_dialog_layout_qx:
			if (dialogTools != null) {
				dialogTools.dismiss();
			}
			break;
		case R.id.lblAboutUs:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.setting_message:
			startActivity(new Intent(this, MessageSettingActivity.class));
			break;
		case R.id.lbl_version_moreapp:
			startActivity(new Intent(this, RecommendActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);

		if (msg.what == 1233) {

			// The local logout below runs whether or not a user was found, and it does not depend
			// on this request's result.
			if (nowUser != null) {
				LogicAPINetData api = new LogicAPINetData(SettingUpActivity.this);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fakeID", nowUser.getFakeId());
				api.execute(SettingURL.upLoginData, map, "");
			}

			// This is a per-user preferences file named login_user_ws plus the fake ID; mode 0 is
			// private, and commit writes the removal of WIDGroup and SID before returning.
			SharedPreferences WIDGroupInfo = Constants.mContext.getSharedPreferences("login_user_ws"
					+ Constants.UserFakeID, 0);
			SharedPreferences.Editor editor = WIDGroupInfo.edit();
			editor.remove("WIDGroup");
			editor.remove("SID");
			editor.commit();
			// The stored account and the three login flags are reset before the login screen
			// opens.
			SharedPreferenceManager.putKeyValues(this, "wxFakeID", "");
			SharedPreferenceManager.reMoveUsers(this);
			GetUserUtil.saveCommonFile("login_user_setting_file", "islogin", false);
			GetUserUtil.saveCommonFile("login_user_setting_file", "isAuthorizationLoin", false);
			GetUserUtil.saveCommonFile("login_user_setting_file", "isPhoneLoginBind", false);
			SPAccounts.clear();
			if (dialogTools != null) {
				dialogTools.dismiss();
			}
			SystemLogic.toLogin(SettingUpActivity.this);
		}
	}

	/**
	 * Set by resultDialogView; null until the dialog's view is created.
	 */
	private TextView exit_dialog_layout_qx, exit_dialog_layout_quit;
	private LinearLayout exit_dialog_progressbar, exit_dialog_linearlayout;

	private DialogTools dialogTools;

	@Override
	public void resultDialogView(View view) {
		exit_dialog_layout_qx = (TextView) view.findViewById(R.id.exit_dialog_layout_qx);
		exit_dialog_layout_quit = (TextView) view.findViewById(R.id.exit_dialog_layout_quit);
		exit_dialog_progressbar = (LinearLayout) view.findViewById(R.id.exit_dialog_progressbar);
		exit_dialog_linearlayout = (LinearLayout) view.findViewById(R.id.exit_dialog_linearlayout);
		// Both buttons call back into onClick, which tells them apart by id.
		exit_dialog_layout_quit.setOnClickListener(this);
		exit_dialog_layout_qx.setOnClickListener(this);
	}

}
