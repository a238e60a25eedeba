package com.jaldevik.weixinmh.fun.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;

/**
 * 注册
 *
 */

public class RegisterCommitView extends BaseWXMHView {

	/**
	 * These fields are protected so RegisterCommitActivity, in the same package, reads them
	 * directly.
	 */
	protected EditText input_name_et, input_qq_et, input_phonenumber_et;
	protected TextView tv_login_sumbit ,view_no_register_restlogin ;
	protected WebView view_no_register; 
	protected LinearLayout register_dialog_content_ll;
	private RadioGroup group;
	/**
	 * Stays "公司" until a radio button is checked; it is sent as the request's type.
	 */
	protected String userType="公司";
	protected LoginScrollView loginscrollview_view;
	private LinearLayout view_no_register_edit;

	public RegisterCommitView(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent("帮我注册");
		setVisBack(false);
		setBackTitleContent("返回");
		view_no_register_edit = (LinearLayout)findViewById(R.id.view_no_register_edit);
		loginscrollview_view = (LoginScrollView)findViewById(R.id.view_no_loginscrollview_view);
		
		input_name_et=(EditText)findViewById(R.id.view_no_input_name_et);
		input_phonenumber_et=(EditText)findViewById(R.id.view_no_input_phonenumber_et);
		input_qq_et=(EditText)view.findViewById(R.id.view_no_input_qq_et);
		
		tv_login_sumbit=(TextView)findViewById(R.id.view_no_tv_login_sumbit);
		view_no_register_restlogin=(TextView)findViewById(R.id.view_no_register_restlogin);
		register_dialog_content_ll = (LinearLayout)findViewById(R.id.view_no_register_dialog_content_ll);
		
		group = (RadioGroup)findViewById(R.id.view_no_register_dialog_user_type);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's label text is what ends up in userType.
				RadioButton rb = (RadioButton) view.findViewById(checkedId);
				userType=rb.getText().toString();
			}
		});
		view_no_register = (WebView)findViewById(R.id.view_no_register) ;
	}

	@Override
	public void setListenr(IBaseWXMHListener listenr) {
		super.setListenr(listenr);
		
		// The listener is cast to TextWatcher, so one that does not implement it throws
		// ClassCastException here.
		input_name_et.addTextChangedListener((TextWatcher) listenr);
		input_qq_et.addTextChangedListener((TextWatcher) listenr);
		input_phonenumber_et.addTextChangedListener((TextWatcher) listenr);
		tv_login_sumbit.setOnClickListener(ol);
		view_no_register_restlogin.setOnClickListener(ol);
	}
	
	public void  setWebData()
	{
		// The input area is removed from layout and the WebView takes its place.
		view_no_register_edit.setVisibility(View.GONE);
		view_no_register.setVisibility(View.VISIBLE);
		view_no_register.loadUrl(SettingURL.agencyRegPhp); 
		// Colour 0 makes the WebView background transparent.
		view_no_register.setBackgroundColor(0);
		view_no_register.setDrawingCacheEnabled( true );
		view_no_register.getSettings().setSupportZoom(true);
		view_no_register.getSettings().setBuiltInZoomControls(true);
		view_no_register.getSettings().setJavaScriptEnabled(true);
		view_no_register.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存 ,加载最新 	
		view_no_register.setWebViewClient(new WebViewClient() {  
		     @Override  
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		    	 try {
			    	String strTel = "tel:";
		    		// "tel:" is searched anywhere in the URL, and everything after its first
		    		// occurrence is used as the number, e.g. tel:123456 dials 123456.
		    		int nTelFlag = url.indexOf(strTel);
		    		
		    		String strIntent = "intent://" ;
		    		int nIntentFlag = url.indexOf(strIntent);
					boolean bIntre = true ;
		    		
					if (nIntentFlag == -1) {
						strIntent = "mqqwpa://" ;
						nIntentFlag = url.indexOf(strIntent);
						bIntre = false ;
					}
					
					// tel: is checked first, so a URL holding both tel: and a matched scheme goes
					// to the dialer.
					if(nTelFlag != -1)
					{
						nTelFlag += strTel.length() ;
						String strValue = url.substring(nTelFlag, url.length());
						//用intent启动拨打电话  
 
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ strValue));
						context.startActivity(intent);
					}
					else if(nIntentFlag != -1)
					{
						// intent:// 链接改写为 mqqwpa 协议
						if(bIntre)
						{
							// Only the first "intent://" is changed; the rest of the URL is kept.
							url = url.replaceFirst("intent://", "mqqwpa://");
						}
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);  
						context.startActivity(it); 
					}else
					{
						// Any other link loads inside the same WebView.
						view.loadUrl(url); 
					}
		    	 } catch (Exception e) {
					Log.e("RegisterCommitView", "Failed to handle url: " + url, e);
				}
		         // Always true, so the WebView never loads a URL on its own. Any exception, such
		         // as no app to handle the intent, is logged above.
		         return true;  
		     }  
		});
	}
}
