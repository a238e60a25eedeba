/*
 * Shows the "more" settings screen for the logged-in account. onCreate loads the user, a loading
 * dialog and an AuthorizationHelper that shares mMyHandler, then posts the data request. A
 * successful action 0 response stores the bean and posts message 1, and messageCallBack fills in
 * the trade, the remind switch and the authorization state. Toggling the switch posts "Y" or "N".
 * The industry row opens IndustryActivity, whose result is applied in onActivityResult, and the
 * authorization row starts the helper only while unauthorized. Any other handler message is
 * treated as carrying a uuid for LoginModeActivity.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.AddFansMoreBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.SwitchView;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.industry.IndustryActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;

import java.util.Map;

/**
 * 推广-更多界面
 * 
 */
public class AddFansMoreActivity extends CommonBaseWXMHActivity implements
		SwitchView.OnChangedListener {
	/** 公众号数据 */
	private AddFansMoreBean mAddFansMoreBean;
	/**
	 * If GetUserUtil returns null, both getData and changeRemind return without sending anything.
	 */
	private UserBean mUserBean;
	private LoadingDialog loadingDialog;
	/** 公众号所属的行业 */
	private TextView tv_industry, tv_authorize;
	/** 是否添加提醒开关 */
	private SwitchView zdy_changeRemind;
	/** 是否已授权 */
	private boolean isAuthorize;
	/** 授权管理对象 */
	private AuthorizationHelper authorizationHelper;
	private ImageView iv_unAuthorize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fans_more);
		initData();
		getData();

	}

	@Override
	public void initView() {
		super.initView();
		setTitleContent("更多");
		setBackTitleContent("返回");
		tv_industry = (TextView) findViewById(R.id.tv_industry);
		iv_unAuthorize = (ImageView) findViewById(R.id.iv_unAuthorize);
		tv_authorize = (TextView) findViewById(R.id.tv_authorize);
		zdy_changeRemind = (SwitchView) findViewById(R.id.zdy_changeRemind);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_industry).setOnClickListener(this);
		findViewById(R.id.rl_authorizes).setOnClickListener(this);
		zdy_changeRemind.setOnChangedListener(this);
	}

	private void initData() {
		mUserBean = GetUserUtil.getUser();
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
		// The helper uses the same dialog and handler, so its results arrive in the default branch
		// of messageCallBack.
		authorizationHelper = new AuthorizationHelper(mMyHandler, loadingDialog, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			break;

		// 修改领域
		case R.id.rl_industry:
			// The request code is 123, but onActivityResult checks only the result code.
			startActivityForResult(new Intent(AddFansMoreActivity.this,
					IndustryActivity.class), 123);
			ExtensionLogic.saveAction(4000003,thisActivity);
			break;
		//授权管理
		case R.id.rl_authorizes:
			// When the account is already authorized, the tap does nothing.
			if (!isAuthorize) {
				loadingDialog.show();
				authorizationHelper.getWXAuthoriztionInfo();
				ExtensionLogic.saveAction(1110001,thisActivity);
			}
			break;
		}
	}

	@Override
	public void OnChanged(SwitchView v, boolean checkState) {
		switch (v.getId()) {
		// 是否提醒
		case R.id.zdy_changeRemind:
			changeRemind(checkState);
			break;
		}
	}

	private void getData() {
		if (mUserBean == null) {
			return;
		}
		// This dialog is closed either by the failure branch of responseListener or by
		// messageCallBack on message 1.
		loadingDialog.show();
		StringRequest request = new StringRequest(
				responseListener(0),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(thisActivity).addFansMore(mUserBean
						.getFakeId());
			}
		};

		RequestManager.getInstance().post(false, TAG, request);
	}

	/**
	 * 设置是否功能更新提醒
	 */
	private void changeRemind(final boolean checkState) {
		if (mUserBean == null) {
			return;
		}
		StringRequest request = new StringRequest(
				responseListener(1),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The switch state is sent as "Y" when checked and "N" otherwise.
				return new ExtensionParam(thisActivity).changeRemind(
						mUserBean.getFakeId(), checkState ? "Y" : "N");
			}
		};

		RequestManager.getInstance().post(false, TAG, request);
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// Responses for every action are parsed as AddFansMoreBean, and a successful
				// action 1 reply takes no further step.
				ResultBean resultBean = DataParse.getInstance()
						.getDataInfoParse(response, AddFansMoreBean.class);
				if (resultBean != null && resultBean.isSuccess()
						&& resultBean.getObject() != null) {

					switch (actionID) {
					case 0:
						LogUtils.showLog("获去更多的数据", response);
						mAddFansMoreBean = (AddFansMoreBean) resultBean
								.getObject();
						// The views are not filled here; message 1 makes messageCallBack read
						// mAddFansMoreBean and update them.
						mMyHandler.sendEmptyMessage(1);
						break;
					}

				} else {
					// Only action 0 showed the dialog, so only it dismisses it here, but a toast
					// is shown for any failed action.
					if (actionID == 0) {
						loadingDialog.dismiss();
					}
					ShowToast.showTipOfResult(thisActivity, resultBean);
				}

			}
		};
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Nothing is dismissed or updated once the activity is finishing or marked destroyed.
		if(isFinishing() || isDestroy){
			return;
		}
		loadingDialog.dismiss();

		switch (msg.what) {
		case 1:
			tv_industry.setText(mAddFansMoreBean.getTrade());
			// Only the exact string "Y" checks the switch; any other value, including null, leaves
			// it unchecked.
			zdy_changeRemind.setChecked("Y".equals(mAddFansMoreBean
					.getIsRemindValueChange()));
			zdy_changeRemind.setVisibility(View.VISIBLE);
			 
			if("Y".equals(mAddFansMoreBean.getIsAuthorize())){
				iv_unAuthorize.setVisibility(View.GONE);
				tv_authorize.setText("已授权");
				isAuthorize = true;
			}else{
				iv_unAuthorize.setVisibility(View.VISIBLE);
				tv_authorize.setText("未授权");
				isAuthorize = false;
			}

			break;
		// 重新登录
		default:
			String uuid = (String) msg.obj;
			if (TextUtils.isEmpty(uuid)) {
				CommonToast.show(R.string.net_error_tip,
						thisActivity);
				return;
			}

			Intent intent = new Intent(thisActivity,
					LoginModeActivity.class);
			intent.putExtra("uuid", uuid);
			intent.putExtra("redirect", "from=guzhi");
			startActivityForResult(intent, 10000);

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2222222 is treated as an industry choice; the chosen name is read from
		// the "industryName" extra.
		if (resultCode == 2222222) {
			String name = data.getStringExtra("industryName");
			tv_industry.setText(name);
		}
	}
}
