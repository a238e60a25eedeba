/*
 * Edits the account's function introduction, limited by a monthly count of edits left that is kept
 * under "introduceModifyNum". Saving posts the new text straight to mp.weixin.qq.com's setuserinfo
 * endpoint with the user's token, Referer and cookie. The response goes through mMyHandler into
 * messageCallBack: 1 lowers the stored count and shows a success dialog that closes the screen
 * when tapped, and -1 shows a retry toast. Requests tagged TAG are cancelled in onDestroy.
 */
package com.jaldevik.weixinmh.fun.information;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.object.ResultObject;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.Map;

public class FunctionIntroduceActivity extends CommonBaseWXMHActivity {

	private LinearLayout ll_back;
	private ImageView iv_back;
	private TextView tv_back;
	private TextView tv_title;
	private EditText et_content;
	private TextView tv_hint;
	private TextView tv_save;
	private LoadingDialog dialog_modify;
	private DialogTools dialog_ok;
	/**
	 * Edits left this month. It is read from SPAccounts in initView and written back, one lower,
	 * after each successful save.
	 */
	private int mIntroduceModifyNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduce);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.ic_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");
		tv_title = (TextView) this.findViewById(R.id.tv_title_content);
		tv_title.setText("修改功能介绍");
		et_content = (EditText) findViewById(R.id.et_content);
		tv_hint = (TextView) this.findViewById(R.id.tv_hint);
		tv_save = (TextView) this.findViewById(R.id.tv_save);
		
		// Defaults to 0 when nothing is stored, which disables saving.
		mIntroduceModifyNum= (Integer) SPAccounts.get("introduceModifyNum", 0);
		// A positive count makes the save view clickable; zero disables it so its clicks are
		// ignored.
		if (mIntroduceModifyNum> 0 ) {
			tv_hint.setText("本月剩余修改次数为：" + mIntroduceModifyNum);
			tv_save.setClickable(true);
			tv_save.setAlpha(1f);
		} else {
			tv_hint.setText("本月剩余修改次数为：" + mIntroduceModifyNum + "，不能再修改");
			tv_save.setEnabled(false);
			tv_save.setAlpha(0.3f);
		}
		// Prefills the editor with the current introduction passed in the "introduce" extra.
		et_content.setText(getIntent().getStringExtra("introduce"));

		dialog_modify = new LoadingDialog(this, "正在保存...");
		// 保存成功dialog
		dialog_ok = new DialogTools(this, R.style.register_dialog,
				new IDialog() {

					@Override
					public void resultDialogView(View dialogView) {
						dialogView.findViewById(
								R.id.view_login_dialog_layout_title)
								.setVisibility(View.GONE);
						TextView content = (TextView) dialogView
								.findViewById(R.id.view_login_dialog_layout_content);
						content.setText("保存成功,需审核3-5个工作日!");
						// A tap anywhere on the success dialog's layout goes to the shared
						// listener, whose view_login_dialog_layout case finishes the activity.
						dialogView.findViewById(R.id.view_login_dialog_layout)
								.setOnClickListener(mOnClickListener);
					}
				}, R.layout.view_login_dialog_layout);

		ll_back.setOnClickListener(mOnClickListener);
		tv_save.setOnClickListener(mOnClickListener);
	}

	/**
	 * A single listener handles back, save and the success dialog, chosen by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_save:
				save();
				break;
			case R.id.view_login_dialog_layout:
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 描述：保存修改
	 */
	private void save() {
		UserBean user = GetUserUtil.getUser();
		// The current user's token is put into both the Referer page URL and the request URL.
		final String refererurl = "https://mp.weixin.qq.com/cgi-bin/settingpage?t=setting/index&action=index&token=" + user.getToken() + "&lang=zh_CN";
		final String url = "https://mp.weixin.qq.com/cgi-bin/setuserinfo?action=intro&t=ajax-response&token=" + user.getToken() + "&lang=zh_CN";
		final String content = et_content.getText().toString();
		// Lengths 4 to 120 inclusive pass: 3 characters are rejected and 120 are accepted. The
		// check runs before the dialog is shown, so a rejection leaves no dialog open.
		if (content.length() < 4 || content.length() > 120) {
			ShowToast.showToast("功能介绍长度为4-120个字!", this);
			return;
		}
		dialog_modify.show();

		// Adds a Referer pointing at the settings page and the session cookie to the default
		// headers.
		Map<String, String> map = RequestManager.getHeadNameValuePairs();
		// 如果有请求头，可以传一个map参数进去
		map.put("Referer", refererurl);
		map.put("Cookie", GetUserUtil.getCookies());

		requestManager.post(false, TAG, new StringRequest(Request.Method.POST, url,
				responseListener(0), errorListener(false), map) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The form sends ajax=1 and f=json, plus the new text as "intro".
				map.put("ajax", "1");
				map.put("random", "0.4555225600488484");
				map.put("intro", content);
				map.put("f", "json");
				return map;
			}
		});

	}

	@Override
	public Response.Listener<String> responseListener(int actionID) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissed on every response before ret is checked.
				dialog_modify.dismiss();
				ResultObject jsonAnalysis = ResultObject
						.resultJsonAnalysis(response);
				// A ret of 0 counts as success; any other value goes to the failure message.
				if (jsonAnalysis.getRet() == 0) {
					mMyHandler.sendEmptyMessage(1);
				} else {
					mMyHandler.sendEmptyMessage(-1);
				}
			}
		};
	}
	
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
		case -1:
			Toast.makeText(this, "修改失败,请重试!", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// The pre-decrement stores the count left after this edit, so 3 is saved as 2. The
			// hint text is not refreshed, because the success dialog then closes the screen.
			SPAccounts.put("introduceModifyNum", --mIntroduceModifyNum);
			dialog_ok.show();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests with this activity's tag before the base teardown.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}

}
