/*
 * Login screen view that looks up the login form's widgets and switches between a plain login mode
 * and a phone "bind" mode that changes the title and button label. The constructor runs initUI, so
 * every widget field is filled before setListenr is called. setListenr then routes clicks and text
 * changes to one outside listener. The user-agreement checkbox is handled here instead, and it
 * enables or dims the login button. setTextView reveals the failure message and the help link, and
 * setDialogWidth sizes a dialog window relative to the screen.
 */
package com.jaldevik.weixinmh.fun.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 登陆view 
 * 
 */
@SuppressLint("InflateParams")
public class LoginView extends BaseWXMHView implements CompoundButton.OnCheckedChangeListener{
    /**
     * Set only in initUI; true selects the bind title and bind button label.
     */
    private boolean isFormPhoneLogin;//True为手机号码登录
    
    protected EditText et_name,et_password,et_code;
    
    protected TextView tv_hint,tvLoginFailed, tv_login_unable,
                       tvForgetPassword, tvCode, tv_user_privacy;
    
    protected Button bt_login;
    
    protected ImageView iv_username_close,iv_password_close,iv_code,
                        iv_account_select,iv_header;
    
    protected LinearLayout layout,ll_login_code;
    
    protected CheckBox cbUserAgreement;
    
    protected RelativeLayout login_layout_usename_relativelayout;
    
    /**
     * initUI runs right after the base constructor, so the widget fields exist before setListenr
     * or setTextView can dereference them.
     */
    public LoginView(Context context, int layoutID, boolean isFormPhoneLogin) {
        super(context, layoutID);
        initUI(isFormPhoneLogin);
    }

    /**
     * The base initUI runs first. The mode flag then picks the header: true gives the bind title
     * and label, false keeps the plain login title.
     */
    public void initUI(boolean isFormPhoneLogin) {
        super.initUI();
        this.isFormPhoneLogin = isFormPhoneLogin;
        bt_login = (Button) findViewById(R.id.bt_login);
        // Default label set first, so in bind mode it is overwritten just below and in plain mode
        // it stays.
        bt_login.setText("登录");
        if (isFormPhoneLogin) {
        	setTitleContent(R.string.bind_wx);
        	bt_login.setText(R.string.bind);
        } else {
        	setTitleContent("登录");
        }
		tvLoginFailed = (TextView) findViewById(R.id.tvLoginFailed);//登陆异常提示
		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		et_name = (EditText) findViewById(R.id.et_login_username);
		// 账号布局
		layout = (LinearLayout) findViewById(R.id.ll_login);
		iv_account_select = (ImageView) findViewById(R.id.iv_login_account_select);
		iv_password_close = (ImageView) findViewById(R.id.iv_login_password_close);
		iv_username_close = (ImageView) findViewById(R.id.iv_login_username_close);
		// password(密码)
		et_password = (EditText) findViewById(R.id.et_login_password);
		tv_login_unable = (TextView) findViewById(R.id.tv_login_unable);
		// 验证码布局
		ll_login_code = (LinearLayout) findViewById(R.id.ll_login_code);
		et_code = (EditText) findViewById(R.id.et_login_code);
		iv_code = (ImageView) findViewById(R.id.iv_login_code);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tv_user_privacy = (TextView) findViewById(R.id.tv_user_privacy);
		// Hidden until setTextView reports a failure; INVISIBLE keeps its space in the layout.
		tv_login_unable.setVisibility(View.INVISIBLE);//默认不显示
		tvForgetPassword=(TextView) findViewById(R.id.tv_forget_password);
		
		cbUserAgreement = (CheckBox) findViewById(R.id.cb_user_agreement);
		
		login_layout_usename_relativelayout=(RelativeLayout) this.findViewById(R.id.login_layout_usename_relativelayout);
    }

    /**
     * The one listener is cast both to View.OnClickListener and to TextWatcher, so an object
     * lacking either interface throws ClassCastException here. Both name and password fields
     * report text changes to it.
     */
    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
        iv_username_close.setOnClickListener((View.OnClickListener) listener);
        iv_password_close.setOnClickListener((View.OnClickListener) listener);
        iv_account_select.setOnClickListener((View.OnClickListener) listener);
        tv_user_privacy.setOnClickListener((View.OnClickListener) listener);
        iv_code.setOnClickListener((View.OnClickListener) listener);
        bt_login.setOnClickListener((View.OnClickListener) listener);
        
        tvCode.setOnClickListener((View.OnClickListener) listener);
        
        tv_login_unable.setOnClickListener((View.OnClickListener) listener);
        tvForgetPassword.setOnClickListener((View.OnClickListener) listener);
        findViewById(R.id.tv_login_regisht).setOnClickListener((View.OnClickListener) listener);
        findViewById(R.id.tv_login_unble_register).setOnClickListener((View.OnClickListener) listener);
        et_name.addTextChangedListener((TextWatcher) listener);
        et_password.addTextChangedListener((TextWatcher) listener);
        
        // The agreement checkbox reports to this view, not the outside listener, because
        // onCheckedChanged below drives the login button directly.
        cbUserAgreement.setOnCheckedChangeListener(this);
        
        findViewById(R.id.tv_user_agreement).setOnClickListener((View.OnClickListener) listener);
    }
    
    /**
     * 弹出框大小设置
     * @param dialog（弹出框）
     * @param wblv（宽比率）
     * @param hblv（高比率，为0时不设置高度）
     */
    public void setDialogWidth(Dialog dialog, double wblv, double hblv) {
        // Works on the dialog's own window attributes; the width is the display width times wblv.
        Window window = dialog.getWindow();

        // 设置Dialog位于界面中的位置
        window.setGravity(Gravity.CENTER);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080-pixel-wide display with wblv 0.8 gives a width of 864, truncated by the
        // int cast.
        lp.width = (int) (display.getWidth() * wblv); // 设置宽度
        // A hblv of exactly 0 leaves the height attribute as it was.
        if (hblv != 0) {
            lp.height = (int) (display.getHeight() * hblv); // 设置高度
        }
    }
    
    /**
     * 登陆异常描述
     * @param tipString（异常提示信息）
     */
    public void setTextView(String tipString) {
        // Any exception while showing the message is printed and swallowed, so the caller's flow
        // is not interrupted.
        try {
        	tvLoginFailed.setText(tipString);//登录异常提示信息
        	tvLoginFailed.setVisibility(View.VISIBLE);//显示异常信息
        	tv_login_unable.setVisibility(View.VISIBLE);//显示无法登陆帮助
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

	/**
	 * Checked gives a fully opaque, enabled button; unchecked gives alpha 0.3 and a disabled
	 * button. Before the first toggle the button keeps whatever state the layout gave it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			bt_login.setAlpha(1.0f);
		} else {
			bt_login.setAlpha(0.3f);
		}
		bt_login.setEnabled(isChecked);
	}
}
