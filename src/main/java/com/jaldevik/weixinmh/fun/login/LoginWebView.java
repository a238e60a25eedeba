package com.jaldevik.weixinmh.fun.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;

/**
 * 代理注册
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
public class LoginWebView extends Dialog implements View.OnClickListener{
	private Context context;
	// Incremented once per intercepted navigation and reduced by 2 per back step in webBack; a
	// value of 0 or below lets the dialog close.
	private int count = 0;
	private View contentView;
	//WebView声明
	private WebView activity_professionals_webview;
	/** 标题内容 */
	private TextView top_title;
	
	public LoginWebView(Context context, int theme) {//有参构造函数
		super(context, theme);
		this.context = context;
		initView();
	}

	public LoginWebView(Context context) {//有参构造函数
		super(context);
		this.context = context;	
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView() {//初始化界面
		contentView = LayoutInflater.from(context).inflate(R.layout.activity_professionals, null);//加载界面
		ImageView back_ImageView = (ImageView)contentView.findViewById(R.id.iv_back);//返回
		back_ImageView.setVisibility(View.VISIBLE);
		(contentView.findViewById(R.id.ll_back)).setOnClickListener(this);//返回监听
		//ProgressBar进度条
		ProgressBar pb_title=(ProgressBar)contentView.findViewById(R.id.pb_title);
		pb_title.setVisibility(View.VISIBLE);
		top_title=(TextView)contentView.findViewById(R.id.tv_title_content);///初始化标题
		top_title.setText("代理注册");//设置标题
		activity_professionals_webview=(WebView) contentView.findViewById(R.id.activity_professionals_webview);//initWebView
		//背景色透明
		activity_professionals_webview.setBackgroundColor(0); 
		activity_professionals_webview.setDrawingCacheEnabled(true); 
		activity_professionals_webview.getSettings().setSupportZoom(true);//支持缩放
		activity_professionals_webview.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件  
		//设置支持JavaScript脚本 
		WebSettings webSettings = activity_professionals_webview.getSettings();//声明Settings
		webSettings.setJavaScriptEnabled(true);//设置支持JavaScript脚本  
		activity_professionals_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上  
		activity_professionals_webview.loadUrl("https://agency.example/wechat/agencyReg.php");//开始加载网页  
		activity_professionals_webview.setWebViewClient(new WebViewClient(){
			// 当WebView的地址发生变化触发此方法  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Every intercepted URL is counted, whether it ends up in the dialer, in
					// another app or loaded here.
					count++;
					// Only a tel: prefix counts, giving index 0; a tel: appearing later in the URL
					// is ignored.
					int indexTel=url.startsWith("tel:") ? 0 : -1;//查找数据
					int indexIntent=  url.indexOf("intent://");
					boolean isIntent=(indexIntent==-1?false:true);
					if(isIntent==false)
					{
						indexIntent=  url.indexOf("mqqwpa://");
					}
					if(isIntent)
					{
						url=url.replaceFirst("intent://", "mqqwpa://");
					}
					// tel: is tested first, so it wins even when the URL also contains one of the
					// app schemes.
					if (indexTel != -1) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + url.substring(indexTel + 4,url.length())));
						context.startActivity(intent);
					} else if (indexIntent != -1) {
						Uri telClick = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, telClick);
						context.startActivity(intent);
					} else {
						// Plain URLs load in place. Returning true below stops the WebView from
						// also loading the URL on its own.
						view.loadUrl(url);
					} 
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "未找到可打开此链接的应用", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				return true;
			}
		});	
		activity_professionals_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner is hidden only once progress reaches exactly 100.
				if (newProgress == 100) {
					// 网页加载完成
					contentView.findViewById(R.id.pb_title).setVisibility(
							View.GONE);
				}

			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces the header; webBack puts the fixed title back.
				top_title.setText(title);
			}
		});
		//使WebView能获取焦点以捕获键盘事件
        activity_professionals_webview.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the page requests focus so the soft keyboard can type into page fields.
				// Returning false lets the WebView handle the touch as usual.
				activity_professionals_webview.requestFocus();
				return false;
			}
        });
        setContentView(contentView);
        // The window is stretched to the full display width and height, so the dialog covers the
        // screen.
        Window dialogWindow =getWindow();
		WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);//设置Dialog位于界面中的位置  
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        //display.getHeight()获取屏幕高和宽  
        lp.width =display.getWidth(); 
        lp.height =display.getHeight();
        dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Click点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// The dialog closes only when webBack says there is no page to go back to.
			if(webBack()) {
				this.dismiss();
			}
			break;
		}
	}
	
	/**
	 * back返回
	 */
	public boolean webBack() {
		// Trace with count 3: one press goes back and leaves 1, the next leaves -1, and the press
		// after that returns true because -1 is not above zero.
		if (count!=0) {// 如果目前是网页
			if (count>0) {
				count=count - 2;
				top_title.setText("代理注册");
				activity_professionals_webview.goBack();// 返回上一页面
				return false;
			} else {
				return true;
			}
		}else{
			return true;
		}
	}
}
