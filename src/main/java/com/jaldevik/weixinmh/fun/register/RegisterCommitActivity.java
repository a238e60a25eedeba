/*
 * Registration form that submits name, phone, QQ and the chosen user type, then swaps the form for
 * a web page loaded by RegisterCommitView.setWebData. The phone must match a mobile-prefix
 * pattern, otherwise a reusable failure dialog opens. Soft keyboard handling has two parts.
 * onKeyboardIsShowListener clears isKeyboardFlag and scrolls the form above the keyboard. The next
 * drag on the scroll view then hides the keyboard and sets the flag back. A separate button opens
 * LoginActivity.
 */
package com.jaldevik.weixinmh.fun.register;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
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
import com.jaldevik.weixinmh.fun.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 软件注册
 *
 */

public class RegisterCommitActivity extends CommonBaseWXMHActivity implements OnTouchListener, IDialog{

	private RegisterCommitView registerCommitView;
	private DialogTools dialogTools;
	/**
	 * true means the keyboard is treated as hidden. Only after onKeyboardIsShowListener sets it
	 * false does a drag hide the keyboard, and it does so once per showing.
	 */
	private boolean isKeyboardFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerCommitView = new RegisterCommitView(this, R.layout.view_no_register);
		setContentView(registerCommitView);
		
		// The title passed in the intent replaces the default set in the view's initUI.
		String strType = getIntent().getStringExtra("strType");
		registerCommitView.setTitleContent(strType);
		
		registerCommitView.setListenr(this);
		
		//软键盘状态监听
		registerCommitView.loginscrollview_view.setIsShowListener(this);
		// The scroll view reports keyboard changes to this activity, and its touches go to
		// onTouch.
		registerCommitView.loginscrollview_view.setOnTouchListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			//提交注册
			case R.id.view_no_tv_login_sumbit:
				String userName=registerCommitView.input_name_et.getText().toString();
				String phoneNumber=registerCommitView.input_phonenumber_et.getText().toString();
				String qq=registerCommitView.input_qq_et.getText().toString();
				
				if(userName==null||phoneNumber==null||qq==null||userName.equals("")||phoneNumber.equals("")||qq.equals("")){
					 CommonToast.show(R.string.register_alart , this);
					 return ;
				}
				if(!isMobileNO(phoneNumber)){
					if (dialogTools == null) {
						dialogTools = new DialogTools(RegisterCommitActivity.this, R.style.register_dialog, this, R.layout.view_login_dialog_layout);
					}
					dialogTools.show();
				}else {
					//隐藏软键盘
					hideSoftKeyboard();
					Map<String, String> logmap=new HashMap<String, String>();
					logmap.put("os", "android");
					logmap.put("telephone", phoneNumber);
					logmap.put("type", registerCommitView.userType);
					logmap.put("qq", qq);
					logmap.put("name", userName);
					logicApiNetData=new LogicAPINetData(this);
					logicApiNetData.execute(SettingURL.addUserRegister , logmap,"");//访问网络
				}
				
				break;
			
			//重新登录
			case R.id.view_no_register_restlogin:
				// The login screen is opened without finishing this one.
				StartIntent.getStartIntet().setIntent(this, LoginActivity.class);
				break;
			case R.id.view_login_dialog_layout:
				if (dialogTools != null) {
					dialogTools.dismiss();
				}
				break;
		}
	}
	/**
	 * Matches exactly 11 digits starting 13x, 15x except 154, 180 or 185-189. For example,
	 * 15812345678 matches, while 15412345678 and 18112345678 do not. The class [^4,\D] also
	 * rejects a comma.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		
		// Unlike RegisterActivity, this screen stays open and shows the web page in place of the
		// form.
		CommonImageToast.showMessage("", this, R.layout.view_tips_layout);
		registerCommitView.setWebData();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		
		if(registerCommitView.input_name_et!=null && registerCommitView.input_qq_et!=null && registerCommitView.input_phonenumber_et!=null)
		{
			if((registerCommitView.input_name_et.getText().toString().length()>0)&&
					(registerCommitView.input_qq_et.getText().toString().length()>0)&&
					(registerCommitView.input_phonenumber_et.getText().toString().length()>0))
			{
				registerCommitView.tv_login_sumbit.setTextColor(getResources().getColor(R.color.c_white));
			}
			else
			{
				registerCommitView.tv_login_sumbit.setTextColor(getResources().getColor(R.color.color_8de0fe));
			}
		}else
		{
			registerCommitView.tv_login_sumbit.setTextColor(getResources().getColor(R.color.color_8de0fe));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a drag while the keyboard is shown hides it. Returning false lets the scroll view
		// still handle the touch.
		if((event.getAction()==MotionEvent.ACTION_MOVE) && !isKeyboardFlag)
		{
			//软键盘处于显示状态
			isKeyboardFlag = true;
			hideSoftKeyboard();
		}
		return false;
	}
	//设置输入框位置
	private Runnable scrollByBottom = new Runnable() {
		public void run() {
			// Scrolls to 10 px past the content block's height, e.g. a 400 px block gives
			// scrollTo(0, 410).
			registerCommitView.loginscrollview_view.scrollTo(0, registerCommitView.register_dialog_content_ll.getHeight() + 10);
		}};
		
	@Override
	public void onKeyboardIsShowListener(int i, int j)
	{
		super.onKeyboardIsShowListener(i, j);
		// The keyboard is treated as shown when j exceeds i, and by more than i exceeds the
		// content height. For example, i=800, j=1200 and a 600 px block give 400 > 200, so the
		// scroll runs.
		if( (j-i) > 0 && (j-i) > (i-registerCommitView.register_dialog_content_ll.getHeight()))
		{
			/* 软键盘弹出 */
			isKeyboardFlag = false;
			// The scroll is queued on mMyHandler rather than run inside this callback.
			mMyHandler.post(scrollByBottom);
		}
	}

	@Override
	public void resultDialogView(View v) {
		// Sets the failure title and message and makes the dialog button call back into onClick to
		// close it.
		TextView view_login_dialog_layout_title = (TextView) v.findViewById(R.id.view_login_dialog_layout_title);
		view_login_dialog_layout_title.setText("提交失败");
		TextView view_login_dialog_layout_content = (TextView) v.findViewById(R.id.view_login_dialog_layout_content);
		view_login_dialog_layout_content.setText("请输入正确的手机号码");
		view_login_dialog_layout_content.setTextColor(getResources().getColor(R.color.color_333333));
		
		TextView view_login_dialog_layout = (TextView) v.findViewById(R.id.view_login_dialog_layout);
		view_login_dialog_layout.setOnClickListener(this);
	}

}
