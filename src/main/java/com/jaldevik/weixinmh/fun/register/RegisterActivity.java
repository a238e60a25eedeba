/*
 * Registration screen that reads name, phone and QQ from RegisterView and requires all three to be
 * non-empty and the phone to be 11 characters long. It then sends them with the chosen user type
 * to SettingURL.addUserRegister through LogicAPINetData. A failed phone check shows a dialog whose
 * content and close button are set in resultDialogView. callBackData shows a tip, clears the form,
 * opens ProfessionalsActivity with the QQ and phone, and finishes. The submit text colour follows
 * whether every field has text.
 */
package com.jaldevik.weixinmh.fun.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.view.CommonImageToast;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 软件注册
 *
 */

public class RegisterActivity extends CommonBaseWXMHActivity implements IDialog{

	private RegisterView registerView;
	private DialogTools dialogTools;
	private LogicAPINetData logicApiNetData;
	/**
	 * phoneNumber and qq are kept as fields because callBackData reads them after onClick has
	 * returned.
	 */
	private String phoneNumber;//手机号码
	private String qq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerView = new RegisterView(this, R.layout.register_dialog_layout);
		setContentView(registerView);
		registerView.setListenr(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_login_sumbit:
				String userName=registerView.getNameET().getText().toString();
				phoneNumber=registerView.getPhoneNumberET().getText().toString();
				qq=registerView.getQqET().getText().toString();
				
				// Any empty field stops here with a toast, and no request is sent.
				if(userName==null||phoneNumber==null||qq==null||userName.equals("")||phoneNumber.equals("")||qq.equals("")){
					 CommonToast.show(R.string.register_alart , this);
					 return;
				}
				if(!isMobileNO(phoneNumber)){
					// The dialog is built on the first failed phone check and reused on later
					// ones.
					if (dialogTools == null) {
						dialogTools = new DialogTools(RegisterActivity.this, R.style.register_dialog, this, R.layout.view_login_dialog_layout);
					}
					dialogTools.show();
				}else {
					// The request carries os, telephone, type, qq and name; type is the view's
					// userType.
					Map<String, String> logmap=new HashMap<String, String>();
					logmap.put("os", "android");
					logmap.put("telephone", phoneNumber);
					logmap.put("type", registerView.userType);
					logmap.put("qq", qq);
					logmap.put("name", userName);
					logicApiNetData=new LogicAPINetData(this);
					logicApiNetData.execute(SettingURL.addUserRegister , logmap,"");//访问网络
				}
				break;
			// This is the dialog's button; resultDialogView makes this activity its click
			// listener, so a tap closes the dialog.
			case R.id.view_login_dialog_layout:
				if (dialogTools != null) {
					dialogTools.dismiss();
				}
				break;
		}
	}
	/**
	 * Only emptiness and length are checked, so any 11-character text passes, e.g. "abcdefghijk"
	 * returns true.
	 */
	public static boolean isMobileNO(String mobiles) {
		if(TextUtils.isEmpty(mobiles)||mobiles.length()!=11){ 
			return  false;
		}else {
			return true;
		}
	}
	
	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		
		// Uses the phoneNumber and qq saved by the last submit. ProfessionalsActivity receives
		// them together with chooseType "RegisterActivity", and this screen then finishes.
		CommonImageToast.showMessage("", this, R.layout.view_tips_layout);
		registerView.clearData();
		Map<String, String> map=new HashMap<String, String>();
		map.put("chooseType", "RegisterActivity");
		map.put("qq", qq);
		map.put("phone", phoneNumber);
		StartIntent.getStartIntet().setIntentMap(this, ProfessionalsActivity.class, map);
		finish();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		
		// The submit text is c_white only when all three fields exist and hold text. Otherwise it
		// is color_8de0fe.
		if(registerView.getQqET()!=null && registerView.getPhoneNumberET()!=null && registerView.getNameET()!=null)
		{
			if((registerView.getQqET().getText().toString().length()>0)&&
				(registerView.getPhoneNumberET().getText().toString().length()>0)&&
				(registerView.getNameET().getText().toString().length()>0))
			{
				registerView.getRegisterCommit().setTextColor(getResources().getColor(R.color.c_white));
			}
			else
			{
				registerView.getRegisterCommit().setTextColor(getResources().getColor(R.color.color_8de0fe));
			}
		}else
		{
			registerView.getRegisterCommit().setTextColor(getResources().getColor(R.color.color_8de0fe));
		}
	}

	@Override
	public void resultDialogView(View v) {
		// Fills the failure dialog's title and message and wires its button back to onClick.
		TextView view_login_dialog_layout_title = (TextView) v.findViewById(R.id.view_login_dialog_layout_title);
		view_login_dialog_layout_title.setText("提交失败");
		TextView view_login_dialog_layout_content = (TextView) v.findViewById(R.id.view_login_dialog_layout_content);
		view_login_dialog_layout_content.setText("请输入正确的手机号码");
		view_login_dialog_layout_content.setTextColor(getResources().getColor(R.color.color_333333));
		
		TextView view_login_dialog_layout = (TextView) v.findViewById(R.id.view_login_dialog_layout);
		view_login_dialog_layout.setOnClickListener(this);
	}

}
