/*
 * Shows the logged-in user's promotion profile and opens the screens that edit it. On create and
 * on each restart, if a user was found at create time, a Volley POST is queued with parameters
 * from ClientParam.getUserInfo and tagged with TAG. Its reply goes through responseListener with
 * action 0 to loadData, which parses an ExtensionUserDetailBean, fills the view and keeps name and
 * phone in map. Name and phone taps reuse that map to open the edit screen, so they do nothing
 * until a load has succeeded; other rows open the bank screen, the industry picker or a web page.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ExtensionUserDetailBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.industry.IndustryActivity;

import java.util.HashMap;
import java.util.Map;

public class ExtensionUserActivity extends CommonBaseWXMHActivity {

	/**
	 * Name and phone from the last successful load, null before it; a name or phone tap also adds
	 * strType, which then stays in the map until the next load.
	 */
	private Map<String, String> map;
	private ExtensionUserView extensionUserView;
	/**
	 * Read once in onCreate and not refreshed in onRestart, so a user missing at creation means no
	 * request is ever sent from this screen.
	 */
	private UserBean nowBean;

	@Override
	protected void onCreate(Bundle e) {
		super.onCreate(e);
		extensionUserView = new ExtensionUserView(this,
				R.layout.activity_extension_user);
		setContentView(extensionUserView);
		extensionUserView.setListenr(this);
		nowBean = GetUserUtil.getUser();
		this.getNetData();
	}

	/**
	 * setVisProgressBar(false) here is paired with setVisProgressBar(true) at the start of
	 * loadData.
	 */
	private void getNetData() {
		if (nowBean == null)
			return;
		extensionUserView.setVisProgressBar(false);
		// Tagged with TAG so onDestroy can cancel it; action ID 0 routes the reply to loadData,
		// and getParams is only called when Volley builds the body.
		requestManager.post(false, TAG, new StringRequest(
				responseListener(0), errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).getUserInfo();
			};
		});
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only IDs 0 and 1 are handled: 0 parses and shows the data, 1 only logs the
				// reply, and any other ID is ignored.
				switch (actionID) {
				case 0:
					loadData(response);
					break;
				case 1:
					Log.i("getView", response);
					break;
				}
			}
		};
	}

	private void loadData(String result) {
		// Reset before the empty check, so an empty reply still ends the loading state.
		extensionUserView.setVisProgressBar(true);
		if (TextUtils.isEmpty(result))
			return;
		ResultBean resultObj = DataParse.getInstance(thisActivity)
				.getDataInfoParse(result, ExtensionUserDetailBean.class);
		// A null parse result, a failure flag or a null payload all go to the toast branch, which
		// receives resultObj even when it is null.
		if (resultObj != null && resultObj.isSuccess()
				&& resultObj.getObject() != null) {
			ExtensionUserDetailBean bean = (ExtensionUserDetailBean) resultObj
					.getObject();
			extensionUserView.setUIData(bean);
			setMap(bean);
		} else {
			ShowToast.showTipOfResult(thisActivity, resultObj);
		}

	}

	private void setMap(ExtensionUserDetailBean bean) {
		// A new map on each load, so strType left by an earlier tap is dropped.
		map = new HashMap<String, String>();
		map.put("name", bean.getName());
		map.put("phone", bean.getPhone());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.extension_user_name:
			// 修改姓名
			if (map != null && !map.isEmpty()) {
				map.put("strType", "name");
				StartIntent.getStartIntet().setIntentMap(this, ExtensionUpdateNameAndPhoneActivity.class,
						map);
			}
			break;
		case R.id.extension_user_phone:
			// 修改手机号
			if (map != null && !map.isEmpty()) {
				map.put("strType", "phone");
				StartIntent.getStartIntet().setIntentMap(this, ExtensionUpdateNameAndPhoneActivity.class,
						map);
			}
			break;
		case R.id.extension_user_bank:
			// 收款银行
			StartIntent.getStartIntet().setIntent(this, ExtensionBankActivity.class);
			break;
		case R.id.extension_user_type:
			// 选择行业
			StartIntent.getStartIntet().setActivityResult(this, IndustryActivity.class,
					123456);
			break;
		case R.id.rl_flow_level:// 查看流量等级
			Intent intent = new Intent(thisActivity,ArticleBaseWebActivity.class);
			// The page address is SettingURL.webHostURL plus a fixed path, and pageType 1 is
			// passed along to the web activity.
			intent.putExtra("url",SettingURL.webHostURL + "/wechat/user_upgrade/upgrade.php");
			intent.putExtra("pageType", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs whenever the activity returns after being stopped, for example after the edit
		// screen closes, so changed name or phone values are fetched again.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the base teardown so no reply reaches the
		// destroyed view.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}

}
